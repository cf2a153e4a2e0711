/*
 * LinearLayout that decides, before passing each touch on, whether to take it from its children.
 * With top padding 0 every event feeds a GestureDetector using SwipeGestureListener, and
 * interception follows the detector's result for that event; at padding of at least
 * ContactsFragment.searchBarHeight it always intercepts.
 */
package com.evrotia.gopim.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.evrotia.gopim.contacts.ContactsFragment;
import com.evrotia.gopim.main.GOPimApp;

public class MyLinearLayout extends LinearLayout {
	private boolean intercepting = false;
	GestureDetector gestureDetector = new GestureDetector(GOPimApp.getInstances(),new SwipeGestureListener(this));
	public MyLinearLayout(Context context) {
		super(context);
	}
	
	public MyLinearLayout(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//if padding == 0 need to detect by gesture, else listview is already expanded
		if(this.getPaddingTop()==0){
			int action = ev.getAction();
			if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL){
				if(this.intercepting){
					this.intercepting = false;
				}
			}
			if(!gestureDetector.onTouchEvent(ev)){
				this.intercepting = false;			
			}else{
				this.intercepting = true;			
			}
		}
		//padding is at least the searchBar height
		if(this.getPaddingTop()>=ContactsFragment.searchBarHeight){
			// Runs after the gesture step, so an expanded layout intercepts even when the detector
			// returned false.
			this.intercepting = true;
		}

		// The flag must be set before super dispatches, because that dispatch is where
		// onInterceptTouchEvent reads it.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return intercepting?true:super.onInterceptTouchEvent(ev);
	}
	
	

}
