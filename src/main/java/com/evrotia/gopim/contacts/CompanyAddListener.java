/*
 * Adds an empty, primary work-organization row to the contact editor when the company entry of the
 * add-more popup is clicked, then closes the popup and logs an analytics event.
 */
package com.evrotia.gopim.contacts;

import android.provider.ContactsContract;
import android.view.View;

import com.evrotia.gopim.contacts.data.ContactKindMapper;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class CompanyAddListener implements View.OnClickListener {

	final AddMoreInfoPopup popup;
	final NewEditContactActivity activity;

	CompanyAddListener(AddMoreInfoPopup popup, NewEditContactActivity activity) {
		this.popup = popup;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ContactRow row = new ContactRow();
		row.kind = 6;
		// The row's type text comes from the provider's label for a work organization, so it shows
		// the platform's own wording.
		row.groupRowId = ContactsContract.CommonDataKinds.Organization.TYPE_WORK;
		row.accountType = popup.activity.getString(ContactsContract.CommonDataKinds.Organization
				.getTypeLabelResource(row.groupRowId));
		row.dataType = ContactKindMapper.getIconForKind(row.kind);
		row.data = "";
		row.isPrimary = true;
		popup.activity.addItem(row, 2);
		popup.popupWindow.dismiss();
		AnalyticsTracker.trackEvent("\u7f16\u8f91\u8054\u7cfb\u4eba\u9875", "\u516c\u53f8", null, 0L);
	}
}
