package com.evrotia.gopim.receiver;

import com.evrotia.gopim.main.ContactDataManager;

/**
 *读通话记录线程
 */
class CallLogReadRunnable implements Runnable{
    
    final GOPimBroadcastReceiver mReceiver;
    
    CallLogReadRunnable(GOPimBroadcastReceiver receiver){
        mReceiver = receiver;
    }
    
    @Override
    public void run() {
        // This flag stays set after the call. Only ACTION_CALLLOG_CHANGED clears it.
        mReceiver.callLogLoading = true;
        ContactDataManager.getInstance().loadCallLog();
    }
}
