/*
 * Holds one wall post parsed from a JSON object and loads either of its two images on request: the
 * author's square avatar or the post picture. The key passed to loadBitmap selects the image. The
 * avatar URL is looked up once through a profile query and then kept in squareUrl.
 */
package com.evrotia.gopim.facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import com.a.a.f;
import com.evrotia.gopim.cache.BitmapLoader;

public class FacebookPost implements BitmapLoader, Serializable {
	private String id;
	private String fromId;
	private String fromName;
	private String createdTime;
	private String message;
	private String caption;
	private String commentCount;
	private String picture;
	private String squareUrl;
	private String name;

	/**
	 * Fields are set in order, and the first JSON error stops parsing silently and leaves the
	 * later fields as they were.
	 */
	public void parse(JSONObject json) {
		try {
			setId(json.isNull("id") ? null : json.getString("id"));
			setFromId(json.isNull("from") ? null : json.getJSONObject("from")
					.getString("id"));
			// The author name defaults to an empty string, while the other fields default to null.
			setFromName(json.isNull("from") ? "" : json.getJSONObject("from")
					.getString("name"));
			setName(json.isNull("name") ? null : json.getString("name"));
			setPicture(json.isNull("picture") ? null : json
					.getString("picture"));
			setCreatedTime(json.isNull("created_time") ? null : json
					.getString("created_time"));
			// A post without a message uses its story text instead; with neither, the message is
			// null.
			setMessage(json.isNull("message") ? (json.isNull("story") ? null
					: json.getString("story")) : json.getString("message"));
			setCaption(json.isNull("caption") ? null : json
					.getString("caption"));
			// The comment count is kept as the string form of comments.count.
			setCommentCount(json.isNull("comments") ? null
					: json.getJSONObject("comments").getString("count"));
		} catch (Exception ignored) {
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String value) {
		this.picture = value;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String value) {
		this.caption = value;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String value) {
		this.createdTime = value;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String value) {
		this.commentCount = value;
	}

	@Override
	public void onLoadFinish(String key) {
	}

	@Override
	public Bitmap loadBitmap(String key) {
		Bitmap avatar = null;
		String url = null;

		// A key equal to fromId selects the avatar. If the lookup fails, the method returns null
		// before any download.
		if (key.equals(this.fromId)) {
			if (squareUrl == null) {
				Bundle bundle = new Bundle();
				bundle.putString("method", "fql.query");
				bundle.putString("query", "SELECT pic_square FROM profile WHERE id = " + this.fromId);

				try {
					String json = f.Code().Code(bundle);
					if (json == null) {
						return avatar;
					}

					// An empty result array or a missing pic_square throws and is caught below.
					String tmp = new JSONArray(json).getJSONObject(0).getString("pic_square");
					if (tmp != null) {
						squareUrl = tmp;
					} else {
						return avatar;
					}
				} catch (Throwable ignored) {
					return avatar;
				}
			}

			url = squareUrl;
		}
		// This is checked after the author case, so a key matching both fromId and picture loads
		// the picture. A key matching neither leaves url null; the URL constructor then throws,
		// and null is returned.
		if (key.equals(picture))
			url = picture;

		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			InputStream is = conn.getInputStream();
			try {
				avatar = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception ex) {
		}
		return avatar;
	}
}
