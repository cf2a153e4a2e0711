/*
 * Serves avatar bitmaps by URL from a shared map of soft references, and falls back to an
 * asynchronous download that reports to a listener.
 */
package com.evrotia.gopim.facebook;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AvatarCache {
	private static AvatarCache instance = null;
	private HashMap cache;
	private List pending;

	public static AvatarCache getInstance() {
		if (instance == null)
			instance = new AvatarCache();
		return instance;
	}

	public AvatarCache() {
		this.pending = new ArrayList();
		this.cache = new HashMap();
	}

	public Bitmap load(DownloadListener listener, String url) {
		if (this.cache.containsKey(url)) {
			SoftReference reference = (SoftReference) this.cache.get(url);
			// The garbage collector may have cleared the reference, so a null here falls through
			// to a fresh download. A null return means the bitmap will arrive later through
			// listener.onFinish.
			Bitmap bitmap = (Bitmap) reference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}

		(new BitmapDownloadTask(this, listener)).execute(new String[] { url });
		return null;
	}
}
