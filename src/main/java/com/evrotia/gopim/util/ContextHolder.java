/*
 * Stores one shared Context; once a non-null Context is set, later init or setContext calls leave
 * it unchanged.
 */
package com.evrotia.gopim.util;

import android.content.Context;

public abstract class ContextHolder {

    protected static Context context;

    public static void init(Context context) {
        if (ContextHolder.context == null) {
            ContextHolder.context = context;
        }
    }

    public static void setContext(Context context) {
        init(context);
    }
}
