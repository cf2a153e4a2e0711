/*
 * Shows the progress layout before the friend load, then hides it when the result string arrives
 * and reports one outcome through the activity's handler. A parsable JSON array is stored in
 * friendsArray and sends message 1 or 3, depending on checkFriends. A null or unparsable result
 * sends 5.
 */
package com.evrotia.gopim.facebook;

import android.view.View;

import org.json.JSONArray;

class MainDataLoadTask extends
		com.a.a.g {

	final GOPimFacebookMainActivity activity;

	MainDataLoadTask(GOPimFacebookMainActivity activity) {
		this.activity = activity;
	}

	protected void onPreExecute() {
		activity.progressLayout.setVisibility(View.VISIBLE);
	}

	protected void onPostExecute(Object result) {

		handleFriends((String) result);
	}

	protected void handleFriends(String result) {
		activity.progressLayout.setVisibility(View.GONE);

		if (result != null) {

			JSONArray array = null;

			try {
				array = new JSONArray(result);
			} catch (Exception ex) {
				// not a JSON array: reported as a failure below
			}

			if (array != null) {

				// The array is stored before checkFriends runs, so it is kept whichever message
				// follows.
				activity.friendsArray = array;

				if (activity.checkFriends(array)) {

					activity.handler.sendEmptyMessage(1);
					return;
				} else {

					activity.handler.sendEmptyMessage(3);
					return;
				}
			}
		}

		activity.handler.sendEmptyMessage(5);
		return;
	}
}
