/*
 * Adds an empty, primary note row to the contact editor from the add-more popup, then closes the
 * popup and logs an analytics event.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

import com.evrotia.gopim.contacts.data.ContactKindMapper;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class NoteAddListener implements View.OnClickListener {

	final AddMoreInfoPopup popup;
	final NewEditContactActivity activity;

	NoteAddListener(AddMoreInfoPopup popup, NewEditContactActivity activity) {
		this.popup = popup;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ContactRow row = new ContactRow();
		row.kind = 11;
		// No groupRowId is set here, and the type text is the label that ContactKindMapper gives
		// for kind 11.
		row.accountType = popup.activity.getString(ContactKindMapper
				.getKindLabel(row.kind));
		row.dataType = ContactKindMapper.getIconForKind(row.kind);
		row.data = "";
		row.isPrimary = true;
		popup.activity.addItem(row, 2);
		popup.popupWindow.dismiss();
		AnalyticsTracker.trackEvent("\u7f16\u8f91\u8054\u7cfb\u4eba\u9875", "\u5907\u6ce8", null, 0L);
	}
}
