package com.evrotia.gopim.dialog;

import android.view.View;

/**
 * 声明一个接口，由外部来编辑listView的item的样式
 */
public interface ItemViewDecorator {
    /**
     * Receives the row view the adapter built and returns the view that is actually displayed.
     */
    public View decorateItemView(int position, View itemView);
}
