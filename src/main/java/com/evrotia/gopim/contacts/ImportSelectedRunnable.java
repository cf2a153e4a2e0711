/*
 * Reads the integer list stored under SELECTED_RESULT in the result intent and passes it to
 * ContactDataManager.setFavourites with true, where ContactsRefreshRunnable passes false.
 */
package com.evrotia.gopim.contacts;

import android.content.Intent;

import java.util.ArrayList;

import com.evrotia.gopim.main.ContactDataManager;

class ImportSelectedRunnable implements Runnable {
    final ContactsFragment fragment;
    final Intent intent;

    ImportSelectedRunnable(ContactsFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public void run() {
        // 返回的是选择的标示位
        ArrayList<Integer> selectedArray = intent.getIntegerArrayListExtra("SELECTED_RESULT");
        // 设置选择的联系人为切身联系人
        ContactDataManager.getInstance().setFavourites(selectedArray, true);
    }
}
