/*
 * Hands the fragment's current favourite selection to ContactDataManager.setFavourites with false,
 * where ImportSelectedRunnable passes true.
 */
package com.evrotia.gopim.contacts;

import com.evrotia.gopim.main.ContactDataManager;

class ContactsRefreshRunnable implements Runnable {
    final ContactsFragment fragment;

    ContactsRefreshRunnable(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ContactDataManager.getInstance().setFavourites(fragment.getFavouriteSelection(), false);
    }
}
