/*
 * On click, hides the tips tab, shows the progress area and starts a fresh feed load through the
 * failed task's owning fragment.
 */
package com.evrotia.gopim.facebook;

import android.view.View;

import com.evrotia.gopim.R;

class WallRetryListener implements View.OnClickListener {

    final WallLoadTask task;

    WallRetryListener(WallLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.owner.rootView.findViewById(R.id.tips_tab).setVisibility(View.GONE);

        task.owner.progressContainer.setVisibility(View.VISIBLE);
        task.owner.loadWall();
    }

}
