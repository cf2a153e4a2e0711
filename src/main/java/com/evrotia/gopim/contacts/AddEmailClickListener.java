/*
 * Handles a tap on the email option of the add-more-info popup by adding a blank work-type email
 * row to the editing activity, then dismisses the popup and records an analytics event.
 */
package com.evrotia.gopim.contacts;

import android.provider.ContactsContract;
import android.view.View;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactKindMapper;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

/**
 * 添加邮件
 * 
 */
class AddEmailClickListener implements View.OnClickListener {
	final AddMoreInfoPopup				host;
	final NewEditContactActivity	activity;

	AddEmailClickListener(AddMoreInfoPopup host, NewEditContactActivity activity) {
		this.host = host;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		ContactRow entry = new ContactRow();
		entry.kind = 1;
		entry.groupRowId = ContactsContract.CommonDataKinds.Email.TYPE_WORK;
		entry.accountType = this.host.activity.getString(android.provider.ContactsContract.CommonDataKinds.Email
				.getTypeLabelResource(entry.groupRowId));
		entry.dataType = ContactKindMapper
				.getIconForKind(entry.kind);
		entry.data = "";
		entry.isPrimary = true;
		// Unlike the address row, an email row also gets the email hint text as its label; addItem
		// receives 1 here, where the address listener passes 2.
		entry.label = this.host.activity.getResources().getString(R.string.email_hint);
		this.host.activity.addItem(entry, 1);

		this.host.popupWindow.dismiss();

		AnalyticsTracker.trackEvent("\u7f16\u8f91\u8054\u7cfb\u4eba\u9875", "\u7535\u5b50\u90ae\u4ef6", null, 0L);

	}
}
