/*
 * Per-cell tag for the photo grid: it caches the cell's AsyncLoadView so recycled cells skip the
 * view lookup, and it keeps the adapter that created it.
 */
package com.evrotia.gopim.facebook;

import com.evrotia.gopim.cache.AsyncLoadView;

public class PhotoViewHolder {
    public AsyncLoadView imageView;

    final PhotoGridAdapter adapter;

    public PhotoViewHolder(PhotoGridAdapter adapter) {
        super();
        this.adapter = adapter;
    }

}
