package com.evrotia.gopim.theme;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Represents a reference-counted cache of theme bitmaps.
 */
public class BitmapCache {

    /**
     * Keys are resource-name hash codes, boxed to Integer. Values are CacheEntry objects.
     */
    private HashMap entries = new HashMap();

    /**
     * Default empty constructor.
     *
     */
    public BitmapCache() {
    }

    /**
     * Puts a bitmap and its padding in the cache with the specified id as its
     * key.
     *
     * @param key
     *            ID of the bitmap.
     * @param bitmap
     *            The bitmap to cache.
     * @param padding
     *            The padding, if any, for 9-patch bitmaps.
     */
    public void put(int key, Bitmap bitmap, Rect padding) {

        // The first put for a key wins. Later puts for the same key are ignored and do not add a
        // reference.
        if (entries.containsKey(key)) {
            return;
        }

        if (bitmap == null) {
            return;
        }

        CacheEntry entry = new CacheEntry(this);
        entry.bitmap = bitmap;
        entry.refCount = 1;
        entry.padding = padding;
        entries.put(key, entry);
    }

    /**
     * Increments and acquires the cache entry.
     *
     * @param key
     *            ID of the bitmap.
     * @return The cache entry, or null if no entry exists for the given key.
     */
    public CacheEntry acquire(int key) {

        CacheEntry entry = null;

        entry = (CacheEntry) entries.get(key);

        if (entry != null) {
            // Each acquire, like the put that created the entry, must be balanced by exactly one
            // release of the key.
            entry.refCount++;
        }

        return entry;
    }

    /**
     * Decrements cache entries associated with the given keys and removes
     * those that are no longer referenced.
     *
     * @param keys
     *            Keys of the entries to release.
     */
    public void release(int[] keys) {
        if (keys == null || keys.length == 0) {
            return;
        }

        // A key listed twice is decremented twice. For example, an entry at refCount 2 released
        // with [k, k] is recycled and removed.
        for (int key : keys) {
            CacheEntry entry = (CacheEntry) entries.get(key);

            if (entry != null) {
                entry.refCount--;

                if (entry.refCount <= 0) {
                    if (entry.bitmap != null && !entry.bitmap.isRecycled()) {
                        entry.bitmap.recycle();
                        entry.bitmap = null;
                    }
                    entry.padding = null;

                    entries.remove(key);
                }
            }
        }
    }

    /**
     * Clears all entries in this cache.
     */
    public void clear() {
        // Recycles every bitmap whatever its refCount, so drawables still in use stop drawing.
        Iterator iter = entries.keySet().iterator();
        CacheEntry ce;

        while (iter.hasNext()) {
            Integer key = (Integer) iter.next();
            ce = (CacheEntry) entries.get(key);

            if (ce.bitmap != null && !ce.bitmap.isRecycled()) {
                ce.bitmap.recycle();
                ce.bitmap = null;
            }
            ce.padding = null;
        }
        entries.clear();
    }
}
