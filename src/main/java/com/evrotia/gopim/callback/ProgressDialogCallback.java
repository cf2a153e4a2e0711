package com.evrotia.gopim.callback;

/**
 * progress dialog按钮监听的回调
 */
public interface ProgressDialogCallback {
    /**
     * 点击ProgressDialog的取消键
     */
    public void onProgressDialogBtnClickedCancel();

    /**
     * progressDialog被取消的时候回调
     */
    public void onDismiss();
}
