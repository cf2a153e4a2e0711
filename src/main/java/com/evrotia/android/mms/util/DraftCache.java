package com.evrotia.android.mms.util;

import android.content.Context;
import android.database.Cursor;

import com.evrotia.android.provider.Telephony.MmsSms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Which threads hold a draft (read from content://mms-sms/draft), with listeners told about each
 * thread whose draft state changes.
 */
public class DraftCache {

    public interface OnDraftChangedListener {
        void onDraftChanged(long threadId, boolean hasDraft);
    }

    private static DraftCache sInstance;

    private final Context mContext;
    private HashSet<Long> mDraftSet = new HashSet<Long>();
    // Draft changes made while a refresh is reading the provider, applied to its result.
    private final HashMap<Long, Boolean> mPendingChanges = new HashMap<Long, Boolean>();
    private int mRefreshCount;
    private final ArrayList<OnDraftChangedListener> mListeners = new ArrayList<OnDraftChangedListener>();

    private DraftCache(Context context) {
        mContext = context.getApplicationContext();
        refresh();
    }

    public static void init(Context context) {
        sInstance = new DraftCache(context);
    }

    public static DraftCache getInstance() {
        return sInstance;
    }

    /**
     * Reads the draft threads again on a worker thread.
     */
    public void refresh() {
        new Thread(new Runnable() {
            public void run() {
                rebuildCache();
            }
        }, "DraftCache.refresh").start();
    }

    private void rebuildCache() {
        HashSet<Long> newSet = new HashSet<Long>();
        synchronized (this) {
            if (mRefreshCount++ == 0) {
                mPendingChanges.clear();
            }
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MmsSms.CONTENT_DRAFT_URI,
                    new String[] { "thread_id" }, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                newSet.add(cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            // No provider: no drafts.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        HashSet<Long> oldSet;
        synchronized (this) {
            for (Map.Entry<Long, Boolean> e : mPendingChanges.entrySet()) {
                if (e.getValue()) {
                    newSet.add(e.getKey());
                } else {
                    newSet.remove(e.getKey());
                }
            }
            if (--mRefreshCount == 0) {
                mPendingChanges.clear();
            }
            oldSet = mDraftSet;
            mDraftSet = newSet;
        }
        for (Long id : newSet) {
            if (!oldSet.contains(id)) {
                notifyListeners(id, true);
            }
        }
        for (Long id : oldSet) {
            if (!newSet.contains(id)) {
                notifyListeners(id, false);
            }
        }
    }

    public synchronized boolean hasDraft(long threadId) {
        return mDraftSet.contains(threadId);
    }

    public void setDraftState(long threadId, boolean hasDraft) {
        if (threadId <= 0) {
            return;
        }
        boolean changed;
        synchronized (this) {
            changed = hasDraft ? mDraftSet.add(threadId) : mDraftSet.remove(threadId);
            if (mRefreshCount > 0) {
                mPendingChanges.put(threadId, hasDraft);
            }
        }
        if (changed) {
            notifyListeners(threadId, hasDraft);
        }
    }

    private void notifyListeners(long threadId, boolean hasDraft) {
        ArrayList<OnDraftChangedListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<OnDraftChangedListener>(mListeners);
        }
        for (OnDraftChangedListener l : listeners) {
            l.onDraftChanged(threadId, hasDraft);
        }
    }

    public void addOnDraftChangedListener(OnDraftChangedListener l) {
        synchronized (mListeners) {
            mListeners.add(l);
        }
    }

    public void removeOnDraftChangedListener(OnDraftChangedListener l) {
        synchronized (mListeners) {
            mListeners.remove(l);
        }
    }
}
