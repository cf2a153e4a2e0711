/*
 * Supplies a ViewPager with three fixed pages: call log at 0, contacts at 1 and SMS at 2. getItem
 * creates each fragment once and caches it. Fragments restored by the FragmentManager never pass
 * through getItem, so lookups fall back to findFragment, which rebuilds the
 * "android:switcher:<viewId>:<position>" tag that FragmentPagerAdapter gives its pages.
 * dispatchMessage routes a Message to the pages by its what code. setPrimaryItem records the
 * visible page for getCurrentFragment.
 */
package com.evrotia.gopim.calllog.adapter;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.evrotia.android.mms.ui.SmsFragment;
import com.evrotia.gopim.calllog.CallLogFragment;
import com.evrotia.gopim.contacts.ContactsFragment;
import com.evrotia.gopim.main.BaseFragment;

public class CallLogPagerAdapter extends FragmentPagerAdapter {

    /**
     * Cached page fragments; each stays null until getItem creates it or dispatchMessage finds it
     * by tag.
     */
    private BaseFragment callLogFragment = null;
    private BaseFragment contactsFragment = null;
    private BaseFragment smsFragment = null;
    
    private FragmentManager fragmentManager = null;
    private int currentPosition = 0;
    
    public CallLogPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        // Any position outside 0 to 2 returns null.
        switch (position) {
            case 0:
                if (callLogFragment == null) {
                    callLogFragment = new CallLogFragment();
                }
                fragment = callLogFragment;
                break;
            case 1:
                if (contactsFragment == null) {
                    contactsFragment = new ContactsFragment();
                }
                fragment = contactsFragment;
                break;
            case 2:
                if (smsFragment == null) {
                    smsFragment = new SmsFragment();
                }
                fragment = smsFragment;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must agree with the three cases handled in getItem.
        return 3;
    }
    
    /**
     * Missing references are filled from the FragmentManager before routing, and a page that has
     * never been added stays null and is skipped.
     */
    public void dispatchMessage(ViewPager viewPager, Message msg) {
        if (callLogFragment == null) {
            callLogFragment = findFragment(viewPager, 0);
        }
        if (contactsFragment == null) {
            contactsFragment = findFragment(viewPager, 1);
        }
        if (smsFragment == null) {
            smsFragment = findFragment(viewPager, 2);
        }
        switch (msg.what) {
            // Code 1001 is the only code delivered to all three pages.
            case 1001:
                if (callLogFragment != null) {
                    callLogFragment.handleMessage(msg);
                }
                if (contactsFragment != null) {
                    contactsFragment.handleMessage(msg);
                }
                if (smsFragment != null) {
                	smsFragment.handleMessage(msg);
                }
                break;
            // Codes 1002, 1003, 1102, 1107, 1009 and 1010 go to contacts only.
            case 1002:
                if (contactsFragment != null) {
                    contactsFragment.handleMessage(msg);
                }
                break;
            case 1003:
            case 1102: 
            	if (contactsFragment != null) {
                    contactsFragment.handleMessage(msg);
                }
                break; 
            // Codes 1004, 1101 and 1108 go to the call log only, 1109 goes to SMS only, and any
            // other code is dropped.
            case 1004:
            case 1101:
                if (callLogFragment != null) {
                    callLogFragment.handleMessage(msg);
                }
                break;
            case 1107:
                if (contactsFragment != null) {
                	contactsFragment.handleMessage(msg);
                }
                break;
            case 1009:
            case 1010:
                if (contactsFragment != null) {
                	contactsFragment.handleMessage(msg);
                }
                break;
            case 1108:	
                if (callLogFragment != null) {
                	callLogFragment.handleMessage(msg);
                }
                break;	
            case 1109:	
            	if (smsFragment != null) {
            		smsFragment.handleMessage(msg);
                }
                break;	
            default:
                break;
        }
    }
    
    public BaseFragment getFragment(ViewPager viewPager, int position) {
        return findFragment(viewPager, position);
    }

    /**
     * For a pager with id 42 and position 1, the tag is "android:switcher:42:1". The result is
     * null when no fragment with that tag is added.
     */
    public BaseFragment findFragment(ViewPager viewPager, int position) {
        String fragmentTag = makeFragmentTag(viewPager.getId(), position);
        return (BaseFragment) fragmentManager.findFragmentByTag(fragmentTag);
    }
    
    private static String makeFragmentTag(int viewId, int id) {
        return new StringBuffer().append("android:switcher:").append(viewId).append(':')
                .append(id).toString();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Tracks the page the pager last made primary so getCurrentFragment can find it.
        currentPosition = position;
    }
    
    public BaseFragment getCurrentFragment(ViewPager viewPager) {
        return findFragment(viewPager, currentPosition);
    }
    
}
