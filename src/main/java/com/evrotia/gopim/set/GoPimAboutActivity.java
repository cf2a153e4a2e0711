/*
 * Shows the app version name from UpdateConfig under a themed top bar, with a back button that
 * leaves the screen. Views are looked up once in initViews; loadTheme then applies the current
 * theme to them, and changeTheme reapplies it when the theme changes.
 */
package com.evrotia.gopim.set;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.theme.ThemePackageSource;
import com.evrotia.gopim.update.UpdateConfig;

public class GoPimAboutActivity extends ThemeFragmentActivity implements OnClickListener {

	private TextView versionView;
	private LinearLayout backButton;
	private TextView titleView;
	private ImageView backIcon;
	private View topTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about_gopim_new);

		initViews();
		loadTheme();
		setupExtras();
	}

	private void initViews() {
		versionView = (TextView) findViewById(R.id.version);
		backButton = (LinearLayout) findViewById(R.id.large_back);
		topTab = (View) findViewById(R.id.top_tab);
		backIcon = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.top_title);
		
		// Opaque dark gray, set in code and not part of the theme.
		versionView.setTextColor(0xFF505050);
		versionView.setText(UpdateConfig.versionName);
		backButton.setOnClickListener(this);
	}
	
	private void setupExtras() {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.large_back:
				// Uses the inherited back handling, so the back button behaves like system back.
				super.onBackPressed();
				break;
		}
	}
	
	/**
	 * Rebuilds the theme source from the package name and reapplies it to the top bar views.
	 */
	@Override
	public void changeTheme(String theme) {
		mCurTheme = new ThemePackageSource(this, theme);
		loadTheme();
	}

	/**
	 * Applies theme drawables to the back icon, top tab and back button, and the theme's white
	 * color to the title.
	 */
	@Override
	public void loadTheme() {
		mThemeManager.setViewBackground(backIcon,getDrawable(ResourceKeys.back)); 
		mThemeManager.setViewBackground(topTab, getDrawable(ResourceKeys.topBarBg));
		mThemeManager.setViewBackground(backButton, getDrawable(ResourceKeys.tabSelector));
		mThemeManager.setTextColor(titleView, mThemeManager.getColor(mCurTheme, ResourceKeys.white));
	}
	
	/**
	 * Takes a theme resource key, not an Android resource id, and resolves it for the current
	 * theme.
	 */
	public Drawable getDrawable(String one) {
		return mThemeManager.getDrawable(mCurTheme, one, GoPimAboutActivity.this);
	}
}
