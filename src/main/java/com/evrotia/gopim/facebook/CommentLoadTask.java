/*
 * Turns a comment-list response into FacebookComment objects on the comment activity and hands
 * them to its adapter. onPostExecute receives the response as a String. parseComments replaces
 * activity.comments with a fresh list, keeps only entries whose isValid() holds, and always ends
 * by pushing the list to the adapter.
 */
package com.evrotia.gopim.facebook;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class CommentLoadTask extends
		com.a.a.g {

	final GOPimFacebookCommentActivity activity;

	CommentLoadTask(GOPimFacebookCommentActivity activity) {

		this.activity = activity;
	}

	protected void onPostExecute(Object result) {
		this.parseComments((String) result);
	}

	protected void parseComments(String result) {
		try {
			// The list is replaced before parsing, so a null response or a failure at the first
			// entry gives an empty list instead of stale comments.
			activity.comments = new ArrayList();

			if (result != null) {
				JSONObject feedObject = new JSONObject(result);
				JSONArray dataArray = feedObject.getJSONArray("data");

				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject obj = dataArray.getJSONObject(i);

					FacebookComment item = new FacebookComment(obj);

					if (item.isValid()) {
						activity.comments.add(item);
					}
				}
			}

		} catch (Exception e) {
			// a malformed response keeps the comments parsed so far
		}

		activity.adapter.setComments(activity.comments);
	}
}
