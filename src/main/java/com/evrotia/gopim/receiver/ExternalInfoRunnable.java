/*
 * Worker body whose run passes the stored context and a false flag to LogUploader.uploadLog; the
 * constructor keeps the receiver and context for that call.
 */
package com.evrotia.gopim.receiver;

import android.content.Context;

import com.evrotia.gopim.util.LogUploader;

class ExternalInfoRunnable implements Runnable {
    
    final ExternalInfoReceiver mReceiver;
    final Context mContext;
    
    ExternalInfoRunnable(ExternalInfoReceiver receiver, Context context) {
        mReceiver = receiver;
        mContext = context;
    }
    
    @Override
    public void run() {
        LogUploader.uploadLog(mContext, false);
    }
}
