package com.evrotia.gopim.sms.contact;

import android.util.SparseArray;

/**
 * 实现该接口，在选中的联系人/分组发生变化的时候收到通知
 */
public interface OnCheckBoxChangedListener {
    /**
     * 回调接口，当有联系人被选中时调用
     * 
     * @param checkStates
     *            分组当前的勾选状况
     */
    public void onCheckBoxChanged(SparseArray checkStates);
}
