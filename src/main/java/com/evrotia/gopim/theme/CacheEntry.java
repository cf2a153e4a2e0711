package com.evrotia.gopim.theme;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Represents an entry in a bitmap cache.
 */
public class CacheEntry {

	public Bitmap bitmap;
	public Rect padding;

	/**
	 * Changed only by BitmapCache's put, acquire and release.
	 */
	int refCount;
	final BitmapCache owner;

	public CacheEntry(BitmapCache owner) {
		this.owner = owner;
	}

}
