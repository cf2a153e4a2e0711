/*
 * Handles completion callbacks for the compose screen's background deletes and queries, and acts
 * directly on fields of the owning activity. A 9700 delete does not refresh the list itself: it
 * starts a 9528 query on the conversation URI through the handler stored on the activity, and that
 * second callback decides whether the conversation is now empty. The message-list result replaces
 * the adapter cursor, restores a selection from the intent's select_id extra, and then refreshes
 * focus, read state and the top panel.
 */
package com.evrotia.android.mms.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import com.evrotia.android.mms.data.Conversation;
import com.evrotia.android.mms.transaction.MessagingNotification;
import com.evrotia.gopim.util.AdvancedAsyncQueryHandler;
import com.evrotia.gopim.util.Logger;

/**
 * Tokens: 9700 is per-message delete and DELETE_CONVERSATION_TOKEN finishes the screen. On the
 * query side, MESSAGE_LIST_QUERY_TOKEN loads the list, 9528 rechecks that the conversation is
 * non-empty, and HAVE_LOCKED_MESSAGES_TOKEN confirms a thread delete.
 */
public final class ComposeMessageActivity$BackgroundQueryHandler extends
		AdvancedAsyncQueryHandler {
	/**
	 * Owning screen, whose conversation, working message, list views and flags each callback reads
	 * and changes.
	 */
	final ComposeMessageActivity activity;

	public ComposeMessageActivity$BackgroundQueryHandler(
			ComposeMessageActivity activity,
			ContentResolver resolver) {
		super(resolver);
		this.activity = activity;
	}

	@Override
    protected void onDeleteComplete(int token, Object cookie,
			int result) {
		switch (token) {
		default:
			break;
		case 9700:
			if (cookie != null) {
				// The cookie is read through its string form. Cookie 1 stops here with no requery.
				// Cookie 2 first dismisses the progress dialog. A null cookie requeries.
				int mode = Integer.parseInt(String.valueOf(cookie));
				if (mode == 1)
					break;
				if (mode == 2) {
					activity.dismissDialogEx(ComposeMessageActivity.PROGRESS_DIALOG);
				}
			}
			// The emptiness check goes through activity.mBackgroundQueryHandler, so its 9528
			// result returns to onQueryComplete under that handler.
			Uri uri = activity.mConversation.getUri();
			activity.mBackgroundQueryHandler.startQuery(9528, null, uri,
					new String[] { "_id" }, null, null, null);
			break;
		case SmsFragment.DELETE_CONVERSATION_TOKEN:
			MessagingNotification.nonBlockingUpdateNewMessageIndicator(activity,
					false, false);
			activity.updateSendFailedNotification();
		}
		// A conversation delete runs the notification refresh inside the switch and then reaches
		// this block, which discards the draft, reinitialises Conversation and closes the screen;
		// every other token skips it.
		if (token == SmsFragment.DELETE_CONVERSATION_TOKEN) {
			activity.mWorkingMessage.discard();
			Conversation.init(activity);
			activity.finish();
		}
	}

	@Override
    protected void onQueryComplete(int token, Object cookie,
			Cursor cursor) {
		switch (token) {
		case SmsFragment.HAVE_LOCKED_MESSAGES_TOKEN:
			// The cookie must be a Long thread id, and an id of -1 passes true as the second flag
			// to the confirm dialog.
			long threadId = ((Long) cookie).longValue();
			// The count is read before the cursor is closed, and a null cursor counts as having no
			// locked messages.
			boolean hasLocked = (cursor != null) && (cursor.getCount() > 0);
			if (cursor != null) {
				cursor.close();
			}
			SmsFragment.confirmDeleteThreadDialog(
					new SmsFragment.DeleteThreadListener(threadId,
							activity.mBackgroundQueryHandler, activity),
					threadId == -1L,
					hasLocked,
					activity);
			break;
		case ComposeMessageActivity.MESSAGE_LIST_QUERY_TOKEN:
			Logger.log(false, "ComposeMessageActivity", "onQueryComplete()",
					"token = " + token);
			int selectedPosition = -1;
			// If select_id is 42 and column 1 of the row at position 3 holds 42, selectedPosition
			// becomes 3 and the list is scrolled there; the scan stops at the first match, and
			// with no match or no extra the position stays -1 and no selection is set.
			long selectId = activity.getIntent().getLongExtra("select_id", -1L);
			if ((selectId != -1L) && (cursor != null)) {
				// Rewinding to -1 makes the first moveToNext land on row 0, whatever position an
				// earlier reader left behind.
				cursor.moveToPosition(-1);
				for (int cursorPos = 0; cursorPos < cursor.getCount(); cursorPos++) {
					if (cursor.moveToNext() && (cursor.getLong(1) == selectId)) {
						selectedPosition = cursor.getPosition();
						break;
					}

				}

			}
			// The cursor is handed to the adapter even when it is null, so the list always
			// reflects the latest query.
			activity.mMsgListAdapter.changeCursor(cursor);
			if (selectedPosition != -1) {
				activity.mMsgListView.setSelection(selectedPosition);
			}
			if ((cursor != null) && (cursor.getCount() == 0)
					&& !activity.isRecipientsEditorVisible()
					&& !activity.mSentMessage) {
			}

			activity.mTextEditor.requestFocus();
			
			Log.i("inputTyler", "onQueryComplete");
			
			activity.mConversation.blockMarkAsRead(false);
			Log.v("GoPim", "From query");
			
			// mIsAddContact suppresses the top panel refresh for one list load only, since it is
			// cleared right after.
			if (!activity.mIsAddContact) {
				activity.setTopPanelData();
			}

			activity.mIsAddContact = false;

			break;
		case 9528:
			// Once no messages remain, the draft is marked discarded and BACK leaves the screen.
			if ((cursor != null) && (cursor.getCount() == 0) && (activity.mWorkingMessage != null)) {
				activity.mWorkingMessage.setmDiscarded(true);
				activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
			break;
		default:
			break;
		}
	}
}
