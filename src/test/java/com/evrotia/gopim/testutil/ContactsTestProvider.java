package com.evrotia.gopim.testutil;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Test stand-in for the platform contacts provider (authority com.android.contacts: contacts,
 * raw_contacts, data, groups) and the call log (authority call_log: calls) on an in-memory SQLite
 * database. Every raw contact is its own aggregate (contact_id = raw _id). contacts and data are
 * views joined with raw_contacts, so the columns the real provider joins in (contact_id,
 * display_name, starred, account_*, custom_ringtone, has_phone_number, photo_id) can be queried,
 * and updates / deletes through them reach the tables. Values for unknown columns are dropped.
 * Register with {@link #register()}, seed with {@link #addContact} / {@link #addCall}.
 */
public class ContactsTestProvider extends ContentProvider {

    private SQLiteDatabase db;

    /** Creates the provider and registers it under com.android.contacts and call_log. */
    public static ContactsTestProvider register() {
        ContactsTestProvider p = Robolectric.buildContentProvider(ContactsTestProvider.class)
                .create(ContactsContract.AUTHORITY).get();
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, p);
        return p;
    }

    /** Inserts a raw contact with a display name and phone numbers; returns its contact id. */
    public static long addContact(String name, String... numbers) {
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        long id = ContentUris.parseId(r.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        v.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        r.insert(ContactsContract.Data.CONTENT_URI, v);
        for (String n : numbers) {
            v = new ContentValues();
            v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            v.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            v.put(Phone.NUMBER, n);
            v.put(Phone.TYPE, Phone.TYPE_MOBILE);
            r.insert(ContactsContract.Data.CONTENT_URI, v);
        }
        return id;
    }

    /** Inserts a data row of the raw contact, from column and value pairs. */
    public static void addData(long rawId, String mimeType, Object... columnsAndValues) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        v.put(ContactsContract.Data.MIMETYPE, mimeType);
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            if (columnsAndValues[i + 1] instanceof byte[]) {
                v.put((String) columnsAndValues[i], (byte[]) columnsAndValues[i + 1]);
            } else {
                v.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
            }
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
    }

    /** Inserts a call log row; returns its id. */
    public static long addCall(String number, int type, long date) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.DURATION, 30);
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(CallLog.Calls.CONTENT_URI, v));
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER,"
                + " account_name TEXT, account_type TEXT, sourceid TEXT, version INTEGER DEFAULT 1,"
                + " dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, aggregation_mode INTEGER DEFAULT 0,"
                + " starred INTEGER DEFAULT 0, custom_ringtone TEXT, send_to_voicemail INTEGER DEFAULT 0,"
                + " times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY,"
                + " raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0,"
                + " is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0, group_sourceid TEXT");
        for (int i = 1; i <= 14; i++) {
            data.append(", data").append(i).append(" TEXT");
        }
        db.execSQL(data.append(", data15 BLOB)").toString());
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, notes TEXT,"
                + " account_name TEXT, account_type TEXT, sourceid TEXT, system_id TEXT,"
                + " deleted INTEGER DEFAULT 0, group_visible INTEGER DEFAULT 1,"
                + " should_sync INTEGER DEFAULT 1, dirty INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER,"
                + " duration INTEGER DEFAULT 0, type INTEGER, new INTEGER DEFAULT 1, name TEXT,"
                + " numbertype INTEGER, numberlabel TEXT, countryiso TEXT, geocoded_location TEXT,"
                + " is_read INTEGER DEFAULT 0, presentation INTEGER DEFAULT 1)");
        db.execSQL("CREATE TRIGGER raw_contacts_deleted AFTER DELETE ON raw_contacts BEGIN"
                + " DELETE FROM data WHERE raw_contact_id = OLD._id; END");
        String nameExpr = "(SELECT COALESCE(NULLIF(n.data1, ''), NULLIF(TRIM(IFNULL(n.data2, '') || ' '"
                + " || IFNULL(n.data3, '')), '')) FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = '"
                + StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY n._id DESC LIMIT 1)";
        db.execSQL("CREATE VIEW raw_contacts_v AS SELECT r.*, " + nameExpr + " AS display_name FROM raw_contacts r");
        db.execSQL("CREATE VIEW contacts_v AS SELECT r.contact_id AS _id, " + nameExpr + " AS display_name, "
                + nameExpr + " AS sort_key, r.starred AS starred, r.custom_ringtone AS custom_ringtone,"
                + " r.send_to_voicemail AS send_to_voicemail, r.times_contacted AS times_contacted,"
                + " r.last_time_contacted AS last_time_contacted, (SELECT p._id FROM data p WHERE"
                + " p.raw_contact_id = r._id AND p.mimetype = '" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                + "' LIMIT 1) AS photo_id, EXISTS (SELECT 1 FROM data t WHERE t.raw_contact_id = r._id AND"
                + " t.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number,"
                + " CAST(r.contact_id AS TEXT) AS lookup FROM raw_contacts r WHERE r.deleted = 0");
        db.execSQL("CREATE VIEW data_v AS SELECT d.*, r.contact_id AS contact_id, r.account_name AS account_name,"
                + " r.account_type AS account_type, r.starred AS starred, r.custom_ringtone AS custom_ringtone,"
                + " r.times_contacted AS times_contacted, r.deleted AS deleted, " + nameExpr
                + " AS display_name FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id");
        return true;
    }

    /** table to write, view to read, for the uri; id selection added when the path ends in a number. */
    private String[] target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        String first = seg.isEmpty() ? "" : seg.get(0);
        if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
            return new String[]{"calls", "calls"};
        }
        if (first.equals("contacts")) {
            return new String[]{"raw_contacts", "contacts_v"};
        }
        if (first.equals("raw_contacts")) {
            return new String[]{"raw_contacts", "raw_contacts_v"};
        }
        if (first.equals("data")) {
            return new String[]{"data", "data_v"};
        }
        if (first.equals("groups")) {
            return new String[]{"groups", "groups"};
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    private static String withId(Uri uri, String selection) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() > 1 && TextUtils.isDigitsOnly(seg.get(seg.size() - 1))) {
            String id = "_id=" + seg.get(seg.size() - 1);
            return TextUtils.isEmpty(selection) ? id : "(" + selection + ") AND " + id;
        }
        return selection;
    }

    private ContentValues known(String table, ContentValues values) {
        Set<String> columns = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            columns.add(c.getString(1));
        }
        c.close();
        ContentValues out = new ContentValues();
        if (values != null) {
            for (String key : values.keySet()) {
                if (columns.contains(key)) {
                    Object o = values.get(key);
                    if (o instanceof byte[]) {
                        out.put(key, (byte[]) o);
                    } else {
                        out.put(key, o == null ? null : String.valueOf(o instanceof Boolean ? (((Boolean) o) ? 1 : 0) : o));
                    }
                }
            }
        }
        return out;
    }

    /** Where clause on the table that picks the rows the view selection names. */
    private static String rowsOf(String[] t, String where) {
        String key = t[1].equals("contacts_v") ? "contact_id" : "_id";
        return key + " IN (SELECT _id FROM " + t[1] + (TextUtils.isEmpty(where) ? "" : " WHERE " + where) + ")";
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (uri.getPathSegments().get(0).equals("phone_lookup")) {
            // PhoneLookup: the contacts that have the number
            return db.query("(SELECT contact_id AS _id, display_name, data1 AS number FROM data_v WHERE mimetype = '"
                    + Phone.CONTENT_ITEM_TYPE + "')", projection, "number = ?",
                    new String[]{uri.getLastPathSegment()}, null, null, sort);
        }
        String[] t = target(uri);
        Cursor c = db.query(t[1], projection, withId(uri, selection), args, null, null, sort);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] t = target(uri);
        ContentValues v = known(t[0], values);
        if (t[0].equals("data") && values != null && values.containsKey(GroupMembership.GROUP_SOURCE_ID)) {
            v.put("group_sourceid", values.getAsString(GroupMembership.GROUP_SOURCE_ID));
        }
        long id = db.insertOrThrow(t[0], "_id", v);
        if (t[0].equals("raw_contacts")) {
            db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[] { id });
        }
        Uri result = ContentUris.withAppendedId(uri, id);
        changed(uri);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String[] t = target(uri);
        int n = db.update(t[0], known(t[0], values), rowsOf(t, withId(uri, selection)), args);
        changed(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String[] t = target(uri);
        String where = rowsOf(t, withId(uri, selection));
        if (t[0].equals("groups")) {
            db.execSQL("DELETE FROM data WHERE mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE
                    + "' AND data1 IN (SELECT _id FROM groups WHERE " + where + ")", args == null ? new Object[0] : args);
        }
        int n = db.delete(t[0], where, args);
        changed(uri);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
