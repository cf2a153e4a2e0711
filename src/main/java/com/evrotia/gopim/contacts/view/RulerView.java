/*
 * Draws a vertical strip of index labels and reports which one the finger is on. onMeasure derives
 * from the height the per-label step, the text size and whether the labels overflow. onDraw lays
 * the labels out from a top offset, which follows the last drag when they overflow, and greys
 * currentLetter. onTouchEvent maps a touch y back to a label using that offset and step and
 * notifies the RulerListener. The text colour comes from the theme package saved in preferences.
 */
package com.evrotia.gopim.contacts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jb.gosms.modules.packages.PackageUtils;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemePackageSource;

public class RulerView extends View {

    private int                    viewWidth;
    private int                    viewHeight;
    private Paint                  paint;
    /**
     * Both arrays hold the same 27 labels. With 27 labels the strip scrolls unless the inner
     * height reaches 450 px, where up to 28 fit.
     */
    public static final String[] DEFAULTLETTER = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
                                                "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
                                                "T", "U", "V", "W", "X", "Y", "Z" };
    public static final String[] NOSTARLETTER  = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
                                                "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
                                                "T", "U", "V", "W", "X", "Y", "Z" };

    private RulerListener         listener;
    private String[]               labels             = null;
    private float                  ruleStep           = 22;
    /**
     * Spacing between drawn labels, also used to map a touch to a label. It equals ruleStep when
     * the labels overflow; otherwise it is the inner height split evenly among them.
     */
    private float                  drawStep           = 22;
    private int                    contentHeight      = 0;
    private int                    totalLength        = 0;
    private int                    lastTouchY         = 0;
    private float                  scaleFactor        = 0;
    private int                    maxOffset          = 0;
    private int                    paddingTop         = 0;
    private int                    paddingBottom      = 0;
    private boolean                scrollable         = false;
    /**
     * Holds the press y, then -touchSlop once a move passes the slop. After that, any touch y
     * above 0 counts as past it, so every later event updates lastTouchY.
     */
    private int                    touchDownY         = 0;
    private int                    touchSlop          = 20;
    private String                 currentLetter      = "#";
    private Context                context;

    public RulerView(Context context) {
        super(context);
        this.context = context;
        initLabelView();
        labels = DEFAULTLETTER;
    }

    public RulerView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        initLabelView();
        labels = DEFAULTLETTER;
    }

    /**
     * Reads the theme package from preferences, and uses and stores the default package if that
     * one isn't installed. It then builds a centred, anti-aliased paint in that theme's ruler
     * colour. The constructors call this before labels is set.
     */
    public final void initLabelView() {
        String packageName = AppPreferences
                .getInstance().getString(
                        "theme_curtheme_pkg_name",
                        ThemeManager.DEFAULT_THEME_PACKAGE);
        if (!PackageUtils.isAppPackageInstalled(packageName)) {
            packageName = ThemeManager.DEFAULT_THEME_PACKAGE;
            AppPreferences.getInstance().putString(
                    "theme_curtheme_pkg_name",
                    ThemeManager.DEFAULT_THEME_PACKAGE);
        }
        ThemePackageSource themeSource = new ThemePackageSource(context, packageName);
        int color = ThemeManager.getInstance(context).getColor(themeSource, ResourceKeys.rulerViewTextcolor);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Same theme lookup as initLabelView, but it only recolours the paint, creating one if none
     * exists. It doesn't invalidate, so the colour shows at the next draw.
     */
    public void initColor() {
        if (paint == null) {
            paint = new Paint();
        }
        String packageName = AppPreferences
                .getInstance().getString(
                        "theme_curtheme_pkg_name",
                        ThemeManager.DEFAULT_THEME_PACKAGE);
        if (!PackageUtils.isAppPackageInstalled(packageName)) {
            packageName = ThemeManager.DEFAULT_THEME_PACKAGE;
            AppPreferences.getInstance().putString(
                    "theme_curtheme_pkg_name",
                    ThemeManager.DEFAULT_THEME_PACKAGE);
        }
        ThemePackageSource themeSource = new ThemePackageSource(context, packageName);
        int color = ThemeManager.getInstance(context).getColor(themeSource, ResourceKeys.rulerViewTextcolor);
        paint.setColor(color);
    }

    /**
     * Only an EXACTLY spec changes viewHeight. Any other mode reports the last exact size, or 0
     * before there was one; measureWidth follows the same rule.
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            viewHeight = size;
        }
        return viewHeight;
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            viewWidth = size;
        }
        return viewWidth;
    }


    /**
     * Doesn't remeasure or redraw. onDraw recomputes the step for the new length, but totalLength
     * and maxOffset wait for the next onMeasure.
     */
    public void setLabel(String[] label) {
        labels = label;
    }

    public String getLabel(int position) {
        return labels[position];
    }

    public int getRuleLength() {
        return labels.length;
    }

    int offset = 0;
    @Override
    protected void onDraw(Canvas canvas) {
        offset = paddingTop;
        // when the labels don't all fit, shift them with the last touch position
        if (scrollable) {
            // A touch at y moves the labels up by y times scaleFactor, clamped between paddingTop
            // and -(maxOffset - paddingBottom). With scaleFactor about 0.075, maxOffset 30 and no
            // padding, y 200 gives offset -14 and y 500 is clamped to -30.
            offset = (int) (-lastTouchY * scaleFactor + paddingTop);
            if (offset > paddingTop) {
                offset = paddingTop;
            } else if (offset < -(maxOffset - paddingBottom)) {
                offset = -(maxOffset - paddingBottom);
            }
        }
        // Same table as onMeasure. step is the inner height less 2, and len is how many labels
        // fit: 15 below 250 px, then 17, 20, 23, 25, and 28 from 450 px up.
        int cy = viewHeight;
        int step = cy - getPaddingTop() - getPaddingBottom() - 2;
        int len = 28;
        if (step < 250) {
            len = 15;
        } else if (step < 300) {
            len = 17;
        } else if(step < 350){
            len = 20;
        } else if(step < 400){
            len = 23;
        } else if(step < 450){
            len = 25;
        }
        // Integer division drops the remainder: step 400 with len 25 gives 16.
        ruleStep = step / len;
        if (getRuleLength() > len) {
            drawStep = ruleStep;
            scrollable = true;
        } else {
            drawStep = (float) step / getRuleLength();
            scrollable = false;
        }
        float mOffset = (int) -paint.ascent() + 2; // ascent() is negative
        float mPosY = offset + mOffset;
        int mPosX = viewWidth / 2;
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            if (currentLetter != null && currentLetter.equals(label)) {
                int defBackColor = paint.getColor();
                paint.setColor(0xff868686);
                canvas.drawText(label, mPosX, mPosY, paint);
                paint.setColor(defBackColor);
            } else {
                canvas.drawText(label, mPosX, mPosY, paint);
            }
            mPosY += drawStep;
        }
    }

    public void setCurrentLetter(String currentLetter) {
        this.currentLetter = currentLetter;
    }


    /**
     * Reports the measured size, repeats onDraw's step table, then sets the scroll range.
     * contentHeight is the inner height, totalLength is the height all labels need at ruleStep,
     * maxOffset is the excess, and scaleFactor is how far the labels move per pixel of touch.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        int cy = viewHeight;
        int step = cy - getPaddingTop() - getPaddingBottom() - 2;
        int len = 28;
        if (step < 250) {
            len = 15;
        } else if (step < 300) {
            len = 17;
        } else if(step < 350){
            len = 20;
        } else if(step < 400){
            len = 23;
        } else if(step < 450){
            len = 25;
        }
        ruleStep = step / len;
        if (getRuleLength() > len) {
            drawStep = ruleStep;
            scrollable = true;
        } else {
            drawStep = (float) step / getRuleLength();
            scrollable = false;
        }
        paddingBottom = getPaddingBottom();
        paddingTop = getPaddingTop();
        contentHeight = viewHeight - paddingTop - paddingBottom;
        totalLength = (int) ruleStep * getRuleLength();
        // Example with height 402 and no padding: step 400, len 25, ruleStep 16. Then 27 labels
        // give totalLength 432, scaleFactor 432/402-1 (about 0.075) and maxOffset 30.
        scaleFactor = totalLength * 1f / contentHeight - 1;
        maxOffset = totalLength - contentHeight;
        if (paint != null) {
            paint.setTextSize(ruleStep);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!this.isEnabled())
            return true;
        invalidate();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = (int) event.getY();
                AnalyticsTracker.trackEvent("联系人列表", "AZ列表点击/拖动", null, 0L);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                setPressed(false);
                return true;
        }
        setPressed(true);
        int y = (int) event.getY();
        // Moves within 20 px of the press point leave lastTouchY, and so the strip's offset,
        // unchanged.
        if (Math.abs(y - touchDownY) > touchSlop) {
            lastTouchY = y;
            touchDownY = -touchSlop;
        }
        // Uses the offset and drawStep from the last onDraw. With offset 0 and drawStep 16, y 50
        // gives viewY 48 and position 3, which is C in the default labels.
        int viewY = y - offset - 2;
        int position = (int) (viewY / drawStep);
        // At or above the top it reports -1 and a null letter; below the last label it reports
        // nothing.
        if (viewY <= 0) {
            if (listener != null) {
                listener.onRuleChange(-1, null, (int) event.getY());
            }
        } else if (position >= 0 && position < getRuleLength()) {
            if (listener != null) {
                listener.onRuleChange(position, getLabel(position), (int) event.getY());
            }
        }
        return true;
    }

    public void setListener(RulerListener listener) {
        this.listener = listener;
    }
}
