package com.evrotia.gopim.theme;

import android.content.DialogInterface;

/**
 * Makes the chosen installed theme the current one; every themed screen reloads from it.
 */
class ApplyConfirmListener implements DialogInterface.OnClickListener {
	final ThemeSelectActivity activity;
	final int position;

	ApplyConfirmListener(ThemeSelectActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.mThemeManager.changeTheme(ThemeSelectActivity.THEME_PACKAGE_NAME[position]);
		activity.themeAdapter.notifyDataSetChanged();
	}
}
