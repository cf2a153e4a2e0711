/*
 * Fetches the photo list for the id given as the first parameter in the background and passes the
 * response string to the album activity. handleResult lets the activity parse it, then hides the
 * progress layout and shows the grid.
 */
package com.evrotia.gopim.facebook;

import android.os.AsyncTask;
import android.view.View;

class PhotoAlbumLoadTask extends
		AsyncTask<String, Integer, String> {

	final FacebookPhotoAlbumActivity activity;

	PhotoAlbumLoadTask(FacebookPhotoAlbumActivity activity) {
		this.activity = activity;
	}

	protected String doInBackground(String... params) {
		return fetchPhotos(params);
	}

	protected void onPostExecute(String result) {
		handleResult(result);
	}

	protected String fetchPhotos(String... params) {

		String result = null;

		try {
			com.a.a.f client = com.a.a.f.Code();
			// Requests the path "<id>/photos"; any exception leaves result null.
			result = client.Code(params[0] + "/" + "photos");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	protected void handleResult(String result) {

		// parsePhotos is called even when the request failed, so it can receive null; this happens
		// before the grid is shown.
		activity.parsePhotos(result);
		activity.progressLayout.setVisibility(View.GONE);
		activity.gridView.setVisibility(View.VISIBLE);
	}
}
