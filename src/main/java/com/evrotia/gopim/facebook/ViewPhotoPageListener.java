/*
 * Loads the larger image of the selected photo whenever the viewer's pager changes page.
 */
package com.evrotia.gopim.facebook;

import android.support.v4.view.ViewPager;

import com.evrotia.gopim.widget.PorterDuffView;

class ViewPhotoPageListener implements
		ViewPager.OnPageChangeListener {

	final FacebookViewPhotoActivity activity;

	ViewPhotoPageListener(FacebookViewPhotoActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

		// views and photos are read at the same index, so the two lists must stay aligned entry
		// for entry; the image URL comes from getUrl_n.
		PorterDuffView view = (PorterDuffView) activity.views
				.get(position);
		Photo photo = (Photo) activity.photos.get(position);
		view.setImageUrl(photo.getUrl_n());
	}
}
