/*
 * Empties the cache's pending key stack on a background thread and ends when the stack is empty.
 * For each popped key it takes that key's loader. If a live bitmap is already cached, it only
 * reports the key as finished. Otherwise it loads the bitmap, stores it, trims the cache, tells
 * the loader and notifies the waiting listeners.
 */
package com.evrotia.gopim.cache;

import android.graphics.Bitmap;

class LoadThread extends Thread {
    final ImageCache imageCache;

    LoadThread(ImageCache imageCache) {
        super();
        this.imageCache = imageCache;
    }

    @Override
    public void run() {
        super.run();
        try {
            // Once the stack is empty the thread ends, and a later fetch starts a new thread
            // because this one is no longer alive.
            while (!imageCache.pendingKeys.empty()) {
                try {
                    String key = null;

                    synchronized (imageCache.pendingKeys) {
                        key = (String) imageCache.pendingKeys.pop();
                    }

                    if (key != null) {
                        BitmapLoader loader = null;
                        synchronized (imageCache.pendingLoaders) {
                            loader = (BitmapLoader) imageCache.pendingLoaders.remove(key);
                        }

                        if (loader != null) {
                            // The key is already cached: the loader is told it is finished, but
                            // listeners are not notified on this path.
                            if (imageCache.isCached(key)) {
                                loader.onLoadFinish(key);
                                continue;
                            }

                            Bitmap bitmap = loader.loadBitmap(key);
                            // A null result stores nothing and notifies no one, so the view keeps
                            // its default image.
                            if (bitmap != null) {
                                imageCache.put(key, bitmap);
                                imageCache.trimCache();
                                loader.onLoadFinish(key);
                                imageCache.notifyListeners(key);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        }
        catch (Throwable e) {
            imageCache.startLoadThread(true);
        }
    }
}
