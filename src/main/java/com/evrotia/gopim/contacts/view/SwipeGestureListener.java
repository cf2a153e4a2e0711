package com.evrotia.gopim.contacts.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evrotia.gopim.contacts.ContactsFragment;

/**
 * Gesture detector listener of MyLinearLayout: reports a mainly vertical pull down of the contact
 * list (allowed only while ContactsFragment.canSlidePanel, i.e. the list is at its top), so the
 * layout starts intercepting the touch and the fragment slides the panel down to the favourites.
 */
class SwipeGestureListener implements GestureDetector.OnGestureListener {
	final MyLinearLayout layout;

	SwipeGestureListener(MyLinearLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// distanceY is the previous position minus the current one: negative while pulling down.
		return ContactsFragment.canSlidePanel && distanceY < 0
				&& Math.abs(distanceY) > Math.abs(distanceX);
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
