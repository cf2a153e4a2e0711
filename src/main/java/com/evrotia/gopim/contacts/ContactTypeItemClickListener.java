/*
 * Applies the type picked in ContactTypeDialog. The label goes into the row's text view, and the
 * account type and prefix go into the edit screen. The prefix is also written into the row's data
 * before the dialog closes.
 */
package com.evrotia.gopim.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactNames;
import com.evrotia.gopim.main.GOPimApp;

class ContactTypeItemClickListener implements AdapterView.OnItemClickListener
    {
        final ContactTypeDialog dialog;

        ContactTypeItemClickListener(ContactTypeDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            ContactNames item = (ContactNames) dialog.adapter.getItem(position);
            dialog.typeInfo.contentText.setText(item.lastName);
            dialog.activity.selectedType = item.accountType;
            dialog.activity.typePrefix = item.prefix;
            dialog.contactInfo.data = dialog.activity.typePrefix;

            // A null or empty prefix falls back to the account_mobile string; for example, a
            // prefix of "" leaves that string in data.
            if (dialog.contactInfo.data == null || dialog.contactInfo.data.length() == 0) {
                dialog.contactInfo.data = GOPimApp.getInstances().getString(
                        R.string.account_mobile);
            }
            dialog.dismiss();
        }
    }
