package com.evrotia.android.mms.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Map;

/**
 * A view that shows the parts of an MMS slide (image, video, audio, text); presenters call it
 * back with each part they find.
 */
public interface SlideViewInterface extends ViewInterface {
	void setImage(String name, Bitmap bitmap);

	void setImageRegionFit(String fit);

	void setImageVisibility(boolean visible);

	void setVideo(String name, Uri video);

	void setVideoVisibility(boolean visible);

	void startVideo();

	void stopVideo();

	void pauseVideo();

	void seekVideo(int seekTo);

	void setAudio(Uri audio, String name, Map extras);

	void startAudio();

	void stopAudio();

	void pauseAudio();

	void seekAudio(int seekTo);

	void setText(String name, String text);

	void setTextVisibility(boolean visible);
}
