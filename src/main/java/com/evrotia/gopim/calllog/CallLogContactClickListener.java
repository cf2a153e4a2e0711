/*
 * Opens the contact detail screen for a tapped search result, passing its contact id as the
 * CONTACT_ID extra.
 */
package com.evrotia.gopim.calllog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.contacts.ContactDetailActivity;
import com.evrotia.gopim.contacts.data.ContactData;

class CallLogContactClickListener implements AdapterView.OnItemClickListener {
    final CallLogFragment fragment;

    CallLogContactClickListener(CallLogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactData contact = (ContactData) fragment.searchCallAdapter.getItem(position);
        // The intent is started only for a result with a positive contact id; a null result or an
        // id of zero or less does nothing.
        Intent intent = new Intent(fragment.getActivity(), ContactDetailActivity.class);

        // 跳转到详情页面
        if (contact != null && contact.contactId > 0) {
            intent.putExtra("CONTACT_ID", contact.contactId);
            fragment.getActivity().startActivity(intent);
        }
    }
}
