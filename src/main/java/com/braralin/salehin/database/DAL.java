/*
 * Static front for a single MyDatabase, to which every method forwards. Init must be called first,
 * as App does at startup; before that the other methods fail with a NullPointerException on the
 * null field. The one-argument getChilds sorts ascending.
 */
package com.braralin.salehin.database;

import android.content.Context;

import com.braralin.salehin.database.model.ContentModel;

public class DAL {
	private static MyDatabase myDb;

	public static void Init(Context context) {
		myDb = new MyDatabase(context);
	}

	public static boolean getIsError() { return myDb.getIsError(); }

	public static String getErrorMessage() {
		return myDb.getErrorMessage();
	}

	public static ContentModel[] getChilds(int id) { return myDb.getChilds(id, false); }

	public static ContentModel[] getChilds(int id, boolean isDesc) { return myDb.getChilds(id, isDesc); }

	public static ContentModel getContent(int contentId) { return myDb.getContent(contentId); }

	public static int updateIsFavorite(int id, boolean isFavorite) { return myDb.updateIsFavorite(id, isFavorite); }

	public static ContentModel[] getFavoriteItems(boolean isDesc) {
		return myDb.getFavoriteItems(isDesc);
	}

	public static ContentModel[] getLikeText(String text,boolean isDesc) { return myDb.getLikeText(text,isDesc); }
}
