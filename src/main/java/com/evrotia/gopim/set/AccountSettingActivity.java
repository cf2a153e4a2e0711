/*
 * Shows the account settings screen: Google and Facebook section titles, a Facebook auto-sync
 * toggle, a Facebook clear item, a manual sync item and a Google sync entry that opens the system
 * sync settings. The parent class drives setup through the initTitles, initListeners,
 * initSummaries, initViews and initState hooks. initViews2 and loadTheme then wire the top bar and
 * apply the current theme.
 */
package com.evrotia.gopim.set;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.theme.ResourceKeys;

public class AccountSettingActivity extends GoPimSettingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the superclass onCreate runs, so its views already exist by
		// then; initViews2 must run before loadTheme because loadTheme reads the fields it fills.
		setContentView(R.layout.setting_account);
		super.onCreate(savedInstanceState);
		initViews2();
		loadTheme();
	}

	@Override
	protected void initTitles() {
		setTitle(R.id.account_setting_google, getString(R.string.account_setting_google));
		setTitle(R.id.account_setting_facebook, getString(R.string.account_setting_facebook));
	}

	/**
	 * Preference key handed to registerItem for the automatic Facebook sync item.
	 */
	private final String facebookSyncAutoKey = "facebook_sync_auto";

	@Override
	protected void initListeners() {
		// The last argument is true for this auto-sync item.
		registerItem(R.id.account_setting_facebook_sync_auto, facebookSyncAutoKey,
				getString(R.string.account_setting_facebook_sync_auto_title),
				getString(R.string.account_setting_facebook_sync_auto_summary), true);
	}

	@Override
	protected void initSummaries() {
		setTitleAndSummary(R.id.account_setting_google_sync,
				getString(R.string.account_setting_google), null);
		setTitleAndSummary(R.id.account_setting_facebook_clear,
				getString(R.string.account_setting_facebook_clear_title),
				getString(R.string.account_setting_facebook_clear_summary));
		setTitleAndSummary(R.id.account_setting_facebook_sync_manual,
				getString(R.string.account_setting_facebook_sync_manual_title), null);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initState() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.large_back:
			finish();
			break;
		case R.id.account_setting_google_sync:
			// ActivityNotFoundException is swallowed, so the tap does nothing on a device with no
			// sync settings screen.
			try {
				startActivity(new Intent(Settings.ACTION_SYNC_SETTINGS));
			} catch (ActivityNotFoundException ex) {
			}
			break;
		}
		// Runs for every click, including after finish() on back, so the parent can handle its own
		// registered items.
		super.onClick(v);
	}

	private TextView titleView = null;

	private View topBar;
	private View backButton = null;

	private ImageView backIcon;

	/**
	 * Looks up the back views inside the top bar and registers this activity as click listener for
	 * back and Google sync.
	 */
	private void initViews2() {
		titleView = (TextView) this.findViewById(R.id.top_title);
		titleView.setText(R.string.account_setting_title);

		topBar = (View) this.findViewById(R.id.top_bar_);
		backButton = topBar.findViewById(R.id.large_back);
		backIcon = (ImageView) backButton.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		findViewById(R.id.account_setting_google_sync).setOnClickListener(this);
	}

	@Override
	public void loadTheme() {
		mThemeManager.setViewBackground(backIcon, getDrawable(ResourceKeys.back));
		mThemeManager.setViewBackground(topBar, getDrawable(ResourceKeys.topBarBg));
		mThemeManager.setViewBackground(backButton, getDrawable(ResourceKeys.tabSelector));
		mThemeManager.setTextColor(titleView, mThemeManager.getColor(mCurTheme, ResourceKeys.white));
	}
	/**
	 * Resolves a theme resource key through the theme manager for the current theme, not an
	 * Android resource id.
	 */
	public Drawable getDrawable(String one) {
		return mThemeManager.getDrawable(mCurTheme, one, AccountSettingActivity.this);
	}
}
