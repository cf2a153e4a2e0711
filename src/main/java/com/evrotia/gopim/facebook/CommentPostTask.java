/*
 * Posts a new comment in the background and then refreshes the comment screen. postComment sends
 * the message to the wall item's comments path, reads the returned id, fetches that comment and
 * appends it to activity.comments. Progress value 0 or -1 shows a success or failure toast.
 * onPostResult refreshes the list, the visible count and the activity's result Intent, but only on
 * success.
 */
package com.evrotia.gopim.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.evrotia.gopim.R;

import org.json.JSONObject;

class CommentPostTask extends
		AsyncTask<String, Integer, Boolean> {

	final GOPimFacebookCommentActivity activity;

	CommentPostTask(GOPimFacebookCommentActivity activity) {
		this.activity = activity;
	}

	protected Boolean doInBackground(String... params) {

		return postComment(params);
	}

	protected void onPostExecute(Boolean result) {

		onPostResult(result);
	}

	protected void onProgressUpdate(Integer... value) {
		onProgress(value);
	}

	protected Boolean postComment(String... params) {

		Bundle data = new Bundle();

		// Only params[0] is used, and the caller passes the message text in it.
		data.putString("message", params[0]);
		String path = activity.wallItem.getId() + "/" + "comments";

		try {
			String result = com.a.a.f.Code().Code(path, data,
					"POST");

			JSONObject r = new JSONObject(result);
			// A response with no id, or with a JSON null id, counts as a failed post.
			String commentId = r.isNull("id") ? null : r.getString("id");

			if (commentId != null) {

				String json = com.a.a.f.Code().Code(commentId);

				JSONObject obj = new JSONObject(json);
				FacebookComment comment = new FacebookComment(obj);

				if (comment.isValid()) {

					// Success is reported before the comment is appended; the adapter itself is
					// refreshed later in onPostResult.
					publishProgress(0);

					activity.comments.add(comment);
					return true;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		// This is reached for a missing id, an invalid fetched comment or any exception, so each
		// of these failures shows the fail toast.
		publishProgress(-1);
		return false;
	}

	protected void onProgress(Integer... value) {

		switch (value[0]) {
		case 0:
			Toast.makeText(activity.context,
					activity.getString(R.string.facebook_comment_success), Toast.LENGTH_SHORT)
					.show();

			// Lets the list scroll to its end when the adapter is refreshed with the appended
			// comment.
			activity.commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			break;

		case -1:
			Toast.makeText(activity.context,
					activity.getString(R.string.facebook_comment_fail), Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

	protected void onPostResult(Boolean result) {

		if (result) {

			activity.adapter.setComments(activity.comments);
			activity.commentCountView.setText(Integer
					.toString(activity.comments.size()));

			// The returned count is this counter plus one, not the list size. For example,
			// commentCount 3 sends "4" together with the item's position.
			++activity.commentCount;
			Intent it = new Intent();
			it.putExtra("count", Integer.toString(activity.commentCount));
			it.putExtra("position", activity.position);
			activity.setResult(Activity.RESULT_OK, it);
		}
	}
}
