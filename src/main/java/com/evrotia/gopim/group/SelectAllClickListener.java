/*
 * Toggles the select-all checkbox and applies the new state to the checked-id set from
 * getConChecked, switching the label between select-all and deselect. With the search list hidden
 * it works on every entry in groupMembers. With the search list shown it works on the search
 * adapter's selected items and changes nothing when there are none, though the checkbox has
 * already flipped. Both adapters are refreshed at the end.
 */
package com.evrotia.gopim.group;

import android.view.View;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactData;

import java.util.ArrayList;

class SelectAllClickListener implements View.OnClickListener {
    final GroupDetailActivity activity;

    SelectAllClickListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectAllCheck.toggle();
        // isShown is true only when the search list and all its ancestors are visible, so this
        // branch handles the full member list.
        if (!activity.searchList.isShown()) {
            if (activity.selectAllCheck.isChecked()) {
                activity.updateSelectAll(true);
                activity.selectAllText.setText(activity.getResources().getString(
                        R.string.bottom_bar_deselect));
                // The set is cleared before refilling, so ids from an earlier selection never
                // remain alongside the new ones.
                activity.getConChecked().clear();
                if (activity.groupMembers != null && activity.groupMembers.size() > 0) {
                    for (ContactData contact : (ArrayList<ContactData>) activity.groupMembers) {
                        activity.getConChecked().add(contact.contactId);
                    }
                    // Only this branch reports the count through updateCheckState. With no members
                    // the set stays empty and no count is reported.
                    activity.updateCheckState(activity.getConChecked().size());
                }
            } else {
                activity.updateSelectAll(false);
                activity.selectAllText.setText(activity.getResources().getString(
                        R.string.bottom_bar_select_all));
                activity.getConChecked().clear();
            }
        } else {
            ArrayList<ContactData> itemList = activity.searchAdapter.getSelectedItems();
            if (itemList != null && itemList.size() > 0) {
                if (activity.selectAllCheck.isChecked()) {
                    activity.updateSelectAll(true);
                    activity.selectAllText.setText(activity.getResources().getString(
                            R.string.bottom_bar_deselect));
                    activity.getConChecked().clear();
                    for (ContactData contact : itemList) {
                        activity.getConChecked().add(contact.contactId);
                    }
                    // The search branch sets the delete state directly instead of going through
                    // updateCheckState.
                    boolean isHaveChecked = activity.getConChecked().size() > 0;
                    activity.setDeleteEnabled(isHaveChecked);
                } else {
                    activity.updateSelectAll(false);
                    activity.selectAllText.setText(activity.getResources().getString(
                            R.string.bottom_bar_select_all));
                    activity.getConChecked().clear();
                }
            }
        }
        activity.contactAdapter.notifyDataSetChanged();
        activity.searchAdapter.notifyDataSetChanged();
    }
}
