/*
 * An ImageView that shows a download in progress. While enabled, it draws its bitmap centred,
 * darkens the top rows by stamping a one-pixel-high strip in DARKEN mode, and writes the
 * percentage on top. As a DownloadListener, progress updates shrink the darkened area. onFinish
 * shows the final bitmap and turns the effect off, so onDraw falls back to normal ImageView
 * drawing.
 */
package com.evrotia.gopim.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evrotia.gopim.facebook.AvatarCache;
import com.evrotia.gopim.facebook.DownloadListener;

import java.text.DecimalFormat;

public class PorterDuffView extends ImageView implements DownloadListener {

    public final static int FG_HEIGHT = 1;
    public final static int FOREGROUND_COLOR = 0x86222222;
    public final static int TEXT_COLOR = 0xFFFFFFFF;
    public final static int FONT_SIZE = 30;
    
    private boolean porterDuffEnabled;
    private float textBaseline;
    private float progress;
    private int imageWidth;
    private int imageHeight;
    private Paint paint;
    private Bitmap bitmap;
    private Bitmap foregroundBitmap;
    private DecimalFormat percentFormat;

    public PorterDuffView(Context context) {
        super(context);

        init();
    }

    public PorterDuffView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PorterDuffView(Context context, Bitmap bitmap, boolean porterDuffEnabled) {
        super(context);

        this.bitmap = bitmap;
        this.porterDuffEnabled = porterDuffEnabled;

        init();
    }

    /**
     * Only the bitmap constructor can start enabled, because the other constructors leave
     * porterDuffEnabled false and land in the disabling branch. A BitmapDrawable already set on
     * the view takes precedence over the bitmap field.
     */
    public void init() {
        Drawable drawable = this.getDrawable();
        if (porterDuffEnabled && drawable != null && drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();

            foregroundBitmap = createForegroundBitmap(imageWidth);
        } else if (porterDuffEnabled && bitmap != null) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();

            foregroundBitmap = createForegroundBitmap(imageWidth);
        } else {
            porterDuffEnabled = false;
        }

        paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setAntiAlias(true);
        paint.setTextSize(FONT_SIZE);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centres the text vertically in the image, since top is negative and bottom positive.
        // With imageHeight 100, top -28 and bottom 8, the baseline is (100 - 8 + 28) / 2 = 60.
        // While disabled imageHeight is 0, so setBitmap recomputes the baseline.
        textBaseline = (imageHeight - metrics.bottom - metrics.top) / 2;

        percentFormat = new DecimalFormat("0%");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!porterDuffEnabled) {
            super.onDraw(canvas);
            return;
        }

        int originX;
        int originY;
        int row;
        int foregroundHeight;

        // Centres the image in the view; for example, a 120-pixel image in a 200-pixel view starts
        // at x = 40.
        originX = (this.getWidth() - imageWidth) / 2;
        originY = (this.getHeight() - imageHeight) / 2;

        canvas.drawBitmap(bitmap, originX, originY, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));

        // Darkened rows run from the top down and shrink as progress grows: progress 0.25 on a
        // 100-pixel image darkens 75 rows, and progress 1 darkens none.
        foregroundHeight = imageHeight - (int)(progress * imageHeight);
        for (row = 0; row < foregroundHeight; ++row) {
            canvas.drawBitmap(foregroundBitmap, originX, originY + row, paint);
        }

        // The transfer mode is cleared so the percentage text is drawn normally, and the colour is
        // restored afterwards for the next frame.
        paint.setXfermode(null);

        int oldColor = paint.getColor();
        paint.setColor(TEXT_COLOR);
        paint.setTextSize(FONT_SIZE);

        // The 0% pattern multiplies by 100, so 0.25 prints as 25%, centred horizontally over the
        // image.
        String text = percentFormat.format(progress);
        float width = paint.measureText(text);
        canvas.drawText(percentFormat.format(progress),
                originX + (imageWidth - width) / 2,
                originY + textBaseline, paint);

        paint.setColor(oldColor);
    }

    private static Bitmap createForegroundBitmap(int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, FG_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(FOREGROUND_COLOR);
        canvas.drawRect(0, 0, width, FG_HEIGHT, paint);

        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        // Ignored while disabled, so setPorterDuffMode(true) must come first; the strip and
        // baseline are then rebuilt for the new size.
        if (porterDuffEnabled) {
            this.bitmap = bitmap;
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();

            foregroundBitmap = createForegroundBitmap(imageWidth);

            Paint.FontMetrics metrics = paint.getFontMetrics();
            textBaseline = (imageHeight - metrics.bottom - metrics.top) / 2;

            setImageBitmap(bitmap);
        }
    }

    public void setImageUrl(String url) {
        Bitmap cached = AvatarCache.getInstance().load(this, url);
        // A bitmap already in the cache is shown immediately through onFinish.
        if (cached != null) onFinish(cached);
    }

    public void setProgress(float progress) {
        // Ignored when disabled, so progress that arrives after onFinish changes nothing.
        if (porterDuffEnabled) {
            this.progress = progress;

            invalidate();
        }
    }

    public void setPorterDuffMode(boolean porterDuffEnabled) {
        this.porterDuffEnabled = porterDuffEnabled;
    }

    @Override
    public void onUpdateProgress(float progress) {
        setProgress(progress);
    }

    @Override
    public void onFinish(Bitmap bitmap) {
        setImageBitmap(bitmap);
        setPorterDuffMode(false);
    }

}
