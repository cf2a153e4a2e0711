/*
 * A nine-patch drawable that ThemeManager.makeDrawable builds over cached bitmaps. It keeps its
 * own reference to the bitmap so that drawing can stop once BitmapCache recycles that bitmap on
 * release or clear.
 */
package com.evrotia.gopim.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

public class RecyclableNinePatchDrawable extends NinePatchDrawable {
	private Bitmap bitmap;

	public RecyclableNinePatchDrawable(Resources res, Bitmap bitmap,
			byte[] chunk, Rect padding, String srcName) {
		super(res, bitmap, chunk, padding, srcName);
		this.bitmap = bitmap;
	}

	/**
	 * Draws only while the underlying bitmap has not been recycled.
	 */
	@Override
	public void draw(Canvas canvas) {
		// When the bitmap is recycled nothing is drawn, because Android throws if a canvas draws a
		// recycled bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			super.draw(canvas);
		}
	}
}
