/*
 * Shows three theme packages in a grid and lets the user choose one. Tapping a package that is not
 * installed asks to download it; tapping an installed package other than the current theme asks to
 * apply it. Both confirm listeners receive the grid position. loadTheme styles the top bar, back
 * button and title through ThemeManager from the inherited mCurTheme, and changeTheme rebuilds
 * that source and styles them again.
 */
package com.evrotia.gopim.theme;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.gosms.modules.packages.PackageUtils;
import com.evrotia.gopim.R;
import com.evrotia.gopim.dialog.DialogUtils;

public class ThemeSelectActivity extends ThemeFragmentActivity implements AdapterView.OnItemClickListener {
    /**
     * onItemClick indexes this array with the grid position, so the grid must show no more than
     * these three entries, in this order.
     */
    public static final String[] THEME_PACKAGE_NAME = { "com.evrotia.gopim",
            "com.gopim.theme.black", "com.gopim.theme.pink" };
    public static final String pinkLinkurl = "http://downloads.example/themes/pink.apk";
    public static final String blackLinkurl = "http://downloads.example/themes/black.apk";
    private View backButton = null;
    private GridView gridView;
    ThemeGridAdapter themeAdapter;

    private ImageView backIcon;
    private TextView titleText;
    private View topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.theme_select_layout);
	themeAdapter = new ThemeGridAdapter(this);
	backButton = findViewById(R.id.large_back);
	topBar = findViewById(R.id.layout_topbar);
	backIcon = (ImageView) findViewById(R.id.back);
	titleText = (TextView) findViewById(R.id.top_title);
	// Runs after the four styled views are found. Called any earlier, it would pass nulls, which
	// setBackground and setTextColorTheme silently skip.
	loadTheme();
	gridView = (GridView) findViewById(R.id.theme_select);
	gridView.setAdapter(themeAdapter);
	backButton.setOnClickListener(new BackClickListener(this));
	gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }

    @Override
    protected void onResume() {
	// notifyDataSetChanged makes the grid query the adapter again each time the activity returns
	// to the foreground.
	super.onResume();
	if(themeAdapter != null) {
	    themeAdapter.notifyDataSetChanged();
	}
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
	boolean checked = PackageUtils.isAppPackageInstalled(THEME_PACKAGE_NAME[position]);
	if (!checked) {
	    DialogUtils.showConfirmDialog(this, R.string.theme_setting_download_title,
		    R.string.theme_setting_sure_download, new DownloadConfirmListener(this, position));
	} else {
	    // Tapping the theme already in use does nothing.
	    if (!(mThemeManager.getCurrentThemeName()).equals(THEME_PACKAGE_NAME[position])) {
		DialogUtils.showConfirmDialog(this, R.string.theme_setting_apply_title,
			R.string.theme_setting_sure_apply,
			new ApplyConfirmListener(this, position));
	    }
	}
    }

    @Override
    public void changeTheme(String themePackage) {
	// Builds a fresh ThemePackageSource with this activity as its context, rather than reusing
	// ThemeManager's cached source for the package.
	mCurTheme = new ThemePackageSource(this, themePackage);
	loadTheme();

    }

    @Override
    public void loadTheme() {

	mThemeManager.setBackground(backIcon, getDrawable(ResourceKeys.back));
	mThemeManager.setBackground(topBar, getDrawable(ResourceKeys.tabBg));
	mThemeManager.setBackground(backButton, getDrawable(ResourceKeys.tabSelector));

	mThemeManager.setTextColorTheme(titleText,
		mThemeManager.getThemeColor(mCurTheme, ResourceKeys.white));
    }

    public Drawable getDrawable(String name) {
	// Passing this activity records decoded bitmaps under its hash code, so that releaseActivity
	// can release them for it.
	return mThemeManager.getDrawable(mCurTheme, name, this);
    }

}
