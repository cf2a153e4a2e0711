package com.evrotia.android.mms.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.evrotia.android.mms.transaction.MessagingNotification;
import com.evrotia.android.mms.util.DraftCache;
import com.evrotia.android.provider.Telephony.Mms;
import com.evrotia.android.provider.Telephony.MmsSms;
import com.evrotia.android.provider.Telephony.Sms;
import com.evrotia.android.provider.Telephony.Threads;
import com.evrotia.gopim.util.AdvancedAsyncQueryHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A message thread of the platform provider (content://mms-sms/conversations) with its
 * recipients. The static part runs the thread-level queries and deletes of the messages screens;
 * threads read once are cached by id.
 */
public class Conversation {

    /** Threads of the conversation list, one row each (the provider's threads table). */
    public static final Uri sAllThreadsUri = Threads.CONTENT_URI.buildUpon()
            .appendQueryParameter("simple", "true").build();

    public static final String[] ALL_THREADS_PROJECTION = { "_id", "date", "message_count",
            "recipient_ids", "snippet", "snippet_cs", "read", "error", "has_attachment" };
    public static final int ID = 0;
    public static final int DATE = 1;
    public static final int MESSAGE_COUNT = 2;
    public static final int RECIPIENT_IDS = 3;
    public static final int SNIPPET = 4;
    public static final int SNIPPET_CS = 5;
    public static final int READ = 6;
    public static final int ERROR = 7;
    public static final int HAS_ATTACHMENT = 8;

    private static Context sContext;
    private static volatile boolean sLoadingThreads;
    private static final HashMap<Long, Conversation> sCache = new HashMap<Long, Conversation>();
    private static HashMap<String, String> sAddresses = new HashMap<String, String>();

    private final Context mContext;
    private long mThreadId;
    private ContactList mRecipients = new ContactList();
    private long mDate;
    private int mMessageCount;
    private String mSnippet;
    private boolean mHasUnreadMessages;
    private boolean mHasError;

    private Conversation(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Keeps the context and loads the thread cache again on a worker thread (loadingThreads is true
     * meanwhile).
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        // Threads read before (of another provider state) are not taken for these.
        synchronized (sCache) {
            sCache.clear();
        }
        sLoadingThreads = true;
        new Thread(new Runnable() {
            public void run() {
                cacheAllThreads(sContext);
            }
        }, "Conversation.init").start();
    }

    public static boolean loadingThreads() {
        return sLoadingThreads;
    }

    private static void cacheAllThreads(Context context) {
        sLoadingThreads = true;
        try {
            HashMap<Long, Conversation> threads = new HashMap<Long, Conversation>();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(sAllThreadsUri,
                        ALL_THREADS_PROJECTION, null, null, null);
                if (cursor != null) {
                    HashMap<String, String> addresses = loadCanonicalAddresses(context);
                    synchronized (Conversation.class) {
                        sAddresses = addresses;
                    }
                    while (cursor.moveToNext()) {
                        Conversation conv = new Conversation(context);
                        conv.fillFromCursor(cursor, addresses);
                        threads.put(conv.mThreadId, conv);
                    }
                }
            } catch (RuntimeException e) {
                // No provider: the cache stays empty.
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            synchronized (sCache) {
                sCache.clear();
                sCache.putAll(threads);
            }
        } finally {
            sLoadingThreads = false;
        }
    }

    /**
     * The cached canonical addresses, read again when one of the recipient ids is not among them.
     */
    private static synchronized HashMap<String, String> getAddresses(Context context,
            String recipientIds) {
        if (!TextUtils.isEmpty(recipientIds)) {
            for (String id : recipientIds.split(" ")) {
                if (!sAddresses.containsKey(id)) {
                    sAddresses = loadCanonicalAddresses(context);
                    break;
                }
            }
        }
        return sAddresses;
    }

    /** canonical address id -> address (content://mms-sms/canonical-addresses). */
    private static HashMap<String, String> loadCanonicalAddresses(Context context) {
        HashMap<String, String> map = new HashMap<String, String>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(MmsSms.CANONICAL_ADDRESSES_URI,
                    new String[] { "_id", "address" }, null, null, null);
            while (c != null && c.moveToNext()) {
                map.put(c.getString(0), c.getString(1));
            }
        } catch (RuntimeException e) {
            // Without the table the recipients stay unknown.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

    private void fillFromCursor(Cursor c, HashMap<String, String> addresses) {
        mThreadId = c.getLong(ID);
        mDate = c.getLong(DATE);
        mMessageCount = c.getInt(MESSAGE_COUNT);
        mSnippet = c.getString(SNIPPET);
        mHasUnreadMessages = c.getInt(READ) == 0;
        mHasError = c.getInt(ERROR) != 0;
        ContactList recipients = new ContactList();
        String ids = c.getString(RECIPIENT_IDS);
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(" ")) {
                String address = addresses.get(id);
                if (!TextUtils.isEmpty(address)) {
                    recipients.add(Contact.get(address, true));
                }
            }
        }
        mRecipients = recipients;
    }

    /**
     * A conversation for a row of the getAllThreadsCursorLoader cursor.
     */
    public static Conversation from(Context context, Cursor cursor) {
        Conversation conv = new Conversation(context);
        conv.fillFromCursor(cursor, getAddresses(context, cursor.getString(RECIPIENT_IDS)));
        synchronized (sCache) {
            sCache.put(conv.mThreadId, conv);
        }
        return conv;
    }

    /**
     * A conversation with no thread yet (new message).
     */
    public static Conversation createNew(Context context) {
        return new Conversation(context);
    }

    /**
     * The cached conversation of threadId, read from the provider when not cached.
     */
    public static Conversation get(Context context, long threadId) {
        synchronized (sCache) {
            Conversation conv = sCache.get(threadId);
            if (conv != null) {
                return conv;
            }
        }
        Conversation conv = new Conversation(context);
        conv.mThreadId = threadId;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(sAllThreadsUri, ALL_THREADS_PROJECTION,
                    "_id=?", new String[] { String.valueOf(threadId) }, null);
            if (c != null && c.moveToFirst()) {
                conv.fillFromCursor(c, loadCanonicalAddresses(context));
                synchronized (sCache) {
                    sCache.put(threadId, conv);
                }
            }
        } catch (RuntimeException e) {
            // Thread unknown to the provider: an empty conversation with that id.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return conv;
    }

    /**
     * The conversation with exactly these recipients; its thread id is 0 when none exists yet.
     */
    public static Conversation get(Context context, ContactList recipients) {
        Conversation found = findCached(recipients);
        if (found == null) {
            cacheAllThreads(context);
            found = findCached(recipients);
        }
        if (found != null) {
            return found;
        }
        Conversation conv = new Conversation(context);
        conv.setRecipients(recipients);
        return conv;
    }

    private static Conversation findCached(ContactList recipients) {
        synchronized (sCache) {
            for (Conversation conv : sCache.values()) {
                if (sameRecipients(conv.mRecipients, recipients)) {
                    return conv;
                }
            }
        }
        return null;
    }

    private static boolean sameRecipients(ContactList a, ContactList b) {
        if (a == null || b == null || a.size() != b.size() || a.isEmpty()) {
            return false;
        }
        for (Contact ca : a) {
            boolean matched = false;
            for (Contact cb : b) {
                if (PhoneNumberUtils.compare(ca.getNumber(), cb.getNumber())) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when a thread with exactly these recipients exists (the thread list is read again).
     */
    public static boolean hasConversation(ContactList contacts) {
        if (contacts == null || contacts.isEmpty() || sContext == null) {
            return false;
        }
        cacheAllThreads(sContext);
        return findCached(contacts) != null;
    }

    /** The whole SMS/MMS store; observed for the new-message indicator. */
    public static Uri getAllUri() {
        return MmsSms.CONTENT_URI;
    }

    public static Loader<Cursor> getAllThreadsCursorLoader(Context context) {
        return new CursorLoader(context, sAllThreadsUri, ALL_THREADS_PROJECTION, null, null,
                "date DESC");
    }

    /**
     * The cursor handed to onQueryComplete (cookie: the Long thread id, -1 for all threads) holds
     * the locked messages of the thread.
     */
    public static void startQueryHaveLockedMessages(AdvancedAsyncQueryHandler handler,
            long threadId, int token) {
        handler.cancelOperation(token);
        Uri uri = MmsSms.CONTENT_LOCKED_URI;
        if (threadId != -1) {
            uri = ContentUris.withAppendedId(uri, threadId);
        }
        handler.startQuery(token, Long.valueOf(threadId), uri, new String[] { "_id" }, null,
                null, null);
    }

    public static void startDeleteAll(AdvancedAsyncQueryHandler handler, int token,
            boolean deleteLocked) {
        String selection = deleteLocked ? null : "locked=0";
        handler.startDelete(token, null, Threads.CONTENT_URI, selection, null);
    }

    public static void startDelete(AdvancedAsyncQueryHandler handler, int token,
            boolean deleteLocked, long threadId) {
        Uri uri = ContentUris.withAppendedId(Threads.CONTENT_URI, threadId);
        String selection = deleteLocked ? null : "locked=0";
        handler.startDelete(token, null, uri, selection, null);
    }

    /**
     * Deletes the given message ids of the thread from content://mms (isMms) or content://sms;
     * the cookie is passed to onDeleteComplete.
     */
    public static void startDeleteByMsgIds(AdvancedAsyncQueryHandler handler, int token,
            boolean deleteLocked, ArrayList ids, long threadId, long cookie, boolean isMms) {
        StringBuilder selection = new StringBuilder("thread_id=? AND _id IN (");
        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(threadId));
        for (int i = 0; i < ids.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
            args.add(String.valueOf(ids.get(i)));
        }
        selection.append(')');
        if (!deleteLocked) {
            selection.append(" AND locked=0");
        }
        handler.startDelete(token, Long.valueOf(cookie), isMms ? Mms.CONTENT_URI : Sms.CONTENT_URI,
                selection.toString(), args.toArray(new String[args.size()]));
    }

    /**
     * Marks every unseen incoming SMS and MMS as seen, on a worker thread.
     */
    public static void markAllConversationsAsSeen(final Context context) {
        new Thread(new Runnable() {
            public void run() {
                ContentValues values = new ContentValues(1);
                values.put("seen", 1);
                try {
                    context.getContentResolver().update(Sms.Inbox.CONTENT_URI, values, "seen=0",
                            null);
                    context.getContentResolver().update(Mms.Inbox.CONTENT_URI, values, "seen=0",
                            null);
                } catch (RuntimeException e) {
                    // Nothing to mark without a provider.
                }
            }
        }, "Conversation.markAllConversationsAsSeen").start();
    }

    /**
     * Removes threads that have no message left.
     */
    public static void asyncDeleteObsoleteThreads(AdvancedAsyncQueryHandler handler, int token) {
        handler.startDelete(token, null, Threads.OBSOLETE_THREADS_URI, null, null);
    }

    public ContactList getRecipients() {
        return mRecipients;
    }

    public void setRecipients(ContactList recipients) {
        mRecipients = recipients == null ? new ContactList() : recipients;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public void setThreadId(long threadId) {
        mThreadId = threadId;
    }

    /**
     * The thread id, asked from the provider (and created there) for the recipients when it is
     * not known yet.
     */
    public synchronized long ensureThreadId() {
        if (mThreadId <= 0 && !mRecipients.isEmpty()) {
            java.util.HashSet<String> numbers = new java.util.HashSet<String>();
            for (Contact c : mRecipients) {
                numbers.add(c.getNumber());
            }
            mThreadId = Threads.getOrCreateThreadId(mContext, numbers);
        }
        return mThreadId;
    }

    /** The messages of this thread (content://mms-sms/conversations/ID); null without a thread. */
    public Uri getUri() {
        if (mThreadId <= 0) {
            return null;
        }
        return ContentUris.withAppendedId(Threads.CONTENT_URI, mThreadId);
    }

    /**
     * Marks the thread's messages read and seen, then refreshes the new-message notification
     * (isNew is passed on to it).
     */
    public void blockMarkAsRead(final boolean isNew) {
        final Uri uri = getUri();
        if (uri == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                ContentValues values = new ContentValues(2);
                values.put("read", 1);
                values.put("seen", 1);
                try {
                    mContext.getContentResolver().update(uri, values, "(read=0 OR seen=0)", null);
                } catch (RuntimeException e) {
                    return;
                }
                mHasUnreadMessages = false;
                MessagingNotification.blockingUpdateNewMessageIndicator(mContext, isNew, false);
            }
        }, "Conversation.markAsRead").start();
    }

    public long getDate() {
        return mDate;
    }

    public int getMessageCount() {
        return mMessageCount;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public boolean hasUnreadMessages() {
        return mHasUnreadMessages;
    }

    public boolean hasError() {
        return mHasError;
    }

    public boolean hasDraft() {
        return mThreadId > 0 && DraftCache.getInstance().hasDraft(mThreadId);
    }
}
