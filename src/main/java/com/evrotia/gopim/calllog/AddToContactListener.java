/*
 * Click handler for the add-to-existing-contact button. It calls ViewUtils.addContact with the
 * screen's number and false.
 */
package com.evrotia.gopim.calllog;

import android.view.View;

import com.evrotia.gopim.util.ViewUtils;

class AddToContactListener implements View.OnClickListener {
    final CallDetailActivity activity;

    AddToContactListener(CallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ViewUtils.addContact(activity, activity.phoneNumber, false);
    }
}
