/*
 * An EditText whose right compound drawable acts as a clear button. The drawable is hidden while
 * the text is empty and shown otherwise, and releasing a touch near the right edge clears the
 * text. Visibility is switched in onPreDraw, and refresh forces the next switch even when
 * emptiness has not changed.
 */
package com.evrotia.gopim.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** @gn.name 可输入搜索框 **/
public class SearchEditText extends EditText {

    private boolean lastEmpty = true;
    private boolean refreshPending = false;
    private Drawable clearIcon;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The right drawable is kept in clearIcon and removed, matching the initial lastEmpty of
        // true.
        this.clearIcon = this.getCompoundDrawables()[2];  //获取右侧的的drawable
        if (clearIcon != null) {
            Drawable[] drawables = this.getCompoundDrawables();
            this.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);   //默认不显示
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!lastEmpty && clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
            // 如果有内容，有清除图标，且触摸事件位于编辑框右侧80像素内，则清除
            if (event.getX() > this.getWidth() - 80) {
                this.setText(null);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onPreDraw() {  
        boolean result = false;
        final boolean empty = TextUtils.isEmpty(this.getText());
        // 内容是否为空发生变化，或调用方主动要求刷新时，更新清除图标的显示
        if (empty == lastEmpty && !refreshPending) {
            result = super.onPreDraw();
        } else {
            // Swapping the drawables returns false, which cancels this draw pass so the next pass
            // uses the new drawables.
            refreshPending = false;
            lastEmpty = empty;

            Drawable[] drawables = this.getCompoundDrawables();
            if (empty) {
                this.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]); 
            } else {
                this.setCompoundDrawables(drawables[0], drawables[1], clearIcon, drawables[3]);
            }
        }

        return result;
    }

    public void refresh() {
        // Only sets the flag, so the change appears at the next pre-draw.
        refreshPending = true;
    }
}
