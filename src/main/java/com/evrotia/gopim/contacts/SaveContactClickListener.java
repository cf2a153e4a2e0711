/*
 * Saves the contact being edited on click, but only when the built contact has a non-empty primary
 * item. Otherwise it shows a name-required toast.
 */
package com.evrotia.gopim.contacts;

import android.content.Context;
import android.view.View;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.util.ToastUtil;
import com.evrotia.gopim.util.ViewUtils;

class SaveContactClickListener implements View.OnClickListener {
	final NewEditContactActivity activity;

	SaveContactClickListener(NewEditContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ViewUtils.hideKeyboard(activity);
		ContactData data = activity.buildContact();
		// If buildContact returns null, nothing happens at all, not even the toast.
		if (data != null) {
			if (data.primaryItem == null || data.primaryItem.data == null
					|| data.primaryItem.data.length() == 0) {
				ToastUtil.show((Context) activity, R.string.name_is_null);
			} else {
				// Loaders 1 and 2 are destroyed before saveContact, so neither delivers further
				// results to the activity.
				activity.getSupportLoaderManager().destroyLoader(1);
				activity.getSupportLoaderManager().destroyLoader(2);
				activity.saveContact();
				AnalyticsTracker.trackEvent("\u7f16\u8f91\u8054\u7cfb\u4eba\u9875", "\u4fdd\u5b58", null, 0L);
			}
		}

	}

}
