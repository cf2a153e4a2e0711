package com.evrotia.gopim.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.net.Uri;
import android.widget.GridView;

import java.io.File;

import com.evrotia.gopim.R;
import com.evrotia.gopim.Start;
import com.evrotia.gopim.testutil.ResourcePackage;
import com.evrotia.gopim.settings.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The theme picker over the started app: the current (default) theme is left alone, a theme that
 * is not installed offers its download, an installed one is applied and the open screens reload.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeSelectActivityTest {

    @Test
    public void currentThemeStaysMissingThemeOffersDownloadAndInstalledOneReloadsScreens() throws Exception {
        Start.seed();
        Activity main = Start.launch();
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

        // once the pink theme (its own tab bar: a dark square) is installed, confirming applies it
        // and stores it, and the open main screen reloads its tab bar from it
        String pink = ThemeSelectActivity.THEME_PACKAGE_NAME[2];
        new ResourcePackage(pink).drawable("tab_bg", new File("src/main/res/drawable/dock_bg.png"))
                .install(a);
        View tabBar = main.findViewById(R.id.main_tab);
        assertNotEquals(0xFF263238, ((BitmapDrawable) tabBar.getBackground()).getBitmap().getPixel(0, 0));
        a.onItemClick(grid, null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertEquals(pink, AppPreferences.getInstance().getString("theme_curtheme_pkg_name", ""));
        assertEquals(pink, a.mThemeManager.getCurrentThemeName());
        assertEquals(0xFF263238, ((BitmapDrawable) tabBar.getBackground()).getBitmap().getPixel(0, 0));
    }
}
