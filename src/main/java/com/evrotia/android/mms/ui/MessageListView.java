/*
 * Message list that adds a copy shortcut: pressing C while an SMS row is selected puts that
 * message's body on the clipboard, and every other shortcut goes to the standard list handling.
 */
package com.evrotia.android.mms.ui;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

public final class MessageListView extends ListView {

	public MessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		final MessageListItem mli;
		final MessageItem msgItem;
		boolean handled;

		switch (keyCode) {
		case KeyEvent.KEYCODE_C:
			// The selected row must be a MessageListItem; any other view type makes this cast
			// throw.
			mli = (MessageListItem) getSelectedView();
			if ((mli != null) && ((msgItem = mli.getMessageItem()) != null)
					&& msgItem.isSms()) {
				ClipboardManager cm = (ClipboardManager) getContext()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(msgItem.mBody);
				handled = true;
				break;
			}
			// no selected SMS: let the list handle the shortcut
		default:
			handled = super.onKeyShortcut(keyCode, event);
			break;
		}

		return handled;
	}

}
