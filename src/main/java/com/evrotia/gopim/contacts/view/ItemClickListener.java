/*
 * Callback for a tap on a list row. ContactItemClickListener passes a holder's itemType as
 * position.
 */
package com.evrotia.gopim.contacts.view;

import android.view.View;

public interface ItemClickListener {

	void onItemClick(int position, View item);

}
