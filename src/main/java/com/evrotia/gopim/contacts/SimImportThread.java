package com.evrotia.gopim.contacts;

import android.app.ProgressDialog;
import android.os.Message;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.state.GlobalMenuState;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs off the UI thread. It keeps the contacts from loadSimContacts that are not already in the
 * contact list and queues them for import.
 */
class SimImportThread extends Thread {
    final ProgressDialog progressDialog;
    final ContactsFragment fragment;

    SimImportThread(ContactsFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        progressDialog = dialog;
    }

    @Override
    public void run() {
        List<ContactData> allSimData = ContactDataManager.getInstance()
                .loadSimContacts();

        // With no contacts read, a dialog is shown on the UI thread and no message goes to
        // updateHandler.
        if (allSimData == null || allSimData.size() < 1) {
            fragment.getActivity().runOnUiThread(new ShowSimNoContactDialogRunnable(fragment, R.string.import_from_sim, R.string.sim_no_contact));
        } else {
            List<ContactData> contacts = ContactDataManager.getInstance().getContactList();
            List<ContactData> allRawContacts = new ArrayList<ContactData>();
            if (contacts != null) {
                allRawContacts.addAll(contacts);
            }
            // With an empty contact list, every contact read is new.
            fragment.importedSimContacts = new ArrayList<ContactData>();
            for (ContactData newSimEntry : allSimData) {
                if (!ContactDataManager.getInstance()
                        .containsContact(newSimEntry, allRawContacts)) {
                    fragment.importedSimContacts.add(newSimEntry);
                }
            }

            // pendingItems is replaced only when at least one new contact was found.
            if (fragment.importedSimContacts.size() > 0) {
                GlobalMenuState.pendingItems = null;
                GlobalMenuState.pendingItems = fragment.importedSimContacts;
            }

            Message message = new Message();
            // arg1 holds the total number of contacts read, not the number of new ones.
            message.arg1 = allSimData.size();
            message.what = 1013;
            fragment.updateHandler.sendMessage(message);
        }

        // The progress dialog stays up for 200 ms after the work in both branches. A failure to
        // dismiss is caught, so the thread ends normally.
        try {
            sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
