package com.evrotia.gopim.dialog;

import android.view.View;

/**
 * 单选列表对话框监听接口
 */
public interface SingleChoiceListener {
    /**
     * Called on each row tap with the row view and its position, after selectedIndex has been
     * updated.
     */
    public void OnItemSelected(View listItem, int position);
    public void OnCertain(SingleChoiceDialog dialog, int selectedIndex);
}
