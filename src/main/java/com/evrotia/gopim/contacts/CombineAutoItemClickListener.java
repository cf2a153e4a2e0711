/*
 * Handles taps on rows of the automatic-merge list in CombineAutoActivity: each tap flips the
 * row's checkbox and mirrors the new state into the adapter, both as a check state keyed by the
 * row's style and as membership of the merged-items collection.
 */
package com.evrotia.gopim.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.contacts.data.AutoCombineView;

class CombineAutoItemClickListener implements AdapterView.OnItemClickListener {
    final CombineAutoActivity activity;

    CombineAutoItemClickListener(CombineAutoActivity combineAutoActivity) {
        activity = combineAutoActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AutoCombineView holder = (AutoCombineView) view.getTag();
        // Rows whose view carries no AutoCombineView tag are ignored.
        if (holder != null) {
            holder.checkBox.toggle();
            activity.adapter.getCheckStates().put(holder.style, holder.checkBox.isChecked());
            if (holder.checkBox.isChecked()) {
                activity.adapter.getMergedItems().add(holder.contacts);
            } else {
                activity.adapter.getMergedItems().remove(holder.contacts);
            }
        }
    }
}
