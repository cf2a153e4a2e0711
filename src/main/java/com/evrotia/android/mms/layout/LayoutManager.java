package com.evrotia.android.mms.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen size and orientation for laying out MMS slides; follows configuration changes.
 */
public class LayoutManager {

    private static LayoutManager sInstance;

    private final Context mContext;
    private int mOrientation;
    private int mWidth;
    private int mHeight;

    private LayoutManager(Context context) {
        mContext = context.getApplicationContext();
        update(mContext.getResources().getConfiguration());
    }

    public static void init(Context context) {
        sInstance = new LayoutManager(context);
    }

    public static LayoutManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Uninitialized.");
        }
        return sInstance;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        update(newConfig);
    }

    private void update(Configuration config) {
        mOrientation = config.orientation;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        boolean landscape = mOrientation == Configuration.ORIENTATION_LANDSCAPE;
        mWidth = landscape ? Math.max(dm.widthPixels, dm.heightPixels) : Math.min(dm.widthPixels, dm.heightPixels);
        mHeight = landscape ? Math.min(dm.widthPixels, dm.heightPixels) : Math.max(dm.widthPixels, dm.heightPixels);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
