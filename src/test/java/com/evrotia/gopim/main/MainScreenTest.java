package com.evrotia.gopim.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrotia.android.mms.ui.ComposeMessageActivity;
import com.evrotia.gopim.R;
import com.evrotia.gopim.Start;
import com.evrotia.gopim.calllog.CallLogFragment;
import com.evrotia.gopim.contacts.ContactsFragment;
import com.evrotia.gopim.contacts.NewEditContactActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen's jobs from outside and from its own bars: pages opened through the aliases,
 * page switching with its dock, the dock actions, the batch edit bar, the MENU key and the page
 * the launcher comes back to.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Start.seed();
    }

    /** Starts MainActivity as the platform does for an intent addressed to the given component. */
    private ActivityController<MainActivity> start(String component, Uri data) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, data).setComponent(new ComponentName(app, component));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Start.settle();
        return controller;
    }

    private static CallLogFragment calls(MainActivity a) {
        return (CallLogFragment) a.pagerAdapter.getFragment(a.viewPager, 0);
    }

    private static ContactsFragment contacts(MainActivity a) {
        return (ContactsFragment) a.pagerAdapter.getFragment(a.viewPager, 1);
    }

    private void click(MainActivity a, int id) throws Exception {
        a.findViewById(id).performClick();
        Start.settle();
    }

    @Test
    public void aliasesOpenTheirPage() throws Exception {
        MainActivity a = start(MainActivity.INTENT_VIEW_CALLS, Uri.parse("tel:5550123")).get();
        assertEquals(MainActivity.VIEW_ID_CALLLOG, a.viewPager.getCurrentItem());
        TextView dialText = (TextView) calls(a).getView().findViewById(R.id.dial_num_text);
        assertEquals("5550123", dialText.getText().toString());
        assertEquals(View.VISIBLE, a.calllogDock.getVisibility());

        a = start(MainActivity.INTENT_VIEW_SMS, null).get();
        assertEquals(MainActivity.VIEW_ID_SMS, a.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, a.smsDock.getVisibility());

        a = start(MainActivity.INTENT_VIEW_CONTACT, null).get();
        assertEquals(MainActivity.VIEW_ID_CONTACT, a.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, a.contactsDock.getVisibility());

        // a new-message notification reaches the activity itself, its two extras pick the messages
        // page; only one of them is not enough
        Intent note = new Intent(app, MainActivity.class).putExtra("from_notification_key", true)
                .putExtra("from_notification_unique_thread_count", true);
        a.onNewIntent(note);
        Start.settle();
        assertEquals(MainActivity.VIEW_ID_SMS, a.viewPager.getCurrentItem());
        a.viewPager.setCurrentItem(MainActivity.VIEW_ID_CALLLOG);
        MainActivity.sVIEW_ID_LAST = MainActivity.VIEW_ID_CONTACT;
        a.onNewIntent(new Intent(app, MainActivity.class).putExtra("from_notification_key", true));
        Start.settle();
        assertEquals(MainActivity.VIEW_ID_CONTACT, a.viewPager.getCurrentItem());
    }

    @Test
    public void launcherReopensTheLastPage() throws Exception {
        ActivityController<MainActivity> first = start(MainActivity.class.getName(), null);
        first.get().viewPager.setCurrentItem(MainActivity.VIEW_ID_SMS);
        first.pause().stop().destroy();
        assertEquals(MainActivity.VIEW_ID_SMS,
                start(MainActivity.class.getName(), null).get().viewPager.getCurrentItem());
    }

    @Test
    public void swipeSwitchesPageAndDockFollows() throws Exception {
        MainActivity a = start(MainActivity.INTENT_VIEW_CALLS, null).get();
        // a swipe ends in the pager's smooth scroll to the next page
        a.viewPager.setCurrentItem(MainActivity.VIEW_ID_CONTACT, true);
        Start.settle();
        assertEquals(View.VISIBLE, a.contactsDock.getVisibility());
        assertEquals(View.GONE, a.calllogDock.getVisibility());
        assertTrue(a.tabContact.isSelected());
        assertFalse(a.tabCalllog.isSelected());
        // the groups dock is kept for the contacts page when the user comes back to it
        click(a, R.id.contact_bottom_group_layout);
        a.viewPager.setCurrentItem(MainActivity.VIEW_ID_SMS, true);
        Start.settle();
        assertEquals(View.VISIBLE, a.smsDock.getVisibility());
        click(a, R.id.contacts_tab);
        assertEquals(View.VISIBLE, a.groupsDock.getVisibility());
    }

    @Test
    public void contactsAndMessageDocks() throws Exception {
        MainActivity a = start(MainActivity.INTENT_VIEW_CONTACT, null).get();
        View contactList = contacts(a).getView().findViewById(R.id.conatct_frameLayout);
        View groupList = contacts(a).getView().findViewById(R.id.group_frameLayout);

        click(a, R.id.contact_bottom_group_layout);
        assertEquals(View.VISIBLE, a.groupsDock.getVisibility());
        assertEquals(View.VISIBLE, groupList.getVisibility());
        assertEquals(View.GONE, contactList.getVisibility());

        click(a, R.id.group_bottom_add_group_layout);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("delete groups") instanceof AddGroupDialog);
        a.loadingDialog.dismiss();
        Start.settle();

        click(a, R.id.group_bottom_contact_layout);
        assertEquals(View.VISIBLE, a.contactsDock.getVisibility());
        assertEquals(View.VISIBLE, contactList.getVisibility());
        assertEquals(View.GONE, groupList.getVisibility());

        click(a, R.id.contact_bottom_add_layout);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(NewEditContactActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(-1, editor.getIntExtra("CONTACT_ID", 0));

        click(a, R.id.sms_tab);
        click(a, R.id.sms_ly_create_message);
        assertEquals(ComposeMessageActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dialPadDock() throws Exception {
        MainActivity a = start(MainActivity.INTENT_VIEW_CALLS, Uri.parse("tel:123")).get();
        View pad = calls(a).getView().findViewById(R.id.dial_pad);
        TextView dialText = (TextView) calls(a).getView().findViewById(R.id.dial_num_text);

        click(a, R.id.bottom_dialpad_down_layout);
        assertEquals(View.GONE, pad.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_dialpad_up_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bottom_callout_layout).getVisibility());
        click(a, R.id.bottom_dialpad_up_layout);
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bottom_dialpad_up_layout).getVisibility());

        click(a, R.id.bottom_delnum_layout);
        assertEquals("12", dialText.getText().toString());
        a.findViewById(R.id.bottom_delnum_layout).performLongClick();
        assertEquals("", dialText.getText().toString());

        calls(a).setDialNumber("5550177");
        click(a, R.id.bottom_callout_button);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550177", call.getData().toString());
    }

    @Test
    public void batchEditBar() throws Exception {
        ActivityController<MainActivity> controller = start(MainActivity.INTENT_VIEW_CALLS, null);
        MainActivity a = controller.get();
        TextView title = (TextView) a.findViewById(R.id.top_title);

        // edit mode shows the delete dock and the selection title; the top back leaves it
        calls(a).setEditMode(true);
        assertEquals(View.VISIBLE, a.deleteDock.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.main_tab).getVisibility());
        click(a, R.id.large_back);
        assertFalse(calls(a).isEditState());
        assertEquals(View.VISIBLE, a.calllogDock.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_tab).getVisibility());

        // the BACK key leaves edit mode; outside it BACK moves the task back and keeps the activity
        calls(a).setEditMode(true);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(calls(a).isEditState());
        assertEquals(View.VISIBLE, a.calllogDock.getVisibility());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());

        // select all, none, all again, then delete the selected calls through the confirm dialog
        calls(a).setEditMode(true);
        click(a, R.id.bottom_bar_selectall);
        assertTrue(title.getText().toString().endsWith("(3)"));
        click(a, R.id.bottom_bar_selectall);
        assertTrue(title.getText().toString().endsWith("(0)"));
        click(a, R.id.bottom_bar_selectall);
        click(a, R.id.bottom_bar_delete);
        android.support.v4.app.DialogFragment confirm = (android.support.v4.app.DialogFragment)
                calls(a).getFragmentManager().findFragmentByTag("clear call log");
        assertNotNull(confirm);
        confirm.getDialog().findViewById(R.id.sure).performClick();
        Start.settle();
        Cursor left = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        assertEquals(0, left.getCount());
        left.close();
        assertFalse(calls(a).isEditState());
        assertEquals(View.VISIBLE, a.calllogDock.getVisibility());
    }

    @Test
    public void menuKeyTogglesThePagePopup() throws Exception {
        MainActivity a = start(MainActivity.INTENT_VIEW_CONTACT, null).get();
        a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertFalse(popup.isShowing());
    }
}
