/*
 * Handles a tap on a row built by LinearListDataObserver. It logs the row's tag, then passes the
 * holder's itemType (not a row index) and the tapped view to the outer LinearListView's click
 * listener. It prints and swallows anything that listener throws.
 */
package com.evrotia.gopim.contacts.view;

import android.view.View;

import com.evrotia.gopim.contacts.adapter.ContactDetailHolder;
import com.evrotia.gopim.util.Logger;

class ContactItemClickListener implements View.OnClickListener {

	final LinearListDataObserver dataObserver;
	final ContactDetailHolder item;
	final View itemView;
	ContactItemClickListener(LinearListDataObserver dataObserver, View v, ContactDetailHolder holder) {
		this.dataObserver = dataObserver;
		this.itemView = v;
		this.item = holder;
	}
	
	@Override
	public void onClick(View v) {
		Logger.debug("bbc", "view onclick index:"+itemView.getTag());
		if(dataObserver.outer.clickListener != null){
			try{
				dataObserver.outer.clickListener.onItemClick(item.itemType, v);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
}
