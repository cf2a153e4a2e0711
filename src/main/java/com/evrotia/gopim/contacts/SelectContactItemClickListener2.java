/*
 * Handles a tap on a search result row of the select-contact screen, with the same three modes as
 * the full list. It opens the edit screen, returns one id under "SELECTED_RESULT", or toggles the
 * row's checkbox and updates the checked ids, select-all state and title. Unlike the full list, no
 * flags check is made.
 */
package com.evrotia.gopim.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.calllog.holder.ContactResultViewHolder;
import com.evrotia.gopim.contacts.data.ContactData;

import java.util.ArrayList;

class SelectContactItemClickListener2 implements AdapterView.OnItemClickListener
{
    final SelectContactActivity activity;

    SelectContactItemClickListener2(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The item comes from searchAdapter, so position indexes the search results, not the full
        // list.
        ContactData con = (ContactData) activity.searchAdapter.getItem(position);
        if (activity.insertOrEdit) {
            Intent intent = new Intent(activity, NewEditContactActivity.class);
            intent.setAction("insert_contact");
            intent.putExtra("CONTACT_ID", con.contactId);
            intent.putExtra("phone", activity.phoneNumber);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        if (activity.addToCard) {
            // 选择的联系人
            ArrayList contactId = new ArrayList<Integer>();
            contactId.add(con.contactId);

            Intent i = activity.getIntent();
            Bundle b = new Bundle();
            b.putIntegerArrayList("SELECTED_RESULT", contactId);
            i.putExtras(b);
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
            return;
        }
        // The holder is read only in the toggle paths, so the row's tag must be a
        // ContactResultViewHolder.
        ContactResultViewHolder holder = (ContactResultViewHolder) view.getTag();
        if (activity.singleSelectType == 4) {
            holder.contactCheckBox.toggle();
            if (holder.contactCheckBox.isChecked()) {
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
                activity.titleText
                        .setText(activity.getResources().getString(R.string.has_selected));
                activity.titleText.invalidate();
            }
            // Only the search list is redrawn here.
            activity.searchAdapter.notifyDataSetChanged();
        } else {
            holder.contactCheckBox.toggle();
            if (holder.contactCheckBox.isChecked()) {
                activity.checkContact(con.contactId);
            } else {
                activity.removeChecked(con.contactId);
            }
            // 是否需要修改为全选状态
            if (activity.getConChecked().size() == activity.searchAdapter.getCount()) {
                activity.switchSelectAllBtnState(true);
            } else {
                activity.switchSelectAllBtnState(false);
            }
            // 更新title
            activity.updateTitle();

        }
    }

}
