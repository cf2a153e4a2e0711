/*
 * Carries no data; ThemePackageSource stores one in its meta field.
 */
package com.evrotia.gopim.theme;

public class EmptyThemeMeta {
}
