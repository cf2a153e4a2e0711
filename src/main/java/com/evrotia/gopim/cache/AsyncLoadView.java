/*
 * Shows a bitmap from the shared image cache, with a default drawable until that bitmap is ready.
 * setImage asks the cache for the key and registers this view as the listener. On a miss, the
 * cache's load thread calls onUpdate once the bitmap is stored. onUpdate posts an ImageReloadTask
 * to this view's handler, which fetches again and swaps the image in. draw requests the image
 * again if the bitmap it holds has been recycled.
 */
package com.evrotia.gopim.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.facebook.CacheProvider;

public class AsyncLoadView extends ImageView implements UpdateListener {
    /**
     * Created together with the view, so it is bound to the looper of the constructing thread.
     * onUpdate, which the load thread calls, hands the reload back to that thread through this
     * handler.
     */
    private Handler handler = new Handler();
    Bitmap bitmap;

    public AsyncLoadView(Context context) {
        super(context);
    }

    public AsyncLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    String imageKey;
    BitmapLoader imageLoader;

    public void setImage(String key, BitmapLoader loader) {
        imageKey = key;
        imageLoader = loader;
        // fetch returns a live cached bitmap or null. On null with a non-null loader, the cache
        // queues the key and calls this view back later. The key and loader are kept so draw and
        // ImageReloadTask can repeat the request.
        bitmap = CacheProvider.getImageCache().fetch(imageKey, imageLoader, this);
        // A recycled bitmap can no longer be drawn, so it is treated as missing and the default
        // image is shown instead.
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = null;
        }
        setDefaultImage();
    }

    public void setDefaultImage() {
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            setImageResource(R.drawable.default_image);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing a recycled bitmap throws, so the frame is skipped and the image is requested
        // again.
        if (bitmap != null && bitmap.isRecycled()) {
            setImage(imageKey, imageLoader);
        } else
            super.draw(canvas);
    }

    @Override
    public void onUpdate() {
        // onUpdate runs on the load thread, but views may only be changed on their own thread, so
        // the refetch is posted there.
        handler.post(new ImageReloadTask(this));
    }
}
