package com.evrotia.gopim.callback;

/**
 * 标记拨号盘的显示状态
 */
public interface DialPadCallback {
    /**
     * 设置拨号盘是否展开
     * @param status 显示状态
     */
    public void setDialPadShowed(int status);
}
