package com.evrotia.gopim.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Defines a set of methods for accessing theme resources.
 */
public interface ThemeResourceSource {

	/**
	 * Returns the name of the theme.
	 */
	public String getThemeName();

	/**
	 * Returns the theme's resources object.
	 */
	public Resources getResources();

	/**
	 * Returns a drawable with the theme's image.
	 * 
	 * @param index
	 *            ID of the resource.
	 */
	public Drawable getDrawable(int index);

	/**
	 * Returns the RGB color value of a resource.
	 * 
	 * @param index
	 *            ID of the resource.
	 */
	public int getColorValue(int index);

	/**
	 * Returns the system resource identifier for a given resource name.
	 * 
	 * @param name
	 *            Name of the resource.
	 */
	public int getResourceId(String name);

	/**
	 * Returns the name of a resource specified by resource ID.
	 * 
	 * @param index
	 *            ID of the resource.
	 */
	public String getResourceName(int index);

	/**
	 * Retrieves the type and data associated with a resource.
	 * 
	 * @param index
	 *            System resource identifier.
	 * @param value
	 *            A TypedValue in which to place the resource data information.
	 */
	public void getResourceValue(int index, TypedValue value);

	/**
	 * Returns a decoded bitmap.
	 * 
	 * @param index
	 *            System resource identifier.
	 * @param value
	 *            A TypedValue in which to place the resource data information.
	 * @param outPadding
	 *            If a bitmap has a 9 patch, retrieves the padding from the
	 *            NinePatch chunk.
	 */
	public Bitmap decodeBitmap(int index, TypedValue value, Rect outPadding);

}
