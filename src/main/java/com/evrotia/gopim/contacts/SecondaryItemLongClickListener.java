/*
 * Offers a copy option when a row on the detail screen's second list is long-pressed, except for
 * group and ringtone rows.
 */
package com.evrotia.gopim.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.dialog.DialogUtils;

class SecondaryItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ContactDetailActivity activity;

    SecondaryItemLongClickListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is stored on the activity, which receives the dialog's item clicks, so the
        // pressed row stays reachable after the dialog opens.
        activity.clickedItem = (ContactRow) activity.otherAdapter.getItem(position
                - activity.otherListView.getHeaderViewsCount());

        // everything except group and ringtone rows can be copied
        if (activity.clickedItem.kind != 8
                && activity.clickedItem.kind != 9) {
            activity.dialog = DialogUtils.createListDialog(activity,
                    activity.getString(R.string.context_menu_title),
                    new String[]{activity.getString(R.string.context_menu_copy)});
            activity.dialog.setItemClickListener(activity);
            activity.dialog.show();
        }
        // True consumes every long press, so no item click follows, even for group and ringtone
        // rows.
        return true;
    }

}
