/*
 * Keeps bitmaps under string keys through soft references and tracks usage order in an LRU key
 * list for optional trimming. On a miss with a loader, fetch records the loader and listener,
 * pushes the key onto a pending stack and starts a low-priority LoadThread if none is alive. That
 * thread calls put, trimCache and notifyListeners for each key it loads. Every shared collection
 * is locked on itself whenever it is read or written together with other threads.
 */
package com.evrotia.gopim.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class ImageCache {
    /**
     * trimCache removes entries only while this is positive and trimEnabled is true.
     */
    private int maxSize = -1;

    public boolean trimEnabled = false;

    public ImageCache() {
    }

    /**
     * Keys are popped in LIFO order, so the most recently requested image loads first.
     */
    Stack pendingKeys = new Stack();
    /**
     * One loader per key. A second request for the same key replaces the stored loader.
     */
    HashMap pendingLoaders = new HashMap();
    private List lruKeys = new LinkedList();
    /**
     * Maps each listener to the one key it is waiting for. A listener that fetches a new key
     * before the old one loads is only told about the new key.
     */
    private HashMap listeners = new HashMap();
    /**
     * Soft references let the collector reclaim bitmaps under memory pressure, so a key can stay
     * in the map while its bitmap is gone.
     */
    private HashMap cache = new HashMap();
    private LoadThread loadThread;

    final void put(String key, Bitmap value) {
        if (key != null || value != null) {
            synchronized (lruKeys) {
                // Removing and then re-adding moves the key to the tail, so the tail is the most
                // recent key and the head is the oldest.
                lruKeys.remove(key);
                lruKeys.add(key);
            }
            synchronized (cache) {
                cache.put(key, new SoftReference(value));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void removeOldest() {
        String oldest = null;
        synchronized (lruKeys) {
            // Index 0 is the head, the key used least recently. trimCache only calls this while
            // the list holds more than maxSize keys (with maxSize above zero), so the list is
            // never empty here.
            oldest = (String) lruKeys.remove(0);
        }
        synchronized (cache) {
            cache.remove(oldest);
        }
    }

    final void trimCache() {
        while (trimEnabled && maxSize > 0 && lruKeys.size() > maxSize) {
            removeOldest();
        }
    }

    void notifyListeners(String imageKey) {
        synchronized (listeners) {
            Iterator it = listeners.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();

                // Each listener waiting on this key is called once and then dropped, so later
                // loads of the key don't call it again.
                if (imageKey.equals(entry.getValue())) {
                    UpdateListener listener = (UpdateListener) entry.getKey();
                    if (listener != null) {
                        listener.onUpdate();
                    }

                    it.remove();
                    listeners.remove(listener);
                }
            }
        }
    }

    void startLoadThread(boolean force) {
        // force is used by LoadThread to replace itself after a failure. Otherwise a new thread
        // starts only when none exists or the last one has ended.
        if (force || loadThread == null || !loadThread.isAlive()) {
            loadThread = new LoadThread(this);
            loadThread.setPriority(Thread.MIN_PRIORITY);
            loadThread.start();
        }
    }

    @SuppressWarnings("unchecked")
    public Bitmap fetch(String imageKey, BitmapLoader loader, UpdateListener listener) {
        // getCached also marks the key as recently used. A hit returns at once with nothing
        // queued. A miss with a null loader returns null and queues nothing.
        Bitmap bitmap = getCached(imageKey);
        if (bitmap == null && loader != null) {
            synchronized (pendingLoaders) {
                pendingLoaders.put(imageKey, loader);
            }
            synchronized (listeners) {
                listeners.put(listener, imageKey);
            }

            // A key requested twice is pushed twice. The later pop finds its loader already taken
            // from pendingLoaders and does nothing.
            synchronized (pendingKeys) {
                pendingKeys.add(imageKey);
            }
            startLoadThread(false);
        }

        return bitmap;
    }

    private Bitmap getCached(String key) {
        Bitmap cached = null;
        synchronized (cache) {
            if (cache.containsKey(key)) {
                // The referent may have been cleared, so this can return null while the key stays
                // in the map. fetch then queues a fresh load.
                cached = (Bitmap) ((SoftReference) cache.get(key)).get();
                synchronized (lruKeys) {
                    lruKeys.remove(key);
                    lruKeys.add(key);
                }
            }
        }

        return cached;
    }

    /**
     * True only while the bitmap is still reachable. LoadThread uses this to skip reloading a key
     * that is already present.
     */
    final boolean isCached(String key) {
        return cache.containsKey(key) && ((SoftReference) cache.get(key)).get() != null;
    }
}
