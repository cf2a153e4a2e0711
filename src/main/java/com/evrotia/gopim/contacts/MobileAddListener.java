/*
 * Adds an empty, primary mobile phone row to the contact editor from the add-more popup, then
 * dismisses the popup and logs an analytics event.
 */
package com.evrotia.gopim.contacts;

import android.provider.ContactsContract;
import android.view.View;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactKindMapper;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class MobileAddListener implements View.OnClickListener {

	final AddMoreInfoPopup popup;
	final NewEditContactActivity activity;

	MobileAddListener(AddMoreInfoPopup popup, NewEditContactActivity activity) {
		this.popup = popup;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ContactRow row = new ContactRow();
		row.kind = 7;
		row.groupRowId = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
		// The type text is the platform's label for a mobile number, and the label field is set to
		// the app's phone hint string.
		row.accountType = popup.activity.getString(ContactsContract.CommonDataKinds.Phone
				.getTypeLabelResource(row.groupRowId));
		row.dataType = ContactKindMapper.getIconForKind(row.kind);
		row.data = "";
		row.isPrimary = true;
		row.label = popup.activity.getResources().getString(R.string.phone_hint);
		// Like the other phone entries, this passes 1 to addItem, while the non-phone entries pass
		// 2.
		popup.activity.addItem(row, 1);
		popup.popupWindow.dismiss();
		AnalyticsTracker.trackEvent("\u7f16\u8f91\u8054\u7cfb\u4eba\u9875", "\u624b\u673a", null, 0L);
	}
}
