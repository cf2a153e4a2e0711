/*
 * Opens the photo picker dialog for the contact being edited and logs an analytics event each time
 * the photo is tapped.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class EditPhotoClickListener implements View.OnClickListener {
	final NewEditContactActivity activity;

	EditPhotoClickListener(NewEditContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PhotoPickerDialog dialog = new PhotoPickerDialog(activity);
		dialog.show(activity.getSupportFragmentManager(), "edit photo");
		AnalyticsTracker.trackEvent("\u7f16\u8f91\u8054\u7cfb\u4eba\u9875", "\u5934\u50cf", null, 0L);
	}
}
