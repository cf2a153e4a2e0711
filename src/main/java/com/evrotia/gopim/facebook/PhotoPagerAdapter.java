/*
 * Serves pre-built photo views to a ViewPager, one page per list entry.
 */
package com.evrotia.gopim.facebook;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class PhotoPagerAdapter extends PagerAdapter {

	final FacebookViewPhotoActivity activity;
	private List photoViews;


	public PhotoPagerAdapter(FacebookViewPhotoActivity activity, List photoViews) {
		this.activity = activity;
		this.photoViews = photoViews;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view at that position rather than the passed key; the two are the same
		// object.
		container.removeView((View) photoViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Each page's view is both added to the container and returned as its key, which lets
		// isViewFromObject match pages by identity.
		container.addView((View) photoViews.get(position), 0);

		return photoViews.get(position);
	}

	@Override
	public int getCount() {
		return photoViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
