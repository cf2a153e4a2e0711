/*
 * Click handler for the create-contact button. It passes the screen's number to
 * ViewUtils.addContact with true. The add-to-existing handler passes false.
 */
package com.evrotia.gopim.calllog;

import android.view.View;

import com.evrotia.gopim.util.ViewUtils;

class AddContactListener implements View.OnClickListener {
    final CallDetailActivity activity;

    AddContactListener(CallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ViewUtils.addContact(activity, activity.phoneNumber, true);
    }
}
