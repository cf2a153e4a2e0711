/*
 * Tracks each MMS download's state in the message row's "st" column and decides whether a download
 * starts automatically or is deferred. A single instance is created by init and fetched through
 * getInstance, which throws until init has run. The constructor registers a service-state receiver
 * and computes mAutoDownload from preferences and roaming. The receiver and
 * updateWhenAutoRetrievalStateChange recompute that flag under a lock on the instance. markState
 * reads the flag to add the deferred bit when writing a state, and getState strips the bit again
 * on read, so callers see the plain state values.
 */
package com.evrotia.android.mms.util;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemProperties;
import android.telephony.ServiceState;
import android.util.Log;
import android.widget.Toast;

import com.evrotia.android.mms.data.Contact;
import com.evrotia.google.android.mms.MmsException;
import com.evrotia.google.android.mms.pdu.EncodedStringValue;
import com.evrotia.google.android.mms.pdu.NotificationInd;
import com.evrotia.google.android.mms.pdu.PduPersister;
import com.evrotia.google.android.mms.util.SqliteWrapper;
import com.evrotia.gopim.R;
import com.evrotia.gopim.settings.AppPreferences;

import lang.ToastHelper;

/**
 * The DownloadManager Tracks the state of each download and updates other parts
 * of the system accordingly.
 */
public class DownloadManager {
    public static final int STATE_UNSTARTED = 0x80;

    public static final int STATE_DOWNLOADING = 0x81;

    public static final int STATE_TRANSIENT_FAILURE = 0x82;

    /**
     * 0x87 already has the 0x04 deferred bit set, so getState returns it unmasked rather than
     * turning it into 0x83.
     */
    public static final int STATE_PERMANENT_FAILURE = 0x87;
    
    public static final int STATE_GOPIM_DOWNLOADING = 0x88;

    // If this bit is set in STATUS, then the download is deferred. It
    // should not be auto-downloaded.
    private static final int DEFERRED_MASK = 0x04;

    private static final String TAG = "DownloadManager";
    private static final boolean DEBUG = false;
    private static final boolean LOCAL_LOGV = false;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * called init, and every toast is posted there.
     */
    private final Handler mHandler;

    // Pointer to the singleton DownloadManager instance
    static DownloadManager sInstance;

    final Context mContext;

    /**
     * Read by markState. It is rewritten under a lock on sInstance by the roaming receiver and by
     * updateWhenAutoRetrievalStateChange.
     */
    boolean mAutoDownload;

    @SuppressWarnings("static-access")
    private DownloadManager(Context context) {
        this.mContext = context;
        mHandler = new Handler();
        // Register a listener for service state changes
        context.registerReceiver(mRoamingStateListener, new IntentFilter(
                "android.intent.action.SERVICE_STATE"));
        // The starting value uses the system roaming property. Later service-state broadcasts
        // replace it with the roaming flag carried in the broadcast.
        mAutoDownload = getAutoDownloadState();
    }
    
    public boolean isAuto() {
        return mAutoDownload;
    }

    public static void init(Context context) {
        // A second call only logs a warning and still replaces the singleton with a new instance,
        // which registers its own receiver.
        if (sInstance != null) {
            Log.w(TAG, "Already initialized.");
        }
        sInstance = new DownloadManager(context);
    }

    public static DownloadManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Uninitialized.");
        }
        return sInstance;
    }
    
    /**
     * Returns whether messages should be downloaded automatically in the
     * current roaming state.
     */
    static boolean getAutoDownloadState() {
        return getAutoDownloadState(isRoaming());
    }
    
    /**
     * The auto-retrieval preference defaults to on and the roaming preference to off. With no
     * saved settings the result is true at home and false while roaming. It is always false when
     * auto-retrieval itself is off.
     */
    static boolean getAutoDownloadState(boolean roaming) {
        AppPreferences appPrefer = AppPreferences.getInstance();
        if (appPrefer.getBoolean("key_mms_enable_auto_retrieval", true)) {
            if (!roaming || appPrefer.getBoolean("key_mms_enable_auto_retrieval_during_roaming", false)) {
                return true;
            }
        }
        return false;
    }
    
    static boolean isRoaming() {
        String isRoaming = SystemProperties.get(
                "gsm.operator.isroaming", null);
        // A missing property yields null, which does not equal "true", so an unset property counts
        // as not roaming.
        return "true".equals(isRoaming);
    }

    // This function is called when the setting of enable aut-retrieval has been changed.
    public void updateWhenAutoRetrievalStateChange() {
        synchronized (sInstance) {
            mAutoDownload = getAutoDownloadState();
        }
    }

    private final BroadcastReceiver mRoamingStateListener = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.SERVICE_STATE".equals(action)) {
                ServiceState serviceState = ServiceState.newFromBundle(intent.getExtras());
                serviceState.setState(ServiceState.STATE_IN_SERVICE);
                boolean roaming = serviceState.getRoaming();

                // Set auto download state
                synchronized (DownloadManager.sInstance) {
                    mAutoDownload = getAutoDownloadState(roaming);
                }
            }
        }
    };
    
    /**
     * Mark the download state of the message with the given
     * <code>uri</code> as <code>state</code> in the database. An expired
     * message that is being downloaded is deleted instead.
     */
    public void markState(final Uri uri, int state) {
        Log.d("KEVIN", "DownloadManager : markstate() start : uri = " + uri + ", state = " + state);
        // Check if the MM has expired.
        try {
            // The stored notification is loaded to read its expiry. If the load throws, the error
            // is logged and the method returns before any row is touched.
            NotificationInd ind = (NotificationInd) PduPersister
                    .getPduPersister(mContext).load(uri);
            // Expiry is in seconds, so the clock is divided down from milliseconds. With expiry
            // 1000, a time of 1,000,500 ms gives 1000 < 1000, which is false. A time of 1,001,000
            // ms gives 1000 < 1001, so a message being moved to STATE_DOWNLOADING is deleted.
            if (ind.getExpiry() < (System.currentTimeMillis() / 1000L)
                    && state == STATE_DOWNLOADING) {
                mHandler.post(new Runnable() {                    
                    public void run() {
                        ToastHelper.makeText(mContext, R.string.dl_expired_notification, Toast.LENGTH_LONG).show();
                    }
                });
                // Deleting the row and returning means no state is written for an expired message.
                SqliteWrapper.delete(mContext,mContext.getContentResolver(), uri, null, null);
                return;
            }
        } catch (MmsException e) {
            Log.e(TAG, e.getMessage(), e);
            return;
        }
            
        // On permanent failure a toast naming the subject and sender is posted, and the state is
        // written without adding the deferred bit here.
        if (state == STATE_PERMANENT_FAILURE) {
            mHandler.post(new Runnable() {              
                public void run() {
                    try {
                        Toast.makeText(mContext,
                                getMessage(uri), Toast.LENGTH_LONG).show();
                    } catch (MmsException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            });
        } else if(!mAutoDownload) {
            // defer the download when auto download is off
            state |= DEFERRED_MASK;
        }
        ContentValues values = new ContentValues(1);
        values.put("st", state);
        SqliteWrapper.update(mContext, mContext.getContentResolver(), uri, values, null, null);
        Log.d("KEVIN", "DownloadManager : markstate() end");
    }
    
    /**
     * errStr is a string resource id, shown on the handler's thread. Any exception raised there is
     * logged and dropped.
     */
    public void showErrorCodeToast(final int errStr) {
        mHandler.post(new Runnable() {
            
            public void run() {
                try {
                    ToastHelper.makeText(mContext,errStr, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Log.e(TAG, "Caught an exception in showErrorCodeToast");
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    final String getMessage(Uri uri) throws MmsException {
        NotificationInd ind = (NotificationInd) PduPersister
                .getPduPersister(mContext).load(uri);
        EncodedStringValue v = ind.getSubject();
        String subject = (v != null) ? v.getString() : mContext
                .getString(R.string.no_subject);
        v = ind.getFrom();
        String from = (v != null) ? Contact.get(v.getString(), false).getName()
                : mContext.getString(R.string.unknown_sender);
        return mContext.getString(R.string.dl_failure_notification, subject,
                from);
    }

    /**
     * @return One of the following STATE_UNSTARTED, STATE_DOWNLOADING,
     *         STATE_TRANSIENT_FAILURE, and STATE_PERMANENT_FAILURE, otherwise
     *         STATE_UNSTARTED for unknown downloading state.
     */
    public int getState(Uri uri) {
        Cursor cursor = SqliteWrapper.query(mContext, mContext.getContentResolver(), uri, 
                                            new String[] { "st" }, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int state = cursor.getInt(0);
                    // Clearing the deferred bit makes a stored 0x84 read as 0x80. Masking 0x87
                    // would give 0x83, so that value is returned as is.
                    return (state == STATE_PERMANENT_FAILURE) ? state : (state & ~DEFERRED_MASK);
                }
            } finally {
                // Closing in finally keeps the early return inside the try from leaking the
                // cursor.
                cursor.close();
            }
        }

        // Both a null cursor and an empty result end here.
        return STATE_UNSTARTED;
    }

}
