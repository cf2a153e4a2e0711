/*
 * Opens the editor's add-more-info popup when its view is clicked, hiding the soft keyboard first
 * and logging an analytics event.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.util.ViewUtils;

class AddMoreInfoClickListener implements View.OnClickListener {
	final NewEditContactActivity activity;

	AddMoreInfoClickListener(NewEditContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ViewUtils.hideKeyboard(activity);
		// The popup is built only once and kept on the activity, so later clicks reuse it, along
		// with the anchor taken from the first click.
		if (null == activity.addMorePopup) {
			activity.addMorePopup = new AddMoreInfoPopup(activity, activity, v);
		}
		activity.addMorePopup.show();
		AnalyticsTracker.trackEvent("\u7f16\u8f91\u8054\u7cfb\u4eba\u9875", "\u6dfb\u52a0\u66f4\u591a\u4fe1\u606f", null, 0L);
	}
}
