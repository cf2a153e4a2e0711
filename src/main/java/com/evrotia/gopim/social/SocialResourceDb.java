/*
 * Stores social resources linked to contacts in one SQLite table, SocialProfile, through a lazily
 * created helper. Every public method opens the database through openDatabase, runs one statement,
 * and hands the connection back through closeDatabase. The static lock is held in between, so only
 * one thread at a time uses the shared handle. When the open fails, the methods return false or
 * null instead of throwing. The last close also drops the helper instance, so the next getInstance
 * builds a new one.
 */
package com.evrotia.gopim.social;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrotia.gopim.main.GOPimApp;

import java.util.ArrayList;

public class SocialResourceDb extends SQLiteOpenHelper {
	private static SocialResourceDb instance;
	private static SQLiteDatabase database;
	/**
	 * Counts opens by the thread that holds the lock. Because ReentrantLock lets that thread lock
	 * again, nested opens raise the count above 1, and only the close that brings it back to 0
	 * shuts the database.
	 */
	private static int openCount = 0;
	/** Held from openDatabase to closeDatabase: the friend sync thread and the UI share the handle. */
	private static final java.util.concurrent.locks.ReentrantLock lock = new java.util.concurrent.locks.ReentrantLock();

	private SocialResourceDb(Context context) {
		super(context, "SocialResource.db", null, 1);
	}

	public static SocialResourceDb getInstance() {
		if (instance == null) {
			instance = new SocialResourceDb(GOPimApp.getInstances());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			createTables(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void createTables(SQLiteDatabase db) {
		// 创建社交资料表
		String createLocalCantactsTable = "CREATE TABLE IF NOT EXISTS SocialProfile(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "contact_id INT," + "resource_id TEXT," + "resource_name TEXT," + "resource_type INT)";
		db.execSQL(createLocalCantactsTable);

	}

	public boolean addResource(int contactId, String resId, String resName, int resType) {
		boolean result = false;
		// A zero contact id, or a null id or name, returns false without opening the database.
		if (contactId != 0 && resId != null && resName != null) {

			try {
				openDatabase();
			} catch (SQLException e) {
				return result;
			}

			ContentValues values = new ContentValues();
			values.put("contact_id", contactId);
			values.put("resource_id", resId);
			values.put("resource_name", resName);
			values.put("resource_type", resType);

			// Nothing checks for an existing row, so the same contact and type can be stored
			// twice; insert's -1 on failure becomes false.
			long rowid = database.insert("SocialProfile", null, values);
			closeDatabase();
			result = (rowid != -1);
		}
		return result;
	}

	public boolean updateResource(int contactId, String resId, String resName, int resType) {
		boolean result = false;
		if (contactId != 0 && resId != null && resName != null) {

			try {
				openDatabase();
			} catch (SQLException e) {
				return result;
			}

			ContentValues values = new ContentValues();
			values.put("resource_id", resId);
			values.put("resource_name", resName);

			try {
			// Rows are matched by contact and type; when nothing matches, nothing is inserted and
			// the result is false.
			long row = database.update("SocialProfile", values, "contact_id = ? AND resource_type = ? ",
					new String[] { Integer.toString(contactId), Integer.toString(resType) });
			result = (row > 0);
			} finally {
				closeDatabase();
			}
		}
		return result;
	}

	public ArrayList getResourcesByContact(int contactId) {
		ArrayList resourceList = new ArrayList();
		try {
			openDatabase();
		} catch (SQLException e) {
			// null means the database could not be opened, while an empty list means the contact
			// has no rows.
			return null;
		}

		try {
		Cursor cursor = database.query("SocialProfile", new String[] { "resource_id", "resource_name", "resource_type" },
				"contact_id = ?", new String[] { Integer.toString(contactId) }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String resourceId = cursor.getString(0);
					String resourceName = cursor.getString(1);
					int resourceType = cursor.getInt(2);
					resourceList.add(new SocialResource(this, resourceId, resourceName, resourceType));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		} finally {
			closeDatabase();
		}
		return resourceList;
	}

	public ArrayList queryContactIds(int resourceType) {
		ArrayList contactIdList = new ArrayList();
		try {
			openDatabase();
		} catch (SQLException e) {
			return null;
		}

		try {
		Cursor cursor = database.query("SocialProfile", new String[] { "contact_id" }, "resource_type = ?",
				new String[] { Integer.toString(resourceType) }, null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// Ids are boxed Integers and may repeat when one contact has several rows of
					// this type.
					contactIdList.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		} finally {
			closeDatabase();
		}
		return contactIdList;
	}

	private void openDatabase() {
		lock.lock();
		try {
			// Reopens only when there is no handle or the handle was closed.
			if (!(database != null && database.isOpen()))
				database = getWritableDatabase();
		} catch (RuntimeException e) {
			// A failed open releases the lock before rethrowing, so callers that catch the
			// exception hold nothing and openCount stays unchanged.
			lock.unlock();
			throw e;
		}
		openCount++;
	}

	private void closeDatabase() {
		openCount--;
		if (openCount == 0) {
			try {
				database.close();
				database = null;
				close();
				instance = null;
			} catch (Exception e) {
			}
		}
		// Must follow a successful openDatabase on the same thread, because unlocking a
		// ReentrantLock the thread does not hold throws IllegalMonitorStateException.
		lock.unlock();
	}
}
