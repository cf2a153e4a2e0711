/*
 * Loads a native library once per process and exposes a single lazily built instance whose native
 * side is initialised from a raw resource. getInstance returns null when the library failed to
 * load, when the context is null, or when initialisation returns nonzero. A failed attempt leaves
 * no instance behind, so a later call tries again.
 */
package com.evrotia.gopim.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import java.io.FileDescriptor;
import java.io.IOException;

public class Hanzi2Pinyin {

	private static Hanzi2Pinyin instance = null;

	private static boolean nativeLoaded = false;

	static {
		try {
			System.loadLibrary("GOSmsHanzi2Pinyin");
			nativeLoaded = true;
		} catch (Exception e) {
			e.printStackTrace();
			nativeLoaded = false;
		} catch (Error e) {
			e.printStackTrace();
			nativeLoaded = false;
		}
	}

	protected Hanzi2Pinyin() {

	}

	public static Hanzi2Pinyin getInstance(Context context, int resourceID) {
		synchronized (Hanzi2Pinyin.class) {
			if (instance != null)
				return instance;
			if (!nativeLoaded || context == null)
				return null;
			instance = new Hanzi2Pinyin();
			// Only the resourceID of the first successful call counts; later calls return the
			// cached instance whatever id they pass.
			if (instance.initFromResource(context, resourceID) != 0) {
				instance = null;
				return null;
			}

			return instance;
		}
	}

	private int initFromResource(Context context, int resourceID) {
		AssetFileDescriptor descriptor;

		try {
			descriptor = context.getResources()
					.openRawResourceFd(resourceID);
		} catch (Resources.NotFoundException e) {
			descriptor = null;
		}
		if (null == descriptor) {
			return -1;
		} else {
			FileDescriptor fd = descriptor.getFileDescriptor();
			try {
				// The native side receives the shared file descriptor plus the resource's byte
				// offset and length within it. The descriptor is closed in finally once InitLib
				// returns.
				return InitLib(fd, (int) descriptor.getStartOffset(),
						(int) descriptor.getLength());
			} finally {
				try {
					descriptor.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private native int InitLib(FileDescriptor fd, int offset, int length);

	public native int GetHanyul(int unicode);
}
