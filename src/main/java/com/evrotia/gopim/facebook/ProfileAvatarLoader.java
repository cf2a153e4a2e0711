/*
 * Loads the avatar of the profile shown in a FacebookInfoFragment. It queries the square picture
 * URL for the fragment's current facebookId, then downloads and decodes that image.
 */
package com.evrotia.gopim.facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;

import com.a.a.f;
import com.evrotia.gopim.cache.BitmapLoader;

class ProfileAvatarLoader implements BitmapLoader {
	final FacebookInfoFragment fragment;

	ProfileAvatarLoader(FacebookInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadFinish(String key) {
	}

	@Override
	public Bitmap loadBitmap(String key) {
		Bitmap avatar = null;
		Bundle bundle = new Bundle();
		bundle.putString("method", "fql.query");
		// The key argument plays no part here. The id is read from the fragment at call time, and
		// the URL is queried again on every call.
		bundle.putString("query", "SELECT pic_square FROM profile WHERE id = " + fragment.facebookId);

		try {
			String json = f.Code().Code(bundle);
			if (json == null) {
				return avatar;
			}

			// An empty result array or a missing field throws, and every failure ends with a null
			// bitmap.
			String tmp = new JSONArray(json).getJSONObject(0).getString("pic_square");
			if (tmp != null) {
				URL aURL = new URL(tmp);
				URLConnection conn = aURL.openConnection();
				InputStream is = conn.getInputStream();
				try {
					avatar = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			}
		} catch (Throwable ignored) {
		}
		return avatar;
	}
}
