/*
 * Handles a tap on a row of the full contact list; rows whose flags are nonzero are ignored. In
 * insert-or-edit mode the tap opens NewEditContactActivity for that contact with the stored phone
 * number. In add-to-card mode it returns the single id under "SELECTED_RESULT". Otherwise it
 * toggles the row's checkbox and updates the checked ids, the select-all state and the title.
 */
package com.evrotia.gopim.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.view.ContactListItem;

import java.util.ArrayList;

class SelectContactItemClickListener implements AdapterView.OnItemClickListener{

    final SelectContactActivity activity;

    SelectContactItemClickListener(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // 点击的联系人
        ContactListItem item = (ContactListItem) view.getTag();
        // 取得对应item
        ContactData con = (ContactData) activity.contactAdapter.getItem(position);

        if (con.flags == 0) {
            if (activity.insertOrEdit) {
                Intent intent = new Intent(activity, NewEditContactActivity.class);
                intent.setAction("insert_contact");
                // The contact id and stored phone number travel under these keys, and finishing
                // removes this screen once the edit screen starts.
                intent.putExtra("CONTACT_ID", con.contactId);
                intent.putExtra("phone", activity.phoneNumber);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            if (activity.addToCard) {
                ArrayList contactId = new ArrayList<Integer>();
                contactId.add(con.contactId);

                // Same result layout as ConfirmSelectionClickListener, but holding only the tapped
                // id.
                Intent i = activity.getIntent();
                Bundle b = new Bundle();
                b.putIntegerArrayList("SELECTED_RESULT", contactId);
                i.putExtras(b);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
                return;
            }
            // 如果为单选
            if (activity.singleSelectType == 4) {
                item.checkBox.toggle();
                if (item.checkBox.isChecked()) {
                    // Clearing before checking keeps at most one id checked in this mode.
                    activity.getConChecked().clear();
                    activity.checkContact(con.contactId);
                } else {
                    activity.removeChecked(con.contactId);
                }
                // 是否需要修改为全选状态
                if (activity.getConChecked().size() == activity.contacts.size()) {
                    activity.switchSelectAllBtnState(true);
                } else {
                    activity.switchSelectAllBtnState(false);
                }
                // 更新title
                if (activity.titleText != null) {
                    // In this mode the title gets the fixed has_selected string instead of a call
                    // to updateTitle.
                    activity.titleText.setText(activity.getResources().getString(R.string.has_selected));
                    activity.titleText.invalidate();
                }
                activity.contactAdapter.notifyDataSetChanged();
            } else {
                item.checkBox.toggle();
                if (item.checkBox.isChecked()) {
                    activity.checkContact(con.contactId);
                } else {
                    activity.removeChecked(con.contactId);
                }
                // 是否需要修改为全选状态
                if (activity.getConChecked().size() == activity.contacts.size()) {
                    activity.switchSelectAllBtnState(true);
                } else {
                    activity.switchSelectAllBtnState(false);
                }
                // 更新title
                activity.updateTitle();
            }
        }
    }
}
