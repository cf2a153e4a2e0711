package com.evrotia.gopim.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import com.evrotia.gopim.testutil.DataTestApp;
import com.evrotia.gopim.testutil.ResourcePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class ThemeManagerTest {

    @Test
    public void keyFromThemePackageElseFromAppPackage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A theme package with its own "white" and tab indicator (a dark square) and nothing else.
        new ResourcePackage("com.gopim.theme.black")
                .values("colors", "<color name=\"white\">#FF101010</color>")
                .drawable("tab_indicator", new File("src/main/res/drawable/dock_bg.png"))
                .install(app);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ThemeManager tm = ThemeManager.getInstance(app);
        ThemeResourceSource black = new ThemePackageSource(app, "com.gopim.theme.black");

        assertEquals(0xFF101010, tm.getThemeColor(black, ResourceKeys.white));
        Bitmap indicator = ((BitmapDrawable) tm.getDrawable(black, ResourceKeys.tabIndicator, activity)).getBitmap();
        assertEquals(0xFF263238, indicator.getPixel(0, 0));

        // Keys the theme lacks come from the app's own package, the default theme.
        assertEquals(0, black.getResourceId(ResourceKeys.bottomBarText));
        assertEquals(0xFFFFFFFF, tm.getThemeColor(black, ResourceKeys.bottomBarText));
        Bitmap tabBg = ((ThemeDrawable) tm.getDrawable(black, ResourceKeys.tabBg, activity)).getBitmap();
        assertEquals(0xFF1565C0, tabBg.getPixel(0, 0));
        assertTrue(tm.getDrawable(black, ResourceKeys.listItemBgSelector, activity) instanceof StateListDrawable);
    }

    @Test
    public void cachedBitmapIsSharedAndRecycledWithItsLastActivity() {
        Context app = RuntimeEnvironment.getApplication();
        ThemeManager tm = ThemeManager.getInstance(app);
        tm.clearCache();
        ThemeResourceSource theme = tm.getThemeSource(ThemeManager.defaultThemePackage);
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();

        Bitmap a = ((ThemeDrawable) tm.getDrawable(theme, ResourceKeys.dockBg, first)).getBitmap();
        Bitmap b = ((ThemeDrawable) tm.getDrawable(theme, ResourceKeys.dockBg, second)).getBitmap();
        assertTrue(a == b);
        tm.releaseActivity(first);
        assertFalse(a.isRecycled());
        tm.releaseActivity(second);
        assertTrue(a.isRecycled());
    }
}
