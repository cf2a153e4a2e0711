/*
 * Hides the soft keyboard when a touch starts on the view this listener is attached to. Returning
 * false leaves the touch unconsumed, so the view still scrolls and handles clicks as usual.
 */
package com.evrotia.gopim.contacts;

import android.view.MotionEvent;
import android.view.View;

import com.evrotia.gopim.util.ViewUtils;

class TouchHideKeyboardListener
	implements android.view.View.OnTouchListener
{
	final ContactsFragment owner;

	TouchHideKeyboardListener(ContactsFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent)
	{
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
		{
			ViewUtils.hideKeyboard(owner.getActivity());
		}
		return false;
	}
}
