/*
 * TimerTask that, whenever the timer runs it, sends a broadcast with action
 * ACTION_START_READ_CONTACT through the application context.
 */
package com.evrotia.gopim.contacts.data;

import android.content.Context;
import android.content.Intent;

import com.evrotia.gopim.main.GOPimApp;

import java.util.TimerTask;

/**
 * 联系人读取定时任务
 */
class ContactReadTask extends TimerTask {

    private int delay = 0;

    public ContactReadTask(int delay) {
        this.delay = delay;

    }

    @Override
    public void run() {
        Context context = GOPimApp.getInstances();
        Intent intent = new Intent("ACTION_START_READ_CONTACT");
        context.sendBroadcast(intent);
    }
}
