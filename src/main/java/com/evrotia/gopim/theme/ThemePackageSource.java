package com.evrotia.gopim.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Represents a theme's package. Every instance of this class uses a single
 * respective package as its source for resource files.
 */
public class ThemePackageSource implements ThemeResourceSource {

    private Context context;
    private Context packageContext;

    private String themeName;
    private EmptyThemeMeta meta;
    private ResourceHelper resourceHelper;

    /**
     * Creates a ThemePackageSource object, and specifies the source package.
     *
     * @param context
     *            Context of the application.
     * @param theme
     *            Package name of the theme.
     */
    public ThemePackageSource(Context context, String theme) {
        // The context must be stored before setTheme runs, because setTheme reads it.
        this.context = context;
        setTheme(theme);
    }

    /**
     * Sets the source of the theme package.
     *
     * @param theme
     *            Package name of the theme.
     */
    public void setTheme(String theme) {
        themeName = theme;
        // The package context is fetched first because the helper and meta are both built from it.
        // getResources allows it to be null; the other methods pass it to ResourceHelper as it is.
        packageContext = ThemePackages.getPackageContext(context, theme);
        resourceHelper = ThemePackages.getResourceHelper(packageContext, theme);
        meta = ThemePackages.getMeta(packageContext, theme);
    }

    @Override
    public Resources getResources() {
        return (packageContext != null) ? packageContext.getResources() : null;
    }

    @Override
    public Drawable getDrawable(int index) {
        return resourceHelper.getDrawable2(packageContext, index);
    }

    @Override
    public int getColorValue(int index) {
        return resourceHelper.getColor(packageContext, index);
    }

    @Override
    public int getResourceId(String name) {
        return resourceHelper.getResourceId(name, packageContext);
    }

    @Override
    public String getResourceName(int index) {
        return resourceHelper.getResourceName2(packageContext, index);
    }

    @Override
    public void getResourceValue(int index, TypedValue value) {
        resourceHelper.getResourceValue(packageContext, index, value);
    }

    @Override
    public Bitmap decodeBitmap(int index, TypedValue value, Rect outPadding) {
        return resourceHelper.decodeBitmap(packageContext, index, value, outPadding);
    }

    @Override
    public String getThemeName() {
        return themeName;
    }
}
