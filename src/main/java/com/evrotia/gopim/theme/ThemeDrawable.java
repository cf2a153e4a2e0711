package com.evrotia.gopim.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * Plain (non nine-patch) theme bitmap. BitmapCache can recycle the bitmap while a view still holds
 * this drawable, so drawing is skipped once it is recycled.
 */
public class ThemeDrawable extends BitmapDrawable {

	public ThemeDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	@Override
	public void draw(Canvas canvas) {
		Bitmap bitmap = getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			super.draw(canvas);
		}
	}
}
