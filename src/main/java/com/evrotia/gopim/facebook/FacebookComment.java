/*
 * Holds one comment parsed from a JSON object and acts as the bitmap loader for its author's
 * avatar. The avatar is fetched in two steps. First, a profile query returns the square picture
 * URL, which is kept in pictureUrl. Then that image is downloaded and decoded.
 */
package com.evrotia.gopim.facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import com.a.a.f;
import com.evrotia.gopim.cache.BitmapLoader;

public class FacebookComment implements Serializable, BitmapLoader {
	private String fromId;
	private String fromName;
	private String createdTime;
	private String message;
	private String pictureUrl;

	/**
	 * True only when both the author id and the creation time were parsed.
	 */
	public boolean isValid() {
		return fromId != null && createdTime != null;
	}

	public boolean hasFromId() {
		return this.fromId != null;
	}

	public FacebookComment(JSONObject json) {
		// Fields are set in order and any JSON error ends parsing silently. So a from object
		// without an id also leaves the name, message and time null.
		try {
			setFromId(json.isNull("from") ? null : json.getJSONObject("from")
					.getString("id"));
			setFromName(json.isNull("from") ? null : json.getJSONObject("from")
					.getString("name"));
			setMessage(json.isNull("message") ? null : json
					.getString("message"));
			setCreatedTime(json.isNull("created_time") ? null : json
					.getString("created_time"));
		} catch (Exception ignored) {
		}
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String value) {
		this.fromId = value;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String value) {
		this.fromName = value;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String value) {
		this.createdTime = value;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	@Override
	public void onLoadFinish(String key) {
	}

	@Override
	public Bitmap loadBitmap(String key) {
		Bitmap avatar = null;

		// The URL that is looked up is stored, so later calls skip the query. The lookup uses
		// fromId, not the key argument.
		if (pictureUrl == null) {
			Bundle bundle = new Bundle();
			bundle.putString("method", "fql.query");
			bundle.putString("query", "SELECT pic_square FROM profile WHERE id = " + this.fromId);

			try {
				String json = f.Code().Code(bundle);
				if (json == null) {
					return avatar;
				}

				// Takes pic_square from the first row. An empty array or a missing field throws
				// and is caught below, which returns null.
				String tmp = new JSONArray(json).getJSONObject(0).getString("pic_square");
				if (tmp != null) {
					pictureUrl = tmp;
				} else {
					return avatar;
				}
			} catch (Throwable ignored) {
				return avatar;
			}
		}

		URLConnection conn = null;
		InputStream is = null;
		try {
			URL aURL = new URL(pictureUrl);
			conn = aURL.openConnection();
			is = conn.getInputStream();
			avatar = BitmapFactory.decodeStream(is);
		} catch (Exception ex) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
			// Only HTTP connections have a disconnect step; for other URL schemes the stream is
			// only closed.
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
		}
		return avatar;
	}
}
