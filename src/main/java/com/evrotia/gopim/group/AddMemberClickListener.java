/*
 * Opens the contact picker to add members to the current group, passing select type 2 and the
 * activity's groupId as extras, then records an analytics event for the action.
 */
package com.evrotia.gopim.group;

import android.content.Intent;
import android.view.View;

import com.evrotia.gopim.contacts.SelectContactActivity;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class AddMemberClickListener implements View.OnClickListener {

    final GroupDetailActivity activity;

    AddMemberClickListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SelectContactActivity.class);
        intent.putExtra("SELECT_TYPE", 2);
        intent.putExtra("GROUP_ID", activity.groupId);
        // Request code 2004 is the value the activity's onActivityResult receives when the picker
        // returns.
        activity.startActivityForResult(intent, 2004);
        AnalyticsTracker.trackEvent("分组详情", "添加分组成员", null, 0);
    }
}
