/*
 * Loads bitmaps by key on the cache's load thread and is told when each key is done.
 */
package com.evrotia.gopim.cache;

import android.graphics.Bitmap;

public interface BitmapLoader {
    public Bitmap loadBitmap(String imageKey);

    public void onLoadFinish(String imageKey);
}
