/*
 * Imports each ContactData in the list through ContactDataManager.importContact, advancing the
 * import dialog by one per contact. It then sends message 1014 to updateHandler, with the count
 * actually imported in arg1 and resultCode in arg2. A null or empty list only dismisses the
 * dialog.
 */
package com.evrotia.gopim.contacts;

import android.os.Message;

import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.main.ContactDataManager;

import java.util.List;

class ImportContactsRunnable implements Runnable {
    final ContactsFragment fragment;
    final List result;
    final int resultCode;

    ImportContactsRunnable(ContactsFragment fragment, List result, int resultCode) {
        this.fragment = fragment;
        this.result = result;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        // dismissed is reset first. If it turns true during the loop, the loop stops and arg1
        // counts only earlier successes; for example, 10 contacts with 3 failing give arg1 7.
        fragment.dismissed = false;
        if (result != null && result.size() > 0) {
            int importNums = 0;

            for (Object o : result) {
                if (fragment.dismissed) {
                    break;
                }

                ContactData contactData = (ContactData) o;
                if (ContactDataManager.getInstance().importContact(contactData)) {
                    importNums++;
                }

                fragment.importDialog.incrementProgress(1);
            }

            Message message = new Message();
            message.what = 1014;
            message.arg1 = importNums;
            message.arg2 = resultCode;
            fragment.updateHandler.sendMessage(message);
        } else {
            fragment.importDialog.dismiss();
        }
    }
}
