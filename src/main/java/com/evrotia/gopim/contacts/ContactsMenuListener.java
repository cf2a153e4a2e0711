/*
 * Forwards a selection in the GGMenuItem menu to ContactsFragment.handleMenuAction, passing only
 * the item id. The menu item and the feature id are ignored.
 */
package com.evrotia.gopim.contacts;

import com.evrotia.gopim.menu.GGMenuItem;
import com.evrotia.gopim.menu.OnMenuItemSelectedListener;

class ContactsMenuListener implements OnMenuItemSelectedListener {
    final ContactsFragment fragment;

    ContactsMenuListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemSelected(GGMenuItem item, int featureId, int itemId) {
        fragment.handleMenuAction(itemId);
    }
}
