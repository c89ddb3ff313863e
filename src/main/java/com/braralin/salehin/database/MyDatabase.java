/*
 * Opens an SQLite file shipped in assets, copying it into the app's databases folder on first run,
 * and serves reads and updates of its content table. The constructor does all setup and does not
 * throw; failures are kept in isError and errorMessage for callers to query. Query methods return
 * null, or -1 for the update, on failure instead of throwing, and arrays are empty when nothing
 * matches.
 */
package com.braralin.salehin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braralin.salehin.database.model.ContentModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MyDatabase extends SQLiteOpenHelper {
	private static String DB_NAME = "android.db";
	private SQLiteDatabase myDataBase;
	private final Context myContext;
	/**
	 * Sibling of the files folder, so a files dir of /x/files gives /x/databases/.
	 */
	private String DB_PATH;
	private boolean isError = false;
	private String errorMessage = "";

	public MyDatabase(Context context) {
		super(context, DB_NAME, null, 1);// 1? its Database Version
		myContext = context;
		DB_PATH = context.getFilesDir().getParent() + "/databases/";
		// Starts from a clean state so only a failure below sets the error.
		clearError();

		try {
			String myPath = DB_PATH + DB_NAME;
			File dbFile = new File(myPath);
			boolean dbExist = dbFile.exists();
			// The asset is copied only when the file is missing; an existing file is kept as it
			// is.
			if (!dbExist) {
				createDataBase();
			}
			// A read-only open checks that the file is a usable database before the writable
			// handle is opened.
			SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			if (checkDB == null) {
				throw new Exception();
			}
			checkDB.close();
			openDataBase();

		} catch (CustomDatabaseException ex) {
			setError(ex.getMessage());
		} catch (Exception ex) {
			setError("ماژول پایگاه داده با خطا مواجه شده است");
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private void setError(String msg) {
		this.isError = true;
		this.errorMessage = msg;
	}

	public boolean getIsError() {
		return isError;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	private void clearError() {
		this.isError = false;
		this.errorMessage = "";
	}

	private void createDataBase() throws CustomDatabaseException {
		try {
			// Makes the helper create its databases folder and file, so the FileOutputStream in
			// copyDataBase has a path to write to.
			this.getReadableDatabase();
			copyDataBase();
		} catch (Exception e) {
			throw new CustomDatabaseException(
					"نرم افزار نمی تواند اطلاعات لازم را بر روی دستگاه کپی کند");
		}
	}

	private boolean isExistTable(String tableName) throws CustomDatabaseException {
		try {
			// Looks up sqlite_master for a table of that name; exactly one row means it exists.
			Cursor c = myDataBase.rawQuery(
					"SELECT name FROM sqlite_master WHERE type='table' AND name='"
							+ tableName + "'", null);
			c.moveToFirst();
			if (c.getCount() != 1)
				return false;
			return true;
		} catch (Exception e) {
			throw new CustomDatabaseException(
					"فرآیند انتقال اطلاعات با خطا مواجه شده است");
		}
	}

	private void copyDataBase() throws CustomDatabaseException {
		try {
			// Open your local db as the input stream
			InputStream myInput = myContext.getAssets().open(DB_NAME);

			// Path to the just created empty db
			String outFileName = DB_PATH + DB_NAME;

			// Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte asset
			// takes writes of 1024, 1024 and 452.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();

		} catch (Exception e) {
			throw new CustomDatabaseException(
					"فرآیند انتقال اطلاعات با خطا مواجه شده است");
		}
	}

	private void openDataBase() throws CustomDatabaseException {
		try {
			String myPath = DB_PATH + DB_NAME;
			// This writable handle is the one every query and update below uses.
			myDataBase = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
			// This exception is also caught by the handler below, so a missing table is reported
			// with the same message as an unreadable file.
			if (!isExistTable("content")) {
				throw new CustomDatabaseException(
						"بعضی از اطلاعات نرم افزار یافت نشد");
			}
		} catch (Exception e) {
			throw new CustomDatabaseException(
			"اطلاعات نرم افزار قابل خواندن نیست");
		}
	}

	@Override
	public synchronized void close() {
		// Closes the handle this class opened itself, then lets the helper close its own.
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	/**
	 * Returns the direct children of the given id ordered by the order column; empty array when
	 * there are none, null on error.
	 */
	public ContentModel[] getChilds(int id, boolean isDesc) {
		ContentModel[] models = null;
		try {
			String sortType = isDesc ? "DESC" : "ASC";
			// [order] is bracketed because ORDER is an SQL keyword; the brackets quote the other
			// names too.
			Cursor c = myDataBase.rawQuery("SELECT "
					+ "[id],"
					+ "[id_parent],"
					+ "[name],"
					+ "[resource],"
					+ "[childview],"
					+ "[order],"
					+ "[isfavorite] "
					+ "FROM [content] "
					+ "WHERE [id_parent] = " + id
					+ " order by [order] "
					+ sortType, null);
			// Rows are walked once with moveToNext, one model per row, sized by getCount.
			c.moveToFirst();
			int num_row = c.getCount();
			models = new ContentModel[num_row];
			for (int i = 0; i < num_row; i++) {
				models[i] = new ContentModel();
				models[i].id = c.getInt(c.getColumnIndex("id"));
				models[i].id_Parent = c.getInt(c.getColumnIndex("id_parent"));
				models[i].name = c.getString(c.getColumnIndex("name"));
				models[i].order = c.getInt(c.getColumnIndex("order"));
				models[i].resource = c.getString(c.getColumnIndex("resource"));
				models[i].childview = c.getInt(c.getColumnIndex("childview"));
				// Stored as an integer; any nonzero value counts as favorite.
				models[i].isfavorite = c.getInt(c.getColumnIndex("isfavorite")) != 0;
				c.moveToNext();
			}
		} catch (Exception e) {
			models = null;
		}
		return models;
	}

	/**
	 * Reads one row by id with the same fields plus text; null if no row matches or on error.
	 */
	public ContentModel getContent(int id) {
		ContentModel entity = null;
		try {
			Cursor c = myDataBase.rawQuery("SELECT "
					+ "[id],"
					+ "[id_parent],"
					+ "[name],"
					+ "[resource],"
					+ "[childview],"
					+ "[text],"
					+ "[order],"
					+ "[isfavorite]"
					+ " FROM [content] "
					+ "WHERE [id] = " + id,
					null);
			c.moveToFirst();
			int num_row = c.getCount();
			// An unknown id gives null rather than an empty model.
			if (num_row <= 0) return null;
			entity = new ContentModel();
			entity.id = c.getInt(c.getColumnIndex("id"));
			entity.id_Parent = c.getInt(c.getColumnIndex("id_parent"));
			entity.name = c.getString(c.getColumnIndex("name"));
			entity.text = c.getString(c.getColumnIndex("text"));
			entity.order = c.getInt(c.getColumnIndex("order"));
			entity.resource = c.getString(c.getColumnIndex("resource"));
			entity.childview = c.getInt(c.getColumnIndex("childview"));
			entity.isfavorite = c.getInt(c.getColumnIndex("isfavorite")) != 0;

		} catch (Exception e) {
			entity = null;
		}
		return entity;
	}

	/**
	 * Stores the flag as 1 or 0 and returns the number of rows changed: 1 for an existing id, 0
	 * for an unknown one, -1 on error.
	 */
	public int updateIsFavorite(int id, boolean isFavorite) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("isfavorite", isFavorite ? 1 : 0);
            return myDataBase.update("[content]", cv, "[id] = " + id, null);
		} catch (Exception e) {
            return -1;
		}
	}

	/**
	 * Returns every row flagged as favorite, whatever its parent, sorted by order.
	 */
	public ContentModel[] getFavoriteItems(boolean isDesc) {
		ContentModel[] models = null;
		try {
			String sortType = isDesc ? "DESC" : "ASC";
			Cursor c = myDataBase.rawQuery("SELECT "
					+ "[id],"
					+ "[id_parent],"
					+ "[name],"
					+ "[resource],"
					+ "[childview],"
					+ "[order],"
					+ "[isfavorite] "
					+ "FROM [content] "
					+ "WHERE [isfavorite] <> 0"
					+ " order by [order] "
					+ sortType, null);
			c.moveToFirst();
			int num_row = c.getCount();
			models = new ContentModel[num_row];
			for (int i = 0; i < num_row; i++) {
				models[i] = new ContentModel();
				models[i].id = c.getInt(c.getColumnIndex("id"));
				models[i].id_Parent = c.getInt(c.getColumnIndex("id_parent"));
				models[i].name = c.getString(c.getColumnIndex("name"));
				models[i].order = c.getInt(c.getColumnIndex("order"));
				models[i].resource = c.getString(c.getColumnIndex("resource"));
				models[i].childview = c.getInt(c.getColumnIndex("childview"));
				models[i].isfavorite = c.getInt(c.getColumnIndex("isfavorite")) != 0;
				c.moveToNext();
			}
		} catch (Exception e) {
			models = null;
		}
		return models;
	}

	/**
	 * Returns rows whose text contains the search string anywhere, with the same fields as
	 * getChilds and null on error.
	 */
	public ContentModel[] getLikeText(String text,boolean isDesc) {
		ContentModel[] models = null;
		try {
			String sortType = isDesc ? "DESC" : "ASC";
			// the search text is bound as an argument, not spliced into the SQL
			Cursor c = myDataBase.rawQuery("SELECT "
					+ "[id],"
					+ "[id_parent],"
					+ "[name],"
					+ "[resource],"
					+ "[childview],"
					+ "[order],"
					+ "[isfavorite] "
					+ "FROM [content] "
					+ "WHERE [text] LIKE ?"
					+ " order by [order] "
					+ sortType,
					new String[] { "%" + text + "%" });
			c.moveToFirst();
			int num_row = c.getCount();
			models = new ContentModel[num_row];
			for (int i = 0; i < num_row; i++) {
				models[i] = new ContentModel();
				models[i].id = c.getInt(c.getColumnIndex("id"));
				models[i].id_Parent = c.getInt(c.getColumnIndex("id_parent"));
				models[i].name = c.getString(c.getColumnIndex("name"));
				models[i].order = c.getInt(c.getColumnIndex("order"));
				models[i].resource = c.getString(c.getColumnIndex("resource"));
				models[i].childview = c.getInt(c.getColumnIndex("childview"));
				models[i].isfavorite = c.getInt(c.getColumnIndex("isfavorite")) != 0;
				c.moveToNext();
			}
		} catch (Exception e) {
			models = null;
		}
		return models;
	}
}
