/*
 * Moves the tab cursor and recolors the three tab titles when the main pager changes page. The
 * constructor derives the cursor x offsets for pages 1 and 2 from the activity's currentPage and
 * pageWidth. onPageSelected animates from the old pageIndex's offset to the new one, then records
 * the new index.
 */
package com.evrotia.gopim.facebook;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.evrotia.gopim.R;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	int tabWidth;
	int doubleTabWidth;
	final GOPimFacebookMainActivity activity;

	TabPageChangeListener(GOPimFacebookMainActivity activity) {
		this.activity = activity;

		// This is the second tab's offset. For example, currentPage 20 and pageWidth 100 give 140
		// here and 280 for the third tab.
		tabWidth = activity.currentPage * 2 + activity.pageWidth;
		doubleTabWidth = tabWidth * 2;
	}

	public void onPageSelected(int position) {
		Animation animation = null;

		// Reselecting the current page, or any position outside 0 to 2, leaves animation null, so
		// the cursor does not move.
		switch (position) {
		case 0:
			if (activity.pageIndex == 1) {
				animation = new TranslateAnimation(tabWidth, 0, 0, 0);
			} else if (activity.pageIndex == 2) {
				animation = new TranslateAnimation(doubleTabWidth, 0, 0, 0);
			}

			activity.tabWallText.setTextColor(activity.resources
					.getColor(R.color.facebook_tab_title_selected));
			activity.tabInfoText.setTextColor(activity.resources
					.getColor(R.color.facebook_tab_title));
			activity.tabPhotoText.setTextColor(activity.resources
					.getColor(R.color.facebook_tab_title));
			break;

		case 1:
			if (activity.pageIndex == 0) {
				animation = new TranslateAnimation(activity.currentPage,
						tabWidth, 0, 0);
			} else if (activity.pageIndex == 2) {
				animation = new TranslateAnimation(doubleTabWidth, tabWidth, 0,
						0);
			}

			activity.tabWallText.setTextColor(activity.resources
					.getColor(R.color.facebook_tab_title));
			activity.tabInfoText.setTextColor(activity.resources
					.getColor(R.color.facebook_tab_title_selected));
			activity.tabPhotoText.setTextColor(activity.resources
					.getColor(R.color.facebook_tab_title));
			break;

		case 2:
			if (activity.pageIndex == 0) {
				animation = new TranslateAnimation(activity.currentPage,
						doubleTabWidth, 0, 0);
			} else if (activity.pageIndex == 1) {
				animation = new TranslateAnimation(tabWidth, doubleTabWidth, 0,
						0);
			}

			activity.tabWallText.setTextColor(activity.resources
					.getColor(R.color.facebook_tab_title));
			activity.tabInfoText.setTextColor(activity.resources
					.getColor(R.color.facebook_tab_title));
			activity.tabPhotoText.setTextColor(activity.resources
					.getColor(R.color.facebook_tab_title_selected));
			break;
		}

		// Updated only after the animation is chosen, because the animation needs the old index as
		// its start.
		activity.pageIndex = position;

		if (animation != null) {
			// fillAfter keeps the cursor at the end offset once the 10 ms move finishes. For
			// example, going from page 1 to page 2 moves it from x 140 to 280.
			animation.setFillAfter(true);
			animation.setDuration(10);
			activity.cursor.startAnimation(animation);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
