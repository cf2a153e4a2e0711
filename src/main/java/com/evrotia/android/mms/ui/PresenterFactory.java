package com.evrotia.android.mms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Pair;

import java.io.InputStream;
import java.util.List;

/**
 * Builds the presenter that fills a slide view from the parts of an MMS
 * (a list of content type / part uri pairs, see MessageItem.mSlideshow).
 */
public class PresenterFactory {

	/**
	 * Fills its view from the model when present() is called.
	 */
	public abstract static class Presenter {
		protected final Context mContext;
		protected final ViewInterface mView;
		protected final List<Pair<String, Uri>> mModel;

		Presenter(Context context, ViewInterface view, List<Pair<String, Uri>> model) {
			mContext = context;
			mView = view;
			mModel = model;
		}

		public abstract void present();
	}

	/**
	 * Shows the first picture of the message, or else the first video, as a thumbnail.
	 */
	static class MmsThumbnailPresenter extends Presenter {
		MmsThumbnailPresenter(Context context, ViewInterface view, List<Pair<String, Uri>> model) {
			super(context, view, model);
		}

		@Override
		public void present() {
			if (!(mView instanceof SlideViewInterface) || mModel == null) {
				return;
			}
			SlideViewInterface view = (SlideViewInterface) mView;
			for (Pair<String, Uri> part : mModel) {
				if (part.first != null && part.first.startsWith("image/")) {
					view.setImage(part.second.toString(), decode(part.second));
					return;
				}
			}
			for (Pair<String, Uri> part : mModel) {
				if (part.first != null && part.first.startsWith("video/")) {
					view.setVideo(part.second.toString(), part.second);
					return;
				}
			}
		}

		private Bitmap decode(Uri uri) {
			InputStream in = null;
			try {
				in = mContext.getContentResolver().openInputStream(uri);
				return BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						// closed
					}
				}
			}
		}
	}

	public static Presenter getPresenter(String className, Context context, ViewInterface view,
			List<Pair<String, Uri>> model) {
		if ("MmsThumbnailPresenter".equals(className)) {
			return new MmsThumbnailPresenter(context, view, model);
		}
		throw new IllegalArgumentException("Unknown presenter: " + className);
	}
}
