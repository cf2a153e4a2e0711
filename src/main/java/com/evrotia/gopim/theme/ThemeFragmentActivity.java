package com.evrotia.gopim.theme;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import lang.PimFragmentActivity;

/**
 * Base of every themed screen: holds the shared ThemeManager and the current theme source, and
 * listens for theme changes until the activity is destroyed.
 */
public abstract class ThemeFragmentActivity extends PimFragmentActivity implements
		ThemeChangeListener {

	public ThemeManager mThemeManager;

	/**
	 * Subclasses may replace it with a ThemePackageSource of a newly chosen theme.
	 */
	public ThemeResourceSource mCurTheme;

	/**
	 * Set before the subclass body runs, since subclasses read mCurTheme while building views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mThemeManager = ThemeManager.getInstance(this);
		mCurTheme = mThemeManager.getCurrentTheme();
		mThemeManager.addListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		mThemeManager.removeListener(this);
		mThemeManager.releaseActivity(this);
		super.onDestroy();
	}

	/**
	 * Applies the current theme's resources to the activity's views.
	 */
	public abstract void loadTheme();

	/**
	 * Takes the newly chosen theme and applies it; screens that do more override it.
	 */
	@Override
	public void changeTheme(String packageName) {
		mCurTheme = new ThemePackageSource(this, packageName);
		loadTheme();
	}

	public Drawable getDrawable(String key) {
		return mThemeManager.getDrawable(mCurTheme, key, this);
	}
}
