/*
 * Hides the soft keyboard when a touch begins on the view this listener is attached to.
 */
package com.evrotia.gopim.sms.view;

import android.view.MotionEvent;
import android.view.View;

import com.evrotia.gopim.util.ViewUtils;

class ContactsTouchHideListener implements View.OnTouchListener {
	final ContactSelectFragment fragment;
	ContactsTouchHideListener (ContactSelectFragment contactSelectFragment) {
		fragment=contactSelectFragment;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			ViewUtils.hideSoftKeyboard(fragment.getActivity());
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
};
