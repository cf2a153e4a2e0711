/*
 * Handles a tap on the address option of the add-more-info popup. It builds a blank address row
 * with the home postal type and that type's localized label, and hands the row to the editing
 * activity. It then closes the popup and records an analytics event with fixed category and action
 * strings.
 */
package com.evrotia.gopim.contacts;

import android.provider.ContactsContract;
import android.view.View;

import com.evrotia.gopim.contacts.data.ContactKindMapper;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

/**
 * 添加地址
 * 
 */
class AddAddressClickListener implements View.OnClickListener {
	final AddMoreInfoPopup				host;
	final NewEditContactActivity	activity;

	AddAddressClickListener(AddMoreInfoPopup host, NewEditContactActivity activity) {
		this.host = host;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		ContactRow entry = new ContactRow();
		entry.kind = 3;
		entry.groupRowId = android.provider.ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME;
		// The label is looked up from the same type code just stored in groupRowId, so changing
		// the type on the line above also changes the label that is shown.
		entry.accountType = this.host.activity.getString(ContactsContract.CommonDataKinds.StructuredPostal
				.getTypeLabelResource(entry.groupRowId));
		entry.dataType = ContactKindMapper
				.getIconForKind(entry.kind);
		entry.data = "";
		entry.isPrimary = true;
		this.host.activity.addItem(entry, 2);

		this.host.popupWindow.dismiss();

		AnalyticsTracker.trackEvent("\u7f16\u8f91\u8054\u7cfb\u4eba\u9875",
				"\u5730\u5740", null, 0L);
	}
}
