package com.evrotia.gopim.testutil;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The content://mms part of SmsTestProvider: messages (pdu, by box), their addresses
 * (content://mms/ID/addr) and parts (content://mms/ID/part, content://mms/part/ID). Columns a
 * writer brings that the tables lack are added on the fly, as the platform has many.
 */
class MmsTables {

    private static final List<String> BOXES = Arrays.asList("all", "inbox", "sent", "drafts", "outbox");

    private final SQLiteDatabase db;

    MmsTables(SQLiteDatabase db) {
        this.db = db;
        db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY, thread_id INTEGER, date INTEGER,"
                + " msg_box INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, m_type INTEGER,"
                + " sub TEXT, sub_cs INTEGER, ct_l TEXT, exp INTEGER, st INTEGER, locked INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT,"
                + " charset INTEGER, type INTEGER)");
        db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, ct TEXT, text TEXT)");
    }

    private void ensureColumns(String table, ContentValues values) {
        Set<String> have = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            have.add(c.getString(1));
        }
        c.close();
        for (String key : values.keySet()) {
            if (!have.contains(key)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + key);
            }
        }
    }

    private void ensureColumns(String table, String[] projection) {
        if (projection == null) {
            return;
        }
        ContentValues v = new ContentValues();
        for (String col : projection) {
            if (col.matches("[A-Za-z_]+")) {
                v.putNull(col);
            }
        }
        ensureColumns(table, v);
    }

    /** [table, where] for a uri; the values of where's "?" are added to whereArgs. */
    private String[] target(Uri uri, List<String> whereArgs) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() >= 2 && "part".equals(seg.get(0))) {
            whereArgs.add(seg.get(1));
            return new String[] { "part", "_id=?" };
        }
        if (seg.size() >= 2 && "addr".equals(seg.get(1))) {
            whereArgs.add(seg.get(0));
            return new String[] { "addr", "msg_id=?" };
        }
        if (seg.size() >= 2 && "part".equals(seg.get(1))) {
            whereArgs.add(seg.get(0));
            return new String[] { "part", "mid=?" };
        }
        String where = null;
        for (String s : seg) {
            if (TextUtils.isDigitsOnly(s)) {
                where = SmsTestProvider.and(where, "_id=?");
                whereArgs.add(s);
            } else if (BOXES.indexOf(s) > 0) {
                where = SmsTestProvider.and(where, "msg_box=?");
                whereArgs.add(String.valueOf(BOXES.indexOf(s)));
            }
        }
        return new String[] { "pdu", where };
    }

    private static String[] plus(String[] args, List<String> whereArgs) {
        return SmsTestProvider.plus(args, whereArgs.toArray(new String[0]));
    }

    /** The SELECT of the MMS in where for a thread's mixed message list (SmsTestProvider). */
    String threadSelect(String[] projection, String where) {
        String[] cols = Arrays.copyOf(projection, projection.length + 1);
        int type = Arrays.asList(projection).indexOf("transport_type");
        if (type >= 0) {
            cols[type] = "'mms' AS transport_type";
        }
        cols[projection.length] = "date * 1000 AS normalized_date";
        ensureColumns("pdu", cols);
        return SQLiteQueryBuilder.buildQueryString(false, "pdu", cols, where, null, null, null, null);
    }

    /** Part data lives in files, as with the platform's MMS provider (content://mms/part/ID). */
    ParcelFileDescriptor openFile(File dir, Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(dir, "part_" + uri.getLastPathSegment()),
                ParcelFileDescriptor.parseMode(mode));
    }

    Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> whereArgs = new ArrayList<String>();
        String[] t = target(uri, whereArgs);
        ensureColumns(t[0], projection);
        return db.query(t[0], projection, SmsTestProvider.and(selection, t[1]), plus(args, whereArgs), null, null,
                sort);
    }

    Uri insert(Uri uri, ContentValues values) {
        String[] t = target(uri, new ArrayList<String>());
        ContentValues v = new ContentValues(values);
        List<String> seg = uri.getPathSegments();
        if ("addr".equals(t[0])) {
            v.put("msg_id", Long.parseLong(seg.get(0)));
        } else if ("part".equals(t[0])) {
            v.put("mid", Long.parseLong(seg.get(0)));
        } else if (!seg.isEmpty() && BOXES.indexOf(seg.get(0)) > 0) {
            v.put("msg_box", BOXES.indexOf(seg.get(0)));
        }
        ensureColumns(t[0], v);
        long id = db.insert(t[0], null, v);
        if ("part".equals(t[0])) {
            return Uri.parse("content://mms/part/" + id);
        }
        if ("addr".equals(t[0])) {
            return Uri.parse("content://mms/" + seg.get(0) + "/addr/" + id);
        }
        return ContentUris.withAppendedId(Uri.parse("content://mms"), id);
    }

    int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<String> whereArgs = new ArrayList<String>();
        String[] t = target(uri, whereArgs);
        ensureColumns(t[0], values);
        return db.update(t[0], values, SmsTestProvider.and(selection, t[1]), plus(args, whereArgs));
    }

    int delete(Uri uri, String selection, String[] args) {
        List<String> whereArgs = new ArrayList<String>();
        String[] t = target(uri, whereArgs);
        return db.delete(t[0], SmsTestProvider.and(selection, t[1]), plus(args, whereArgs));
    }
}
