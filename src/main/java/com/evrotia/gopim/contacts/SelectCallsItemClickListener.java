/*
 * Acts on the number picked in the number-picking dialog according to the dialog's mode, then
 * closes the dialog. The number comes from the tapped row's view holder tag rather than from the
 * adapter.
 */
package com.evrotia.gopim.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.calllog.CallDetailActivity;
import com.evrotia.gopim.util.MessageLauncher;
import com.evrotia.gopim.util.ViewUtils;

class SelectCallsItemClickListener implements AdapterView.OnItemClickListener {

    final SelectCallsDialogFragment fragment;

    SelectCallsItemClickListener(SelectCallsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PhoneNumberViewHolder holder = (PhoneNumberViewHolder) view.getTag();
        if (fragment.mode == 2) { // copy
            ViewUtils.copyToClipboard(holder.number);
        } else if (fragment.mode == 3) { // message
            MessageLauncher.openComposeWithNumber(fragment.activity, holder.number);
        } else {
            // Mode 1, and any mode other than 2 or 3, opens the call detail. The number goes under
            // both number extras and the call type is sent as -1. The name is sent only when the
            // contact has a primary item text.
            Intent myIntent = new Intent(fragment.activity, CallDetailActivity.class);
            myIntent.putExtra("phone_number", holder.number);
            myIntent.putExtra("num_key", holder.number);
            myIntent.putExtra("phone_call_type", -1);
            if (null != fragment.activity.contact
                    && null != fragment.activity.contact.primaryItem
                    && fragment.activity.contact.primaryItem.data != null) {
                myIntent.putExtra("phone_name", fragment.activity.contact.primaryItem.data);
            }
            fragment.activity.startActivity(myIntent);
        }

        // Dismissal follows every mode, including copy.
        fragment.dismiss();
    }
}
