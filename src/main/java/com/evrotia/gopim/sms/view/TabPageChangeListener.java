/*
 * Handles page changes for SmsSelReceiverActivity: hides the keyboard, refreshes the newly
 * selected page fragment, slides the indicator image between the two tabs and swaps the tab icons.
 * It reads and updates the activity's lastPage, so the direction of the animation depends on the
 * previous selection.
 */
package com.evrotia.gopim.sms.view;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.evrotia.gopim.main.BaseFragment;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.util.ViewUtils;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final SmsSelReceiverActivity activity;
	
	/**
	 * Computed once as currentPage * 2 + pageWidth. The listener is built after initCursor sets
	 * currentPage to 0, so this equals pageWidth, which is 540 on a 1080 px screen.
	 */
	int indicatorOffset;
	
	TabPageChangeListener(SmsSelReceiverActivity activity) {
		this.activity = activity;
		
		indicatorOffset = this.activity.currentPage * 2 + this.activity.pageWidth;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		ViewUtils.hideInputMethod(activity);
		// Refreshes the fragment for the page that just came into view.
		BaseFragment pageFragment = (BaseFragment) activity.pagerAdapter.getItem(position);
		pageFragment.update();
		
		Animation curAnimation = null;
        // The indicator moves only when switching between pages 0 and 1; selecting the page that
        // was already last selected leaves curAnimation null and the indicator still.
        switch (position) {
		case SmsSelReceiverActivity.VIEW_ID_SMS_SELECT:
			if (activity.lastPage == SmsSelReceiverActivity.VIEW_ID_SMS_GROUPSELECT) {
				// Slides from indicatorOffset back to 0, the first tab's position.
				curAnimation = new TranslateAnimation(indicatorOffset, 0, 0, 0);
			}
			break;
		case SmsSelReceiverActivity.VIEW_ID_SMS_GROUPSELECT:
			if (activity.lastPage == SmsSelReceiverActivity.VIEW_ID_SMS_SELECT) {
				curAnimation = new TranslateAnimation(activity.currentPage, indicatorOffset, 0, 0);
			}
			break;
		default:
			break;
		}
		
		switch (position) {
		case SmsSelReceiverActivity.VIEW_ID_SMS_SELECT:
			activity.mThemeManager.setImageDrawable(activity.contactsTabImage, activity
					.getDrawable(ResourceKeys.smsContactsTabSelect));
			activity.mThemeManager.setViewBackground(activity.contactsTabImage, activity
					.getDrawable(ResourceKeys.tabSelector));
			activity.mThemeManager.setImageDrawable(activity.groupTabImage, activity
					.getDrawable(ResourceKeys.smsContactsGroupUnselect));
			activity.mThemeManager.setViewBackground(activity.groupTabImage, activity
					.getDrawable(ResourceKeys.tabSelector));
			break;
		case SmsSelReceiverActivity.VIEW_ID_SMS_GROUPSELECT:
			activity.mThemeManager.setImageDrawable(activity.contactsTabImage, activity
					.getDrawable(ResourceKeys.smsContactsTabUnselect));
			activity.mThemeManager.setViewBackground(activity.contactsTabImage, activity
					.getDrawable(ResourceKeys.tabSelector));
			activity.mThemeManager.setImageDrawable(activity.groupTabImage, activity
					.getDrawable(ResourceKeys.smsContactsGroupSelect));
			activity.mThemeManager.setViewBackground(activity.groupTabImage, activity
					.getDrawable(ResourceKeys.tabSelector));
			break;
		}
		// Stored only after the animation has been chosen, because that choice compares against
		// the previous page.
		activity.lastPage = position;
		
        if (null != curAnimation) {
        	curAnimation.setFillAfter(true);// True:图片停在动画结束位置
			curAnimation.setDuration(100);
			activity.cursorImage.startAnimation(curAnimation);
        }
	}
	
}
