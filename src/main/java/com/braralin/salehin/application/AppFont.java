/*
 * Holds two shared typefaces that stay Typeface.DEFAULT until Init loads them from the fonts
 * folder in assets.
 */
package com.braralin.salehin.application;

import android.content.Context;
import android.graphics.Typeface;

public class AppFont {
	public static Typeface DroidBold = Typeface.DEFAULT;
	public static Typeface Droid = Typeface.DEFAULT;

	public static void Init(Context context) {
		Droid = Typeface.createFromAsset(context.getAssets(), "fonts/droid.ttf");
		DroidBold = Typeface.createFromAsset(context.getAssets(), "fonts/droidB.ttf");
	}
}
