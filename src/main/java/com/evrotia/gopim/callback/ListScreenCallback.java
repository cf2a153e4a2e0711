package com.evrotia.gopim.callback;

/**
 * 页面列表视图回调接口： 包括长按、删除和选择全部按钮的状态切换
 * 
 */
public interface ListScreenCallback {
    /**
     * 长按事件
     */
    void onLongPressed(String time, int positionCounts);
    /**
     * 删除按钮的状态切换
     */
    void switchDeleteBtnState(boolean state);
    /**
     * 修改顶部标题
     */
    void changeTopTitle(String title);
    /**
     * 选择全部按钮的状态切换
     */
    void switchSelectAllBtnState(boolean change);
    /**
     * 将当前页面状态恢复为原始状态
     */
    void resetCurrentScreen();
}
