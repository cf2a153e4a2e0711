/*
 * Forwards a custom menu selection to the contact detail screen by its id alone; the item and
 * index are not used.
 */
package com.evrotia.gopim.contacts;

import com.evrotia.gopim.menu.GGMenuItem;
import com.evrotia.gopim.menu.OnMenuItemSelectedListener;

class ContactDetailMenuListener implements OnMenuItemSelectedListener {

    final ContactDetailActivity activity;

    ContactDetailMenuListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemSelected(GGMenuItem item, int index, int id) {
        activity.onOptionsItemSelected(id);
    }

}
