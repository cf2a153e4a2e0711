package com.evrotia.gopim.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Access to the resources of a theme package, given that package's context.
 */
public abstract class ResourceBase {

	public abstract int getResourceId(String name, Context packageContext);

	public abstract Bitmap decodeBitmap(Context packageContext, int resourceID,
			TypedValue value, Rect outPadding);

	public abstract int getColor(Context packageContext, int resourceID);

	public abstract void getResourceValue(Context packageContext, int resourceID,
			TypedValue value);

	public abstract Drawable getDrawable2(Context packageContext, int resourceID);

	public abstract String getResourceName2(Context packageContext, int resourceID);
}
