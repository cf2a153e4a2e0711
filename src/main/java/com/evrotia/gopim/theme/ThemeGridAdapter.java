package com.evrotia.gopim.theme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.jb.gosms.modules.packages.PackageUtils;

/**
 * One cell per entry of ThemeSelectActivity.THEME_PACKAGE_NAME: preview, name, and whether the
 * theme is current, installed or still to download.
 */
class ThemeGridAdapter extends BaseAdapter {
	private static final int[] PREVIEWS = { R.drawable.theme_preview_default,
			R.drawable.theme_preview_black, R.drawable.theme_preview_pink };
	private static final int[] NAMES = { R.string.theme_name_default, R.string.theme_name_black,
			R.string.theme_name_pink };

	final ThemeSelectActivity activity;

	ThemeGridAdapter(ThemeSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return ThemeSelectActivity.THEME_PACKAGE_NAME.length;
	}

	@Override
	public Object getItem(int position) {
		return ThemeSelectActivity.THEME_PACKAGE_NAME[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.theme_grid_item, parent, false);
		}
		String pkg = ThemeSelectActivity.THEME_PACKAGE_NAME[position];
		((ImageView) convertView.findViewById(R.id.theme_preview)).setImageResource(PREVIEWS[position]);
		((TextView) convertView.findViewById(R.id.theme_name)).setText(NAMES[position]);
		int state;
		if (pkg.equals(activity.mThemeManager.getCurrentThemeName())) {
			state = R.string.theme_state_current;
		} else if (PackageUtils.isAppPackageInstalled(pkg)) {
			state = R.string.theme_state_installed;
		} else {
			state = R.string.theme_state_download;
		}
		((TextView) convertView.findViewById(R.id.theme_state)).setText(state);
		return convertView;
	}
}
