/*
 * Supplies the three pages of a profile pager: wall, info and album list. Each page is created
 * lazily with a shared arguments bundle holding facebook_id and is reused afterwards.
 * setFacebookId must be called before pages are requested, since it builds that bundle.
 */
package com.evrotia.gopim.facebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

public class FacebookPagerAdapter extends FragmentPagerAdapter {
	private Bundle arguments;
	private String facebookId;
	private FacebookBaseFragment firstFragment = null;
	private FacebookBaseFragment secondFragment = null;
	private FacebookBaseFragment thirdFragment = null;
	private FragmentManager fragmentManager = null;
	private int currentPosition = 0;

	public FacebookPagerAdapter(FragmentManager fragmentmanager) {
		super(fragmentmanager);
		this.fragmentManager = fragmentmanager;
	}

	public void setFacebookId(String value) {
		this.facebookId = value;
		this.arguments = new Bundle();
		this.arguments.putString("facebook_id", this.facebookId);
		// Dropping the cached fragments makes getItem build new ones with the new id.
		// FragmentPagerAdapter calls getItem only for pages it has not already added under their
		// tag.
		firstFragment = null;
		secondFragment = null;
		thirdFragment = null;
	}

	@Override
	public Fragment getItem(int position) {
		FacebookBaseFragment fragment = null;

		switch (position) {
		case 0: {
			if (firstFragment == null) {
				firstFragment = new WallFragment();
				firstFragment.setArguments(this.arguments);
			}

			fragment = firstFragment;
			break;
		}
		case 1: {
			if (secondFragment == null) {
				secondFragment = new FacebookInfoFragment();
				secondFragment.setArguments(this.arguments);
			}

			fragment = secondFragment;
			break;
		}
		case 2: {
			if (thirdFragment == null) {
				thirdFragment = new AlbumListFragment();
				thirdFragment.setArguments(this.arguments);
			}

			fragment = thirdFragment;
			break;
		}
		}

		// Positions beyond 2 return null; getCount keeps the pager within 0 to 2.
		return fragment;
	}

	public FacebookBaseFragment getFragment(ViewPager viewpager, int position) {
		// Rebuilds the tag FragmentPagerAdapter gives an added page, so the live fragment is found
		// even after the cached fields were reset. For example, pager id 5 and position 1 give
		// android:switcher:5:1.
		String s = makeFragmentTag(viewpager.getId(), position);
		return (FacebookBaseFragment) this.fragmentManager.findFragmentByTag(s);
	}

	private static String makeFragmentTag(int id, int position) {
		StringBuffer buffer = new StringBuffer("android:switcher:");
		buffer.append(id);
		buffer.append(':');
		buffer.append(position);
		return buffer.toString();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		this.currentPosition = position;
	}

	@Override
	public int getCount() {
		return 3;
	}
}
