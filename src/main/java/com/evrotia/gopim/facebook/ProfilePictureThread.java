/*
 * Fetches the contact's square profile picture on its own thread and saves it to the contact. A
 * query for pic_square with the activity's facebookId goes through com.a.a.f. The URL from the
 * first row is downloaded and decoded. The bitmap is saved with the contact's version and
 * lastModified, then message 4 is sent to the handler.
 */
package com.evrotia.gopim.facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

class ProfilePictureThread extends Thread {

	final GOPimFacebookMainActivity activity;

	ProfilePictureThread(GOPimFacebookMainActivity activity) {
		this.activity = activity;
	}

	public void run() {

		Bundle b = new Bundle();
		b.putString("method", "fql.query");
		b.putString("query",
				"SELECT pic_square FROM profile WHERE id = " + activity.facebookId);

		String json;
		try {
			json = com.a.a.f.Code().Code(b);

			if (json != null) {

				JSONArray result = new JSONArray(json);

				// An empty array throws here; the catch below swallows it and no message is sent.
				JSONObject data = result.getJSONObject(0);
				String avatarUrl = data.getString("pic_square");

				if (avatarUrl != null) {

					URL url = new java.net.URL(avatarUrl);
					java.io.InputStream in = url.openConnection().getInputStream();
					Bitmap bmp;
					try {
						bmp = BitmapFactory.decodeStream(in);
					} finally {
						// Closing in finally releases the stream even if decoding throws.
						in.close();
					}

					if (bmp != null) {
						activity.savePhoto(
								activity.contactInfo.version,
								activity.contactInfo.lastModified, bmp);
					}

					// Sent whenever a URL was found, even when decoding gave a null bitmap and
					// nothing was saved.
					activity.handler.sendEmptyMessage(4);
				}
			}
		} catch (Throwable ex) {
			// a failed photo sync is ignored
		}
	}
}
