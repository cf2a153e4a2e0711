package com.evrotia.gopim.callvibrate;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.state.GlobalMenuState;

/**
 * Watches the contacts provider and asks for a re-read (ACTION_CONTACT_CHANGED). Changes made
 * while the app itself writes (GlobalMenuState.initialized) are skipped: the writer broadcasts
 * the re-read when it finishes.
 */
public class ContactsObserver extends ContentObserver {

    public ContactsObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (GlobalMenuState.initialized) {
            return;
        }
        GOPimApp.getInstances().sendBroadcast(new Intent("ACTION_CONTACT_CHANGED"));
    }
}
