/*
 * Switches the SMS receiver picker between its two pages when a tab is tapped: the contacts tab
 * shows page 0 and the group tab shows page 1. Each branch also swaps both tab images, so the
 * tapped tab gets its selected icon and the other tab its unselected one, and it gives both tabs
 * the same tab selector background.
 */
package com.evrotia.gopim.sms.view;

import android.view.View;

import com.evrotia.gopim.R;
import com.evrotia.gopim.theme.ResourceKeys;

class SmsTabClickListener implements View.OnClickListener {
	final SmsSelReceiverActivity activity;
	SmsTabClickListener (SmsSelReceiverActivity smsSelReceiverActivity) {
		activity =smsSelReceiverActivity;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case (R.id.sms_contacts_tab):
			activity.viewPager.setCurrentItem(0);
			activity.mThemeManager.applyImageDrawable(activity.contactsTabImage,
								activity.getDrawable(ResourceKeys.smsContactsTabSelect));
			activity.mThemeManager.applyBackground(activity.contactsTabImage, activity.getDrawable(ResourceKeys.tabSelector));
			activity.mThemeManager.applyImageDrawable(activity.groupTabImage,
					activity.getDrawable(ResourceKeys.smsContactsGroupUnselect));
			activity.mThemeManager.applyBackground(activity.groupTabImage, activity.getDrawable(ResourceKeys.tabSelector));
			break;
		case (R.id.sms_contacts_group_tab):
			activity.viewPager.setCurrentItem(1);
			activity.mThemeManager.applyImageDrawable(activity.contactsTabImage,
					activity.getDrawable(ResourceKeys.smsContactsTabUnselect));
			activity.mThemeManager.applyBackground(activity.contactsTabImage, activity.getDrawable(ResourceKeys.tabSelector));
			activity.mThemeManager.applyImageDrawable(activity.groupTabImage,
					activity.getDrawable(ResourceKeys.smsContactsGroupSelect));
			activity.mThemeManager.applyBackground(activity.groupTabImage, activity.getDrawable(ResourceKeys.tabSelector));
			break;

		// Views with any other id are ignored, so the page and the icons stay unchanged.
		default:
			break;
		}
	}
};
