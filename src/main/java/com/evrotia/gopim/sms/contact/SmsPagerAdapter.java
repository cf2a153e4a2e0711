/*
 * Supplies a two-page pager: a contact picker at position 0 and a group picker at position 1. Both
 * fragments are created once in the constructor and returned again on every request.
 * dispatchMessage forwards handler messages to the pages by their what code.
 */
package com.evrotia.gopim.sms.contact;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evrotia.gopim.main.BaseFragment;
import com.evrotia.gopim.sms.view.ContactSelectFragment;
import com.evrotia.gopim.sms.view.SmsGroupFragment;

public class SmsPagerAdapter extends FragmentPagerAdapter {
    private BaseFragment contactFragment = null;
    private BaseFragment groupFragment = null;

    public SmsPagerAdapter(FragmentManager fm) {
        super(fm);

        contactFragment = new ContactSelectFragment();
        groupFragment = new SmsGroupFragment();
    }

    /**
     * 根据position返回对应的页面
     */
    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        // Positions other than 0 and 1 return null; getCount limits the pager to two pages.
        switch (position) {
            case 0: {
                fragment = contactFragment;
                break;
            }
            case 1: {
                fragment = groupFragment;
                break;
            }
        }

        return fragment;
    }

    /**
     * 获得当前PagerView的总数
     */
    @Override
    public int getCount() {
        return 2;
    }

    /**
     * 删除一个PageView，第一个参数为PageView的容器，第二个参数为PageView的位置，第三个为PageView对象
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        // Treats the page object as a View and removes it directly from the ViewPager container.
        View fragmentContainer = (View) object;
        ViewPager vp = (ViewPager) container;
        vp.removeView(fragmentContainer);
    }

    /**
     * 将消息分发给对应的页面
     */
    public void dispatchMessage(Message mess) {
        // what 1001 goes to both pages, 1106 only to the contact page, and any other code is
        // dropped.
        switch (mess.what) {
            case 1001:
                contactFragment.handleMessage(mess);
                groupFragment.handleMessage(mess);
                break;
            case 1106:
                contactFragment.handleMessage(mess);
                break;
        }
    }
}
