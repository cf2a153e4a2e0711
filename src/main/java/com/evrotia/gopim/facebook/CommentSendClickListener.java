/*
 * Sends the typed comment through a new CommentPostTask when the send control is clicked.
 */
package com.evrotia.gopim.facebook;

import android.view.View;

class CommentSendClickListener implements View.OnClickListener {
	final GOPimFacebookCommentActivity activity;

	CommentSendClickListener(GOPimFacebookCommentActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {

		String message = activity.commentEdit.getText().toString();

		// Blank or whitespace-only text is ignored; any other text is sent untrimmed and the box
		// is cleared.
		if (message != null && !message.trim().equals("")) {

			new CommentPostTask(activity).execute(message);
			activity.commentEdit.setText(null);
		}
	}
}
