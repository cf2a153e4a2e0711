package com.evrotia.gopim.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.android.mms.ui.SmsFragment;
import com.evrotia.gopim.R;
import com.evrotia.gopim.Start;
import com.evrotia.gopim.calllog.CallLogFragment;
import com.evrotia.gopim.contacts.ContactsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app starts from the manifest as the start command does, and shows its three pages on the
 * seeded providers; the tabs switch the page and its dock.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startsWithThreePagesOnSeededData() throws Exception {
        Start.seed();
        MainActivity activity = (MainActivity) Start.launch();

        assertTrue(activity.getApplication() instanceof GOPimApp);
        assertEquals(3, activity.pagerAdapter.getCount());
        CallLogFragment calls = (CallLogFragment) activity.pagerAdapter.getFragment(activity.viewPager, 0);
        ContactsFragment contacts = (ContactsFragment) activity.pagerAdapter.getFragment(activity.viewPager, 1);
        SmsFragment sms = (SmsFragment) activity.pagerAdapter.getFragment(activity.viewPager, 2);

        // call log: one row per number, newest first, and the dial pad with its twelve keys
        ListView recent = (ListView) calls.getView().findViewById(R.id.recentlistview);
        assertEquals(3, recent.getAdapter().getCount());
        assertTrue(hasText(recent, "Alice Archer"));
        assertTrue(hasText(recent, "5550199"));
        ViewGroup pad = (ViewGroup) calls.getView().findViewById(R.id.dial_pad);
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertTrue(hasText(pad, "2 ABC"));

        assertTrue(hasText(contacts.getView(), "Bob Baker"));
        assertTrue(hasText(sms.getView(), "See you at noon"));

        // a tab tap selects the page, and the dock follows it
        activity.findViewById(R.id.call_tab).performClick();
        Start.settle();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.calllogDock.getVisibility());
        activity.findViewById(R.id.sms_tab).performClick();
        Start.settle();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.smsDock.getVisibility());
        assertEquals(View.GONE, activity.calllogDock.getVisibility());
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
