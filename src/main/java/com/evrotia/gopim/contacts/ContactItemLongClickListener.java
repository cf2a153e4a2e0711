/*
 * Offers a copy option when a phone-number or email row on the detail screen's main list is
 * long-pressed.
 */
package com.evrotia.gopim.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.dialog.DialogUtils;

class ContactItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ContactDetailActivity activity;

    ContactItemLongClickListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is stored on the activity, which is also the dialog's item-click listener, so
        // the pressed row stays reachable after the dialog opens. Header views are subtracted as
        // in the click listener.
        activity.clickedItem = (ContactRow) activity.contactsAdapter.getItem(position
                - activity.contactsListView.getHeaderViewsCount());

        // phone number or email
        if (activity.clickedItem != null && (activity.clickedItem.kind == 7
                || activity.clickedItem.kind == 1)) {
            activity.dialog = DialogUtils.createListDialog(activity,
                    activity.getString(R.string.context_menu_title),
                    new String[]{activity.getString(R.string.context_menu_copy)});
            activity.dialog.setItemClickListener(activity);
            activity.dialog.show();
        }
        // Returning true consumes every long press, so no item click follows it, even when no
        // dialog is shown.
        return true;
    }

}
