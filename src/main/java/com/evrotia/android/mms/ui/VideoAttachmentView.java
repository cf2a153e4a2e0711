package com.evrotia.android.mms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/**
 * Video part of an MMS: gives the thumbnail shown in the message list.
 */
public class VideoAttachmentView {

	/**
	 * The first frame of the video at uri, or null when it cannot be read.
	 */
	public static Bitmap createVideoThumbnail(Context context, Uri uri) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(context, uri);
			bitmap = retriever.getFrameAtTime(-1);
		} catch (RuntimeException ex) {
			// Not a readable video: the caller shows its placeholder.
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
				// already released
			}
		}
		return bitmap;
	}
}
