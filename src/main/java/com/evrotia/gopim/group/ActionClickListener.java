/*
 * Forwards a click on its view to the group detail activity's startDelMember and ignores which
 * view was clicked.
 */
package com.evrotia.gopim.group;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final GroupDetailActivity activity;

    ActionClickListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startDelMember();
    }
}
