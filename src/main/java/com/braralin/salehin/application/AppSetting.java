/*
 * Keeps whether help has been shown, mirrored as a boolean in the given activity's private
 * preferences. init must run first, storing the activity and reading the flag; setIsShowHelp
 * writes it back and updates the field.
 */
package com.braralin.salehin.application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.braralin.beheshti.R;

public class AppSetting {
	private static Activity activity;
	public static int THEME = R.style.AppTheme;
	public static boolean IsShowedHelp=false;

	public static void init(Activity act) {
		activity = act;
		loadIsShowHelp();
	}

	public static void setIsShowHelp(boolean show) {
		SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("IsShowHelp", show);
		editor.commit();

		IsShowedHelp=show;
	}

	
	private static void loadIsShowHelp(){
		SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
		// Defaults to false when nothing was saved yet.
		IsShowedHelp=sharedPref.getBoolean("IsShowHelp", false);
	}
}
