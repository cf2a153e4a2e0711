/*
 * Callback for a change in a recipients editor, with a flag saying whether it has focus.
 */
package com.evrotia.gopim.sms.view;

public interface RecipientChangeListener {
	void onRecipientChange(RecipientsEditor editor, boolean hasFocus);
}
