package com.evrotia.android.mms.util;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.evrotia.android.mms.data.Conversation;

/**
 * The old-message limit: with auto delete on, the oldest messages of a thread over the limit go.
 */
public class Recycler {

    public static final String AUTO_DELETE = "pref_key_auto_delete";
    public static final String MAX_SMS_MESSAGES_PER_THREAD = "MaxSmsMessagesPerThread";
    public static final int DEFAULT_SMS_MESSAGES_PER_THREAD = 500;

    public static boolean isAutoDeleteEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AUTO_DELETE, false);
    }

    /**
     * True when some thread holds more messages than the limit.
     */
    public static boolean checkForThreadsOverLimit(Context context) {
        int limit = PreferenceManager.getDefaultSharedPreferences(context).getInt(
                MAX_SMS_MESSAGES_PER_THREAD, DEFAULT_SMS_MESSAGES_PER_THREAD);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Conversation.sAllThreadsUri,
                    new String[] { "_id" }, "message_count > ?",
                    new String[] { String.valueOf(limit) }, null);
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
