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
        // The flag is cleared when the read ends, so a later start request (such as the one after
        // each contact read) runs again.
        mReceiver.callLogLoading = true;
        ContactDataManager.getInstance().loadCallLog();
        mReceiver.callLogLoading = false;
    }
}
