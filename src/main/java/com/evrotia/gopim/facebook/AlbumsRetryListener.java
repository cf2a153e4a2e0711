/*
 * On click, hides the tips tab, shows the progress area and starts a fresh album load through the
 * failed task's owning fragment.
 */
package com.evrotia.gopim.facebook;

import android.view.View;

import com.evrotia.gopim.R;

class AlbumsRetryListener implements View.OnClickListener {

    final AlbumsLoadTask task;

    AlbumsRetryListener(AlbumsLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.owner.rootView.findViewById(R.id.tips_tab).setVisibility(View.GONE);

        task.owner.progressContainer.setVisibility(View.VISIBLE);

        task.owner.loadAlbums();
    }

}
