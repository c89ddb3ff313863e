/*
 * Loads the fonts and opens the database once at process start, before any screen uses them.
 */
package com.braralin.salehin.application;

import android.app.Application;

import com.braralin.salehin.database.DAL;

public class App extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		AppFont.Init(this);
		DAL.Init(this);
	}
}
