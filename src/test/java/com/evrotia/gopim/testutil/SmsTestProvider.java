package com.evrotia.gopim.testutil;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test stand-in for the platform SMS provider (authorities sms, mms, mms-sms) on an in-memory
 * SQLite database: SMS boxes, threads with canonical addresses, thread lookup/creation
 * (mms-sms/threadID), thread messages, drafts, locked messages and obsolete-thread cleanup.
 * MMS messages with their addresses and parts are kept by MmsTables.
 */
public class SmsTestProvider extends ContentProvider {

    private SQLiteDatabase db;
    private MmsTables mms;

    /** Creates the provider and registers it under sms, mms and mms-sms. */
    public static SmsTestProvider register() {
        // One provider with all three authorities, as the platform checks them (e.g. on openFile).
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = "sms;mms;mms-sms";
        return Robolectric.buildContentProvider(SmsTestProvider.class).create(info).get();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,"
                + " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER,"
                + " read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1,"
                + " type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT,"
                + " service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY, date INTEGER DEFAULT 0,"
                + " message_count INTEGER DEFAULT 0, recipient_ids TEXT, snippet TEXT,"
                + " snippet_cs INTEGER DEFAULT 0, read INTEGER DEFAULT 1, error INTEGER DEFAULT 0,"
                + " has_attachment INTEGER DEFAULT 0, type INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY, address TEXT)");
        mms = new MmsTables(db);
        return true;
    }

    private static int boxType(String box) {
        List<String> boxes = Arrays.asList("all", "inbox", "sent", "draft", "outbox", "failed", "queued");
        int i = boxes.indexOf(box);
        return i <= 0 ? 0 : i;
    }

    static String and(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return b;
        }
        return TextUtils.isEmpty(b) ? a : "(" + a + ") AND (" + b + ")";
    }

    /** The selection's args followed by the values of the "?" that and() added after it. */
    static String[] plus(String[] args, String... more) {
        if (more.length == 0) {
            return args;
        }
        if (args == null) {
            return more;
        }
        String[] all = Arrays.copyOf(args, args.length + more.length);
        System.arraycopy(more, 0, all, args.length, more.length);
        return all;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // As the platform's MmsSmsProvider does, the thread list follows every change (all notify
        // content://mms-sms/).
        Cursor c = find(uri, projection, selection, args, sort);
        if (c != null && "mms-sms".equals(uri.getAuthority())
                && uri.getPath().startsWith("/conversations")) {
            c.setNotificationUri(getContext().getContentResolver(), Uri.parse("content://mms-sms/"));
        }
        return c;
    }

    private Cursor find(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> seg = uri.getPathSegments();
        String auth = uri.getAuthority();
        if ("mms".equals(auth)) {
            return mms.query(uri, projection, selection, args, sort);
        }
        if ("sms".equals(auth)) {
            String where = selection;
            if (!seg.isEmpty() && boxType(seg.get(0)) > 0) {
                where = and(where, "type=?");
                args = plus(args, String.valueOf(boxType(seg.get(0))));
            }
            if (!seg.isEmpty() && TextUtils.isDigitsOnly(seg.get(seg.size() - 1))) {
                where = and(where, "_id=?");
                args = plus(args, seg.get(seg.size() - 1));
            }
            return db.query("sms", projection, where, args, null, null, sort);
        }
        String first = seg.isEmpty() ? "" : seg.get(0);
        if ("threadID".equals(first)) {
            long id = getOrCreateThread(uri.getQueryParameters("recipient"));
            MatrixCursor c = new MatrixCursor(new String[] { "_id" });
            c.addRow(new Object[] { id });
            return c;
        }
        if ("canonical-addresses".equals(first)) {
            return db.query("canonical_addresses", projection, selection, args, null, null, sort);
        }
        if ("draft".equals(first)) {
            return db.query("sms", projection, and(selection, "type=3"), args, null, null, sort);
        }
        if ("locked".equals(first)) {
            String where = and(selection, "locked=1");
            if (seg.size() > 1) {
                where = and(where, "thread_id=?");
                args = plus(args, seg.get(1));
            }
            return db.query("sms", projection, where, args, null, null, sort);
        }
        if ("conversations".equals(first) && seg.size() > 1) {
            // Drafts are not among the messages of a thread; its SMS and MMS go by date.
            String where = and(selection, "thread_id=?");
            String[] whereArgs = plus(args, seg.get(1));
            String[] both = plus(whereArgs, whereArgs);
            return db.rawQuery(SQLiteQueryBuilder.buildQueryString(false, "sms",
                    messageColumns(projection), and(where, "type != 3"), null, null, null, null)
                    + " UNION ALL " + mms.threadSelect(projection, where) + " ORDER BY "
                    + (sort == null ? "normalized_date ASC" : sort), both);
        }
        if ("conversations".equals(first)) {
            return db.query("threads", projection, selection, args,
                    null, null, sort);
        }
        return null;
    }

    /**
     * The SMS side of a thread's messages (MmsTables.threadSelect gives the MMS side): transport_type reads "sms" and the MMS-only
     * columns of the platform's mixed projection read NULL.
     */
    private String[] messageColumns(String[] projection) {
        if (projection == null) {
            return null;
        }
        List<String> smsColumns = Arrays.asList("_id", "thread_id", "address", "person", "date",
                "date_sent", "protocol", "read", "seen", "status", "type", "reply_path_present",
                "subject", "body", "service_center", "locked", "error_code");
        String[] cols = new String[projection.length + 1];
        cols[projection.length] = "date AS normalized_date";
        for (int i = 0; i < projection.length; i++) {
            String col = projection[i];
            if ("transport_type".equals(col)) {
                cols[i] = "'sms' AS transport_type";
            } else {
                cols[i] = smsColumns.contains(col) ? col : "NULL AS " + col;
            }
        }
        return cols;
    }

    private long getOrCreateThread(List<String> recipients) {
        List<String> ids = new ArrayList<String>();
        for (String address : recipients) {
            Cursor c = db.query("canonical_addresses", new String[] { "_id" }, "address=?",
                    new String[] { address }, null, null, null);
            long id;
            if (c.moveToFirst()) {
                id = c.getLong(0);
            } else {
                ContentValues v = new ContentValues();
                v.put("address", address);
                id = db.insert("canonical_addresses", null, v);
            }
            c.close();
            ids.add(String.valueOf(id));
        }
        java.util.Collections.sort(ids);
        String recipientIds = TextUtils.join(" ", ids);
        Cursor c = db.query("threads", new String[] { "_id" }, "recipient_ids=?",
                new String[] { recipientIds }, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("recipient_ids", recipientIds);
        v.put("date", System.currentTimeMillis());
        return db.insert("threads", null, v);
    }

    /** Recomputes date, snippet, count and read flag of every thread, as the platform does. */
    private void updateThreads() {
        db.execSQL("UPDATE threads SET message_count = (SELECT COUNT(*) FROM sms WHERE"
                + " sms.thread_id = threads._id AND sms.type != 3),"
                + " date = COALESCE((SELECT MAX(date) FROM sms WHERE sms.thread_id = threads._id), date),"
                + " snippet = (SELECT body FROM sms WHERE sms.thread_id = threads._id AND sms.type != 3"
                + " ORDER BY date DESC LIMIT 1),"
                + " read = CASE (SELECT COUNT(*) FROM sms WHERE sms.thread_id = threads._id AND read = 0)"
                + " WHEN 0 THEN 1 ELSE 0 END,"
                + " error = (SELECT COUNT(*) FROM sms WHERE sms.thread_id = threads._id AND type = 5)");
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        getContext().getContentResolver().notifyChange(Uri.parse("content://mms-sms/"), null);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if ("mms".equals(uri.getAuthority())) {
            Uri result = mms.insert(uri, values);
            changed(result);
            return result;
        }
        if (!"sms".equals(uri.getAuthority())) {
            return null;
        }
        ContentValues v = new ContentValues(values);
        List<String> seg = uri.getPathSegments();
        if (!seg.isEmpty() && boxType(seg.get(0)) > 0) {
            v.put("type", boxType(seg.get(0)));
        }
        if (!v.containsKey("thread_id") && v.getAsString("address") != null) {
            v.put("thread_id", getOrCreateThread(Arrays.asList(v.getAsString("address"))));
        }
        long id = db.insert("sms", null, v);
        updateThreads();
        Uri result = ContentUris.withAppendedId(Uri.parse("content://sms"), id);
        changed(result);
        return result;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        if ("mms".equals(uri.getAuthority())) {
            int n = mms.update(uri, values, selection, args);
            changed(uri);
            return n;
        }
        List<String> seg = uri.getPathSegments();
        String where = selection;
        if ("sms".equals(uri.getAuthority())) {
            if (!seg.isEmpty() && boxType(seg.get(0)) > 0) {
                where = and(where, "type=?");
                args = plus(args, String.valueOf(boxType(seg.get(0))));
            }
            if (!seg.isEmpty() && TextUtils.isDigitsOnly(seg.get(seg.size() - 1))) {
                where = and(where, "_id=?");
                args = plus(args, seg.get(seg.size() - 1));
            }
        } else if ("mms-sms".equals(uri.getAuthority()) && seg.size() > 1
                && "conversations".equals(seg.get(0))) {
            where = and(where, "thread_id=?");
            args = plus(args, seg.get(1));
        } else {
            return 0;
        }
        int n = db.update("sms", values, where, args);
        updateThreads();
        if (n > 0) {
            changed(uri);
        }
        return n;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        if ("mms".equals(uri.getAuthority())) {
            int n = mms.delete(uri, selection, args);
            changed(uri);
            return n;
        }
        List<String> seg = uri.getPathSegments();
        String where = selection;
        int n;
        if ("sms".equals(uri.getAuthority())) {
            if (!seg.isEmpty() && boxType(seg.get(0)) > 0) {
                where = and(where, "type=?");
                args = plus(args, String.valueOf(boxType(seg.get(0))));
            }
            if (!seg.isEmpty() && TextUtils.isDigitsOnly(seg.get(seg.size() - 1))) {
                where = and(where, "_id=?");
                args = plus(args, seg.get(seg.size() - 1));
            }
            n = db.delete("sms", where, args);
        } else if ("mms-sms".equals(uri.getAuthority()) && !seg.isEmpty()
                && "conversations".equals(seg.get(0))) {
            if (seg.size() > 1 && "obsolete".equals(seg.get(1))) {
                return db.delete("threads", "_id NOT IN (SELECT thread_id FROM sms)", null);
            }
            if (seg.size() > 1) {
                where = and(where, "thread_id=?");
                args = plus(args, seg.get(1));
            }
            n = db.delete("sms", where, args);
            // As the platform does, a thread left without messages goes too.
            db.delete("threads", "_id NOT IN (SELECT thread_id FROM sms WHERE thread_id NOT NULL"
                    + " UNION SELECT thread_id FROM pdu WHERE thread_id NOT NULL)", null);
        } else {
            return 0;
        }
        updateThreads();
        changed(uri);
        return n;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return mms.openFile(getContext().getCacheDir(), uri, mode);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
