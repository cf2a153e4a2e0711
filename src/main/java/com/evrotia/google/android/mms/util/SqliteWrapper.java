package com.evrotia.google.android.mms.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The app's name for com.google.android.mms.util.SqliteWrapper: provider calls that report a
 * failing SQLite instead of throwing (query gives null, update/delete give -1).
 */
public final class SqliteWrapper {

    private SqliteWrapper() {
    }

    public static Cursor query(Context context, ContentResolver resolver, Uri uri,
            String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return com.google.android.mms.util.SqliteWrapper.query(context, resolver, uri, projection,
                selection, selectionArgs, sortOrder);
    }

    public static int update(Context context, ContentResolver resolver, Uri uri,
            ContentValues values, String where, String[] selectionArgs) {
        return com.google.android.mms.util.SqliteWrapper.update(context, resolver, uri, values,
                where, selectionArgs);
    }

    public static int delete(Context context, ContentResolver resolver, Uri uri,
            String where, String[] selectionArgs) {
        return com.google.android.mms.util.SqliteWrapper.delete(context, resolver, uri, where,
                selectionArgs);
    }
}
