/*
 * Forwards a custom menu selection to the fragment by its menu id; the item object and its
 * position are ignored.
 */
package com.evrotia.gopim.calllog;

import com.evrotia.gopim.menu.GGMenuItem;
import com.evrotia.gopim.menu.OnMenuItemSelectedListener;

class CallLogMenuItemListener implements OnMenuItemSelectedListener {
    final CallLogFragment fragment;

    CallLogMenuItemListener(CallLogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemSelected(GGMenuItem item, int position, int menuId) {
        fragment.handleMenuSelection(menuId);
    }
}
