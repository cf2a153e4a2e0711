/*
 * Handles the popup menu items. Photo sync shows a long toast and calls avatarAsync; friend
 * selection opens FacebookWallSearchActivity for a result.
 */
package com.evrotia.gopim.facebook;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.evrotia.gopim.R;

class MenuItemClickListener implements View.OnClickListener {

	final GOPimFacebookMainActivity activity;

	MenuItemClickListener(GOPimFacebookMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// The popup is dismissed first, so it closes even for an id that matches no case.
		activity.popupMenu.dismiss();

		switch (v.getId()) {
		case R.id.facebook_photosync:

			Toast.makeText(activity,
					activity.getString(R.string.facebook_photo_syncing), Toast.LENGTH_LONG)
					.show();
			activity.avatarAsync();
			break;

		case R.id.facebook_select_friend:

			Intent i = new Intent(activity, FacebookWallSearchActivity.class);
			// Request code 2, unlike the 1 used by OpenSearchClickListener, tells the two launches
			// apart when the result comes back.
			activity.startActivityForResult(i, 2);
			break;
		}
	}
}
