/*
 * A ViewPager whose swiping can be switched off at runtime with setPagingEnabled; it starts
 * enabled.
 */
package com.evrotia.gopim.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	private boolean pagingEnabled;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		pagingEnabled = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When paging is disabled, both touch methods return false, so the pager neither changes
		// page nor takes touches away from its child views.
		return pagingEnabled ? super.onTouchEvent(ev) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return pagingEnabled ? super.onInterceptTouchEvent(ev) : false;
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

}
