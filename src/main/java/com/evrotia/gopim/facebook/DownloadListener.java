package com.evrotia.gopim.facebook;

import android.graphics.Bitmap;

/**
 * Receives the downloaded bitmap, which is null on failure, plus progress updates.
 */
public abstract interface DownloadListener {
	public abstract void onFinish(Bitmap bitmap);
	
	//progress of range from 0 to 1
	public abstract void onUpdateProgress(float value);
}
