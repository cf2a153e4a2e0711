/*
 * Holds one ImageCache, created when the class loads, and returns that same instance to every
 * caller.
 */
package com.evrotia.gopim.facebook;

import com.evrotia.gopim.cache.ImageCache;

/**
 * 缓存服务类,并且提供获得缓存服务的公共方法
 */
public class CacheProvider {

	private static ImageCache imageCache = new ImageCache();
	
	public static ImageCache getImageCache() {
		return imageCache;
	}
}
