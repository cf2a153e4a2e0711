package com.evrotia.android.mms.util;

import android.content.Context;

/**
 * Rate limiting of MMS sending. This app sends no MMS, so only the instance is set up.
 */
public class RateController {

    private static RateController sInstance;

    private final Context mContext;

    private RateController(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new RateController(context);
        }
    }
}
