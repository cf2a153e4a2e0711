/*
 * On click, hides the tips tab, shows the progress area and asks the fragment held by the given
 * ProfileLoadTask to load the profile again.
 */
package com.evrotia.gopim.facebook;

import android.view.View;

import com.evrotia.gopim.R;

class ReloadClickListener implements View.OnClickListener {

    final ProfileLoadTask task;

    ReloadClickListener(ProfileLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {

        task.fragment.rootView.findViewById(R.id.tips_tab)
                .setVisibility(View.GONE);

        task.fragment.progressContainer.setVisibility(View.VISIBLE);

        task.fragment.loadProfile();
    }
}
