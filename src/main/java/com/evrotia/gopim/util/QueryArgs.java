/*
 * Holds one query's arguments, target, cookie, reply handler and result in public fields. The
 * protected constructor limits creation to this package and subclasses.
 */
package com.evrotia.gopim.util;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;

public final class QueryArgs {
    public String[] projection;
    public String selection;
    public String[] selectionArgs;
    public String orderBy;
    public Uri uri;

    public ContentValues values;

    //cookies
    public Object target;
    public Object cookie;

    public Handler handler;

    public Object result;

    protected QueryArgs() {
    }
}
