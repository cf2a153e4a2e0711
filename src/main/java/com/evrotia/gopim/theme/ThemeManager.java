package com.evrotia.gopim.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.gosms.modules.packages.PackageUtils;
import com.evrotia.gopim.settings.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads theme resources, applies them to views and caches decoded bitmaps
 * per activity.
 */
public class ThemeManager {

	/**
	 * Fallback package for every resource a theme lacks, and the theme restored when the saved one
	 * is no longer installed.
	 */
	public static String defaultThemePackage = "com.evrotia.gopim";
	/**
	 * Incremented on every changeTheme, so a change in this value shows that the theme has been
	 * switched since it was last read.
	 */
	public static int themeVersion = 1;
	/**
	 * Set in the constructor and read by ResourceHelper.decodeBitmap.
	 */
	public static int screenDensity;

	private static ThemeManager instance;
	private ThemeResourceSource currentTheme;

	private Map themeMap = null;

	private int themeCount = 0;

	private Context appContext;

	private HashMap listsByActivity;

	private HashMap themeSources;

	private BitmapCache bitmapCache;

	private ArrayList listeners;

	private String currentThemePackage;

	private ThemeManager(Context context) {
		this.appContext = context;
		screenDensity = getDefaultDensity();
		listsByActivity = new HashMap();
		themeSources = new HashMap();
		bitmapCache = new BitmapCache();
		listeners = new ArrayList();

		// The same preference key is written by changeTheme.
		currentThemePackage = AppPreferences.getInstance().getString("theme_curtheme_pkg_name", defaultThemePackage);
		// Fall back to the default theme when the saved one is no longer installed
		if(!PackageUtils.isAppPackageInstalled(currentThemePackage)){
			currentThemePackage = defaultThemePackage;
			AppPreferences.getInstance().putString("theme_curtheme_pkg_name", defaultThemePackage);
		}
		// This source is not put in themeSources, so getThemeSource for the same name builds a
		// second instance.
		this.currentTheme = new ThemePackageSource(appContext, currentThemePackage);
	}

	/**
	 * Returns the one and only instance of the ThemeManager.
	 */
	public static ThemeManager getInstance(Context context) {
		if (instance == null) {
			// Holds the application context rather than the caller's context, so the singleton
			// never keeps an Activity alive.
			instance = new ThemeManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Makes the given theme package the current theme.
	 * 
	 * @param themeName
	 *            Package name of the theme.
	 */
	public void loadThemeSource(String themeName){
		 ThemePackageSource themePackageSource = new ThemePackageSource(appContext, themeName);
		 this.currentTheme = themePackageSource;
		 themeSources.put(themeName, themePackageSource);
	}
	
	/**
	 * Returns the package name of the current theme, or null if none is set.
	 */
	public String getCurrentThemeName(){
		if(currentTheme != null){
			return currentTheme.getThemeName();
		}else{
			return null;
		}
	}
	
	public ThemeResourceSource getCurrentTheme() {
		if(currentTheme == null){
			currentTheme = getThemeSource(ThemeManager.defaultThemePackage);
		}
		return currentTheme;
	}

	public ThemeResourceSource getThemeSource(String theme) {

		ThemeResourceSource source = (ThemeResourceSource) themeSources
				.get(theme);

		if (source == null) {
			source = new ThemePackageSource(appContext, theme);
			this.themeSources.put(theme, source);
		}
		return source;
	}

	/**
	 * Returns the drawable for the given resource name, falling back to the
	 * default theme when the theme lacks the resource.
	 */
	public Drawable getDrawable(ThemeResourceSource theme, String resName,
			Activity activity) {
		Drawable drawable = null;
		if (theme == null)
			return drawable;
		int resId;

		resId = theme.getResourceId(resName);

		// A value of 0 or below covers both "not found" (0) and "not an @ reference" (-1). The
		// lookup is retried once in the default package.
		if (resId <= 0) {
			theme = getThemeSource(ThemeManager.defaultThemePackage);

			resId = theme.getResourceId(resName);
		}

		return resolveDrawable(theme, resId, activity);
	}

	/**
	 * Loads PNG and JPG resources through the bitmap cache; everything else
	 * directly from the theme.
	 */
	private Drawable resolveDrawable(ThemeResourceSource source, int resId,
			Activity activity) {

		Drawable d = null;

		TypedValue value = new TypedValue();
		source.getResources();
		source.getResourceValue(resId, value);

		// Types 28 to 31 are TypedValue's color-int types. Inline colors have no file path, so
		// they are loaded straight from the theme.
		if (value.type >= 28 && value.type <= 31) {
			d = source.getDrawable(resId);
		} else {

			// value.string is "" when the lookup failed, so the suffix checks fail. A ".9.png"
			// nine-patch ends in ".png" and is cached.
			String path = value.string.toString();
			if (path.endsWith(".png") || path.endsWith(".jpg")) {

				// The activity's hashCode is the key for its release list. releaseActivity needs
				// the same activity to free these bitmaps.
				d = loadDrawable(source, value, resId, path, null,
						activity.hashCode());
			} else {
				d = source.getDrawable(resId);
			}
		}

		return d;
	}

	/**
	 * Builds a drawable from the cached bitmap, decoding and caching it first
	 * if needed, and records the cache key for the given activity hash.
	 */
	private Drawable loadDrawable(ThemeResourceSource source, TypedValue value,
			int resId, String path, BitmapFactory.Options options, int hashCode) {

		int resKeyId;
		Drawable d = null;

		// The key is the hash of the full "package:type/name", so the same name in two theme
		// packages gets two keys. Names whose hash codes are equal share one entry.
		resKeyId = source.getResourceName(resId).hashCode();
		CacheEntry ce = bitmapCache.acquire(resKeyId);

		if (ce != null) {

			// The cache does not store the chunk, so it is read back from the bitmap every time.
			byte[] chunk = ce.bitmap.getNinePatchChunk();
			if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
				chunk = null;
			}

			d = makeDrawable(source.getResources(), ce.bitmap, chunk,
					ce.padding, path);
			// Each acquire and each put is recorded here, one list element per reference. This
			// keeps releaseActivity's decrements in balance with refCount.
			trackCacheKey(hashCode, resKeyId);

		} else {
			Rect outPadding = new Rect();
			Bitmap bitmap = source.decodeBitmap(resId, value, outPadding);

			if (bitmap != null) {
				bitmapCache.put(resKeyId, bitmap, outPadding);
				byte[] chunk = bitmap.getNinePatchChunk();
				if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
					chunk = null;
					// Plain bitmaps get no padding. The Rect passed to put above is still stored
					// with the entry.
					outPadding = null;
				}

				d = makeDrawable(source.getResources(), bitmap, chunk,
						outPadding, path);
				trackCacheKey(hashCode, resKeyId);
			}

		}
		return d;
	}

	/**
	 * Nine-patch bitmaps become RecyclableNinePatchDrawable and all others become ThemeDrawable.
	 * resetPadding zeroes view padding only for the latter.
	 */
	private Drawable makeDrawable(Resources res, Bitmap bitmap,
			byte[] chunk, Rect outPadding, String path) {
		if (chunk != null) {
			return new RecyclableNinePatchDrawable(res, bitmap, chunk,
					outPadding, path);
		} else {
			return new ThemeDrawable(res, bitmap);
		}
	}

	/**
	 * Returns the logical density of the display.
	 * 
	 * @return The density value.
	 */
	private int getDefaultDensity() {
		// The emulator property wins over the device property.
		return SystemProperties.getInt("qemu.sf.lcd_density", SystemProperties.getInt("ro.sf.lcd_density", DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Remembers that the activity with the given hash uses the cache key.
	 */
	private void trackCacheKey(int hashCode, int resKey) {

		ArrayList cacheKeyList = (ArrayList) this.listsByActivity
				.get(hashCode);

		if (cacheKeyList == null) {
			cacheKeyList = new ArrayList();
			this.listsByActivity.put(hashCode, cacheKeyList);
		}

		// The same key can appear many times, once for each reference taken.
		cacheKeyList.add(resKey);
	}

	/**
	 * Returns the color for the given resource name, falling back to the
	 * default theme when the theme lacks the resource.
	 */
	public int getThemeColor(ThemeResourceSource theme, String resName) {

		int id;

		id = theme.getResourceId(resName);

		if (id <= 0) {
			theme = getThemeSource(ThemeManager.defaultThemePackage);

			id = theme.getResourceId(resName);
		}

		return theme.getColorValue(id);
	}

	/**
	 * Releases any bitmaps used by the specified activity.
	 * 
	 * @param activity
	 *            Activity to release.
	 */
	public void releaseActivity(Activity activity) {

		ArrayList cacheKeyList = (ArrayList) this.listsByActivity
				.get(activity.hashCode());
		if (cacheKeyList != null) {
			int[] keyArray = new int[cacheKeyList.size()];

			for (int i = 0; i < cacheKeyList.size(); ++i) {
				keyArray[i] = (Integer) cacheKeyList.get(i);
			}

			bitmapCache.release(keyArray);
			this.listsByActivity.remove(activity.hashCode());
		}
	}

	/**
	 * Clears all entries in this cache.
	 */
	public void clearCache() {

		// Recycles every cached bitmap, including those still shown. Views must load their
		// drawables again afterwards.
		bitmapCache.clear();

		Iterator iter = this.listsByActivity.keySet().iterator();

		while (iter.hasNext()) {
			Integer key = (Integer) iter.next();
			ArrayList c = (ArrayList) listsByActivity.get(key);

			c.clear();
		}

		listsByActivity.clear();
	}

	/**
	 * Sets the specified view's background.
	 * 
	 * @param v
	 *            View to set.
	 * @param d
	 *            Drawable to set for the view's background.
	 */
	public void setBackground(View v, Drawable d) {

		if (v != null) {
			v.setBackgroundDrawable(d);
			resetPadding(v);
			// The animation is started from a pre-draw listener, once the view is about to draw.
			if (d != null && d instanceof AnimationDrawable) {
				v.getViewTreeObserver()
						.addOnPreDrawListener(
								new ThemeAnimationStarter(this, v));
			}
		}
	}

	/**
	 * Sets the specified ImageView's source.
	 * 
	 * @param view
	 *            ImageView to set.
	 * @param d
	 *            Drawable to set for the view's image.
	 */
	public void setImage(ImageView view, Drawable d) {
		if (view != null) {
			view.setImageDrawable(d);
		}
	}

	/**
	 * Sets the specified TextView's text color.
	 * 
	 * @param v
	 *            TextView to set.
	 * @param color
	 *            Text color.
	 */
	public void setTextColorTheme(TextView v, int color) {
		if (v != null) {
			v.setTextColor(color);
		}
	}

	/**
	 * Sets the specified TextView's hint color.
	 * 
	 * @param tv
	 *            TextView to set.
	 * @param color
	 *            Hint text color.
	 */
	public void setHintColorTheme(TextView tv, int color) {
		if (tv != null) {
			tv.setHintTextColor(color);
		}
	}

	/**
	 * Clears the padding of views whose background is a plain bitmap or color.
	 */
	public void resetPadding(View v) {
		// Nine-patch backgrounds keep the padding they bring. Bitmap and color backgrounds get
		// zero padding, which also discards padding set in the layout.
		Drawable d = v.getBackground();
		if(d instanceof ThemeDrawable || d instanceof ColorDrawable) {
			v.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Change theme
	 * 
	 * @param themeName
	 *            Package name of the new theme.
	 */
	public void changeTheme(String themeName) {
		// The order matters. The old bitmaps are recycled and the cached sources dropped first.
		// The new choice is then saved and made current before listeners run, so they reload from
		// the new theme.
		themeVersion++;
		clearCache();
		themeSources.clear();
		AppPreferences.getInstance().putString("theme_curtheme_pkg_name", themeName);
		loadThemeSource(themeName);
		for (int i = 0; i < listeners.size(); i++) {
			ThemeChangeListener l = (ThemeChangeListener) listeners.get(i);
			if (l != null) {
				l.changeTheme(themeName);
			}

		}
	}

	/**
	 * Listeners are held until removeListener is called with the same object.
	 */
	public void addListener(ThemeChangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ThemeChangeListener listener) {
		listeners.remove(listener);
	}

	// Names under which callers reach the methods above.

	public static String DEFAULT_THEME_PACKAGE = defaultThemePackage;

	public void registerListener(ThemeChangeListener listener) {
		if (!listeners.contains(listener)) addListener(listener);
	}

	public void setCurrentTheme(String themeName) {
		loadThemeSource(themeName);
	}

	public Drawable getThemeDrawable(ThemeResourceSource theme, String resName, Activity activity) {
		return getDrawable(theme, resName, activity);
	}

	public Drawable loadDrawable(ThemeResourceSource theme, String resName, Activity activity) {
		return getDrawable(theme, resName, activity);
	}

	public Drawable resolveThemeResource(ThemeResourceSource theme, String resName, Activity activity) {
		return getDrawable(theme, resName, activity);
	}

	public Drawable getThemeResource(ThemeResourceSource theme, String resName, Activity activity) {
		return getDrawable(theme, resName, activity);
	}

	public Drawable getDrawableTheme(ThemeResourceSource theme, String resName, Activity activity) {
		return getDrawable(theme, resName, activity);
	}

	public Drawable resolveDrawable(ThemeResourceSource theme, String resName, Activity activity) {
		return getDrawable(theme, resName, activity);
	}

	public Drawable getSelector(ThemeResourceSource theme, String resName, Activity activity) {
		return getDrawable(theme, resName, activity);
	}

	public Drawable loadThemeDrawable(ThemeResourceSource theme, String resName, Activity activity) {
		return getDrawable(theme, resName, activity);
	}

	public int getColor(ThemeResourceSource theme, String resName) {
		return getThemeColor(theme, resName);
	}

	public int getColorValue(ThemeResourceSource theme, String resName) {
		return getThemeColor(theme, resName);
	}

	public int getColorTheme(ThemeResourceSource theme, String resName) {
		return getThemeColor(theme, resName);
	}

	public int loadColor(ThemeResourceSource theme, String resName) {
		return getThemeColor(theme, resName);
	}

	public int resolveColor(ThemeResourceSource theme, String resName) {
		return getThemeColor(theme, resName);
	}

	public void applyBackground(View v, Drawable d) {
		setBackground(v, d);
	}

	public void setViewBackground(View v, Drawable d) {
		setBackground(v, d);
	}

	public void applyDrawable(View v, Drawable d) {
		setBackground(v, d);
	}

	public void setViewDrawable(View v, Drawable d) {
		setBackground(v, d);
	}

	public void applyThemeResource(View v, Drawable d) {
		setBackground(v, d);
	}

	public void applyTheme(View v, Drawable d) {
		setBackground(v, d);
	}

	public void setBackgroundTheme(View v, Drawable d) {
		setBackground(v, d);
	}

	public void applyThemeDrawable(View v, Drawable d) {
		setBackground(v, d);
	}

	public void applyThemeBackground(View v, Drawable d) {
		setBackground(v, d);
	}

	public void setDrawableTheme(View v, Drawable d) {
		setBackground(v, d);
	}

	public void setImageDrawable(ImageView view, Drawable d) {
		setImage(view, d);
	}

	public void applyImageDrawable(ImageView view, Drawable d) {
		setImage(view, d);
	}

	public void applyImage(ImageView view, Drawable d) {
		setImage(view, d);
	}

	public void applyTextColor(TextView v, int color) {
		setTextColorTheme(v, color);
	}

	public void applyColor(TextView v, int color) {
		setTextColorTheme(v, color);
	}

	public void setTextColor(TextView v, int color) {
		setTextColorTheme(v, color);
	}

	public void setHintTextColor(TextView tv, int color) {
		setHintColorTheme(tv, color);
	}

	public void setHintColor(TextView tv, int color) {
		setHintColorTheme(tv, color);
	}

	public void applyHintColor(TextView tv, int color) {
		setHintColorTheme(tv, color);
	}
}
