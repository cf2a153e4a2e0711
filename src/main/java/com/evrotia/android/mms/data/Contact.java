package com.evrotia.android.mms.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A message address (phone number or email) with the name the contacts provider gives it.
 * Looked-up contacts are cached by number until invalidateCache.
 */
public class Contact implements Serializable {
    private static final long serialVersionUID = 1L;

    private static Context sContext;
    private static final HashMap<String, Contact> sCache = new HashMap<String, Contact>();

    private String mNumber;
    private String mName;

    private Contact(String number) {
        mNumber = number;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        invalidateCache();
    }

    /**
     * Drops the cached names, so the next get looks them up again.
     */
    public static void invalidateCache() {
        synchronized (sCache) {
            sCache.clear();
        }
    }

    /**
     * The contact of a number, its name looked up in the contacts provider the first time.
     * canBlock: the lookup is one indexed query, so it is made at once in both cases and a
     * name shown by the first bind is already the contact's.
     */
    public static Contact get(String number, boolean canBlock) {
        final Contact contact;
        synchronized (sCache) {
            Contact cached = sCache.get(number);
            if (cached != null) {
                return cached;
            }
            contact = new Contact(number);
            sCache.put(number, contact);
        }
        contact.load();
        return contact;
    }

    private void load() {
        String name = lookupName(mNumber);
        synchronized (this) {
            mName = name;
        }
    }

    private static String lookupName(String number) {
        if (sContext == null || TextUtils.isEmpty(number)) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = sContext.getContentResolver().query(uri,
                    new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // No contacts provider or no permission: the number stands for the name.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public synchronized String getName() {
        return TextUtils.isEmpty(mName) ? mNumber : mName;
    }

    public synchronized String getNumber() {
        return mNumber;
    }

    public synchronized void setNumber(String number) {
        mNumber = number;
    }

    /**
     * "Name <number>", or the number alone when no name is known.
     */
    public synchronized String getNameAndNumber() {
        if (TextUtils.isEmpty(mName) || mName.equals(mNumber)) {
            return mNumber;
        }
        return mName + " <" + mNumber + ">";
    }

    @Override
    public String toString() {
        return getNameAndNumber();
    }
}
