package com.evrotia.gopim.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.GridView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.main.AppModuleManagerImpl;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.testutil.DataTestApp;
import com.jb.gosms.modules.app.AppModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The theme picker: the current (default) theme is left alone, a theme that is not installed
 * offers its download; only the app's own package is installed under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class ThemeSelectActivityTest {

    @Test
    public void currentThemeStaysAndMissingThemeOffersDownload() {
        AppModule.init(new AppModuleManagerImpl());
        ThemeSelectActivity a = Robolectric.buildActivity(ThemeSelectActivity.class).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.theme_select);
        assertEquals(ThemeSelectActivity.THEME_PACKAGE_NAME.length, grid.getAdapter().getCount());

        // the default theme is installed and current: no prompt
        a.onItemClick(grid, null, 0, 0);
        assertNull(ShadowDialog.getLatestDialog());

        // the black theme is not installed: confirming opens its download address
        a.onItemClick(grid, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Intent download = shadowOf(a).getNextStartedActivity();
        assertEquals(Uri.parse(ThemeSelectActivity.blackLinkurl), download.getData());
        assertEquals(ThemeManager.defaultThemePackage,
                AppPreferences.getInstance().getString("theme_curtheme_pkg_name", ThemeManager.defaultThemePackage));

        // once the pink theme is installed, confirming applies it and stores it
        PackageInfo pink = new PackageInfo();
        pink.packageName = ThemeSelectActivity.THEME_PACKAGE_NAME[2];
        shadowOf(a.getPackageManager()).installPackage(pink);
        a.onItemClick(grid, null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertEquals(pink.packageName, AppPreferences.getInstance().getString("theme_curtheme_pkg_name", ""));
        assertEquals(pink.packageName, a.mThemeManager.getCurrentThemeName());
    }
}
