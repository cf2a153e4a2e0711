/*
 * List view that lets a downward drag open a gap of top padding above its rows. Every touch passes
 * through super.onTouchEvent and a GestureDetector whose callbacks are this class; onScroll grows
 * the padding up to 200 while pulling is set, and on release the padding snaps either to 400 or to
 * 0. handled records that the current gesture moved the padding: onInterceptTouchEvent clears it
 * on each down and returns it, and onTouchEvent reports it as consumed.
 */
package com.evrotia.gopim.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

import com.evrotia.gopim.util.Logger;

public class ContactsListView extends ListView implements GestureDetector.OnGestureListener {
	private boolean handled = false;
	
	boolean pulling = false;
	private GestureDetector gestureDetector = null;
	
	String logTag = "Music";
	public ContactsListView(Context context) {
		super(context);
		initListeners();
	}

	public ContactsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	public ContactsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListeners();
	}
	
	private void initListeners(){
		gestureDetector = new GestureDetector(this);
		setOnScrollListener(new ContactsListScrollListener(this));
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			handled = false;
		}
		// The super result is discarded; only handled decides interception.
		super.onInterceptTouchEvent(ev);
		Logger.log(logTag, "onInterceptTouchEvent");
		return handled;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handledDispatch = super.dispatchTouchEvent(ev);
		return handledDispatch;
	}
	

	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consumed = super.onTouchEvent(ev);
		Logger.log(logTag, "onTouchEvent");
		int action = ev.getAction();
		gestureDetector.onTouchEvent(ev);
		
		switch (action){
		case MotionEvent.ACTION_UP:
			// Release threshold: padding 150 snaps to 400, padding 100 or less snaps back to 0.
			if(getPaddingTop()>100){
				expandPadding();
			}else{
				resetPadding();
			}
			break;
		}
		
		return (consumed || handled) ? true:false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A new touch while the list sits fully expanded at 400 collapses it to 0.
		if(getPaddingTop()>=400){
			resetPadding();
			return true;
		}else{
			return false;
		}
		
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Acts only while pulling is true and the finger moves down by more than 10 px in this event.
	 * A step that would push padding past 200 is skipped, so 190 plus 15 stays at 190. handled is
	 * cleared when a new touch goes down.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		//finger moving down: distanceY<0  moving up: distanceY>0
		if(pulling && distanceY<-10){	
			if((int)-distanceY+getPaddingTop()<=200){
				setPadding(0,(int)-distanceY+getPaddingTop(),0,0);
			}
			// handled is set even when the step was skipped at the 200 cap, so the list keeps
			// intercepting the rest of the drag.
			handled = true;
			return true;
		}else{
			return false;
		}
		
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	private void resetPadding(){
		setPadding(0,0,0,0);
	}
	
	private void expandPadding(){
		setPadding(0,400,0,0);
	}
	
	
}
