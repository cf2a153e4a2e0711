package com.evrotia.gopim.callvibrate;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.evrotia.gopim.main.GOPimApp;

/**
 * Watches the call log and asks for the call-log-only numbers to be re-read
 * (ACTION_CALLLOG_CHANGED).
 */
public class CallLogObserver extends ContentObserver {

    public CallLogObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        GOPimApp.getInstances().sendBroadcast(new Intent("ACTION_CALLLOG_CHANGED"));
    }
}
