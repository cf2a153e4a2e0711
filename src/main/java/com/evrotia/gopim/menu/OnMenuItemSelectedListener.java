/*
 * Receives the chosen row view, its index in the full menu list and its item id.
 */
package com.evrotia.gopim.menu;

public interface OnMenuItemSelectedListener {
   
   public void onMenuItemSelected(GGMenuItem menuItemView, int index, int itemId);

}
