package com.evrotia.gopim.theme;

/**
 * Defines the behavior for an object that can listen to theme changes.
 */
public interface ThemeChangeListener {
    /**
     * Called by ThemeManager.changeTheme after the new theme is current and the old cached bitmaps
     * have been recycled.
     */
    void changeTheme(String theme);
}
