package com.evrotia.android.provider;

import android.content.Context;
import android.net.Uri;

import java.util.Set;

/**
 * The app's view of the platform SMS/MMS provider. URIs and helpers hand on to
 * android.provider.Telephony; only content://mms-sms/threadID is named here because the
 * platform class keeps it private.
 */
public final class Telephony {

    private static Context sContext;

    private Telephony() {
    }

    /**
     * Keeps the application context for the lookups that are made without one.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static final class Sms {
        public static final Uri CONTENT_URI = android.provider.Telephony.Sms.CONTENT_URI;

        private Sms() {
        }

        public static final class Inbox {
            public static final Uri CONTENT_URI = android.provider.Telephony.Sms.Inbox.CONTENT_URI;

            private Inbox() {
            }
        }

        public static final class Sent {
            public static final Uri CONTENT_URI = android.provider.Telephony.Sms.Sent.CONTENT_URI;

            private Sent() {
            }
        }
    }

    public static final class Mms {
        public static final Uri CONTENT_URI = android.provider.Telephony.Mms.CONTENT_URI;

        private Mms() {
        }

        public static final class Inbox {
            public static final Uri CONTENT_URI = android.provider.Telephony.Mms.Inbox.CONTENT_URI;

            private Inbox() {
            }
        }

        public static boolean isEmailAddress(String address) {
            return android.provider.Telephony.Mms.isEmailAddress(address);
        }

        public static String extractAddrSpec(String address) {
            return android.provider.Telephony.Mms.extractAddrSpec(address);
        }
    }

    public static final class MmsSms {
        public static final Uri CONTENT_URI = android.provider.Telephony.MmsSms.CONTENT_URI;
        public static final Uri CONTENT_CONVERSATIONS_URI = android.provider.Telephony.MmsSms.CONTENT_CONVERSATIONS_URI;
        public static final Uri CONTENT_LOCKED_URI = android.provider.Telephony.MmsSms.CONTENT_LOCKED_URI;
        public static final Uri CONTENT_DRAFT_URI = android.provider.Telephony.MmsSms.CONTENT_DRAFT_URI;
        /** Query parameter "recipient" (repeated) gives the id of the thread with those addresses. */
        public static final Uri CONTENT_THREAD_ID_URI = Uri.parse("content://mms-sms/threadID");
        public static final Uri CANONICAL_ADDRESSES_URI = Uri.parse("content://mms-sms/canonical-addresses");

        private MmsSms() {
        }
    }

    public static final class Threads {
        public static final Uri CONTENT_URI = android.provider.Telephony.Threads.CONTENT_URI;
        public static final Uri OBSOLETE_THREADS_URI = android.provider.Telephony.Threads.OBSOLETE_THREADS_URI;

        private Threads() {
        }

        /**
         * Id of the thread with exactly these recipients, created by the provider when missing.
         */
        public static long getOrCreateThreadId(Context context, Set<String> recipients) {
            return android.provider.Telephony.Threads.getOrCreateThreadId(context, recipients);
        }
    }
}
