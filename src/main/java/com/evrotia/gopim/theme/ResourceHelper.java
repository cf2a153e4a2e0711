package com.evrotia.gopim.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides methods for accessing resources packaged inside the theme's package.
 * The context of the theme's package must be provided to these methods.
 */
public class ResourceHelper extends ResourceBase {

	public ResourceHelper() {
	}

	/**
	 * Retrieves the system resource identifier for the given theme resource
	 * name.
	 * 
	 * @param name
	 *            Name of the theme resource.
	 * @param packageContext
	 *            Context of the theme's package.
	 * @return System resource identifier, or -1 if the name is not a resource
	 *         reference.
	 */
	@Override
	public int getResourceId(String name, Context packageContext) {
		// Returns 0 for a null name and -1 for a name without a leading '@'. Otherwise it returns
		// getIdentifier's result, which is 0 when nothing matches.
		int id = 0;

		if (name != null) {
			if (name.charAt(0) == '@') {
				// "@android:drawable/foo" gives package "android", type "drawable" and name "foo".
				// "@drawable/tab_bg" has no ':', so fromIdx becomes 0, the type starts at index 1,
				// and the theme's own package is searched.
				int fromIdx = name.indexOf(":");
				String packageName = packageContext.getPackageName();

				if (fromIdx != -1) {
					packageName = name.substring(1, fromIdx);
				} else {
					fromIdx = 0;
				}

				int idx = name.indexOf("/");

				if (idx == -1) {
					return 0;
				}

				String type = name.substring(fromIdx + 1, idx);
				String idName = name.substring(idx + 1);

				Resources res = packageContext.getResources();
				id = res.getIdentifier(idName, type, packageName);
			} else {
				id = -1;
			}
		}

		return id;
	}

	/**
	 * Decodes a bitmap image from the theme's resources.
	 * 
	 * @param packageContext
	 *            Context of the theme's package.
	 * @param resourceID
	 *            ID of the resource containing the bitmap.
	 * @param value
	 *            A TypedValue in which to place the resource information.
	 * @param outPadding
	 *            A Rect in which to place the padding information for 9-patch
	 *            images.
	 * @return The bitmap, or null if the bitmap could not be read.
	 */
	@Override
	public Bitmap decodeBitmap(Context packageContext, int resourceID,
			TypedValue value, Rect outPadding) {
		Resources res = packageContext.getResources();

		try {
			// Resolving references fills value.string with the file path and sets the density that
			// decodeResourceStream uses for scaling.
			res.getValue(resourceID, value, true);
		} catch (Resources.NotFoundException nfe) {
			nfe.printStackTrace();
			return null;
		}

		InputStream inputStream = null;

		try {
			inputStream = res.openRawResource(resourceID, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (inputStream != null) {
			Bitmap bitmap = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();

			// Bitmaps are scaled for the screen density ThemeManager read from system properties.
			// That value is 0 until ThemeManager has been constructed.
			int w = ThemeManager.screenDensity;
			opts.inScreenDensity = w;

			// An OutOfMemoryError is swallowed, so the method returns null; callers then build no
			// drawable.
			try {
				bitmap = BitmapFactory.decodeResourceStream(res, value,
						inputStream, outPadding, opts);
			} catch (OutOfMemoryError oome) {
			}

			// The stream is closed on both paths, after a good decode and after a failed one.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ex1) {
				}
			}

			return bitmap;
		}

		return null;
	}

	/**
	 * Retrieves the RGB color value of the theme resource specified by the
	 * given resource ID.
	 * 
	 * @param packageContext
	 *            Context of the theme's package.
	 * @param resourceID
	 *            Resource ID of the color value.
	 * @return The color, or 0 if the resource was not found.
	 */
	@Override
	public int getColor(Context packageContext, int resourceID) {
		// 0 is also transparent black, so a missing color cannot be told apart from a transparent
		// one.
		int color = 0;

		try {
			Resources res = packageContext.getResources();
			color = res.getColor(resourceID);
		} catch (Resources.NotFoundException nfe) {
			nfe.printStackTrace();
		}

		return color;
	}

	/**
	 * Retrieves the type and data associated with the specified resource ID.
	 * 
	 * @param packageContext
	 *            Context of the theme's package.
	 * @param resourceID
	 *            System resource identifier.
	 * @param value
	 *            A TypedValue in which to place the resource data information.
	 */
	@Override
	public void getResourceValue(Context packageContext, int resourceID,
			TypedValue value) {
		Resources res = packageContext.getResources();

		try {
			res.getValue(resourceID, value, true);
		} catch (Resources.NotFoundException nfe) {
			// An empty string keeps callers that call value.string.toString() from getting null.
			// value.type keeps whatever it held before.
			value.string = "";
			nfe.printStackTrace();
		}
	}

	/**
	 * Retrieves the drawable for the theme resource specified by the given ID.
	 * 
	 * @param packageContext
	 *            Context of the theme's package.
	 * @param resourceID
	 *            ID of the theme resource.
	 * @return The drawable, or null if the resource was not found.
	 */
	@Override
	public Drawable getDrawable2(Context packageContext, int resourceID) {
		// Returns null when the resource is missing, so callers must handle a null drawable.
		Drawable drawable = null;

		try {
			Resources res = packageContext.getResources();
			drawable = res.getDrawable(resourceID);
		} catch (Resources.NotFoundException nfe) {
			nfe.printStackTrace();
		}

		return drawable;
	}

	/**
	 * Retrieves the name for the theme resource specified by the given ID.
	 * 
	 * @param packageContext
	 *            Context of the theme's package.
	 * @param resourceID
	 *            ID of the theme resource.
	 * @return The resource name, or null if the resource was not found.
	 */
	@Override
	public String getResourceName2(Context packageContext, int resourceID) {
		String s = null;

		try {
			Resources res = packageContext.getResources();
			s = res.getResourceName(resourceID);
		} catch (Resources.NotFoundException nfe) {
			nfe.printStackTrace();
		}

		return s;
	}
}
