package com.evrotia.android.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.Start;
import com.evrotia.gopim.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The messages page of the main screen on the seeded SMS provider: a tap opens the thread in the
 * compose screen; batch mode selects all threads and deletes them after the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsFragmentTest {

    private static SmsFragment smsPage(MainActivity activity) {
        // The pager's page 2, under the tag FragmentPagerAdapter gives it.
        return (SmsFragment) activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.vPager + ":2");
    }

    private static int count(MainActivity activity, String uri) {
        Cursor c = activity.getContentResolver().query(Uri.parse(uri), new String[] { "_id" },
                null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void tapOpensTheThreadAndBatchDeleteRemovesSelectedThreads() throws Exception {
        Start.seed();
        MainActivity activity = (MainActivity) Start.launch();
        SmsFragment sms = smsPage(activity);
        assertNotNull(sms);
        ListView list = sms.mList;
        assertEquals(2, list.getAdapter().getCount());

        long threadId = list.getAdapter().getItemId(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, threadId);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposeMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(threadId, next.getLongExtra("thread_id", 0));

        // Batch mode: nothing selected only warns; select all and confirm deletes every thread.
        sms.onClickMenu(201);
        assertTrue(sms.isEditState());
        sms.onDelectBtnClick();
        assertEquals(null, sms.mDialog);
        sms.onSelectBtnClick(true);
        assertEquals(2, sms.mListAdapter.getmSelectedThreads().size());
        sms.onDelectBtnClick();
        Start.settle();
        sms.mDialog.getView().findViewById(R.id.sure).performClick();
        for (int i = 0; i < 100 && count(activity, "content://sms") > 0; i++) {
            Thread.sleep(20);
        }
        Start.settle();
        assertEquals(0, count(activity, "content://sms"));
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(sms.isEditState());
        assertEquals(0, sms.mListAdapter.getmSelectedThreads().size());
    }

    @Test
    public void deleteConfirmationOutlivesTheScreenBeingRecreated() throws Exception {
        Start.seed();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) screen.get().findViewById(R.id.vPager)).setCurrentItem(2);
        Start.settle();
        SmsFragment sms = smsPage(screen.get());
        sms.onClickMenu(201);
        sms.onSelectBtnClick(true);
        sms.onDelectBtnClick();
        Start.settle();
        // a rotation recreates the screen with the confirmation open; the restored one closes
        sms = smsPage(screen.recreate().get());
        Start.settle();
        sms.mDialog.getView().findViewById(R.id.sure).performClick();
        Start.settle();
        assertFalse(sms.mDialog.isAdded());
    }

    @Test
    public void deletingOneThreadKeepsLockedMessagesUnlessAsked() throws Exception {
        Start.seed();
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("address", "5550101");
        v.put("body", "keep me");
        v.put("date", System.currentTimeMillis());
        v.put("locked", 1);
        MainActivity activity = (MainActivity) Start.launch();
        activity.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
        SmsFragment sms = smsPage(activity);
        long threadId = com.evrotia.android.provider.Telephony.Threads.getOrCreateThreadId(
                activity, java.util.Collections.singleton("5550101"));

        // DEL on the row: the dialog offers the locked box, left unchecked.
        ((ViewPager) activity.findViewById(R.id.vPager)).setCurrentItem(2);
        new android.app.Instrumentation().setInTouchMode(false);
        Start.settle();
        assertTrue(sms.mList.requestFocus());
        sms.mList.setSelection(0);
        assertEquals(threadId, sms.mList.getSelectedItemId());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL));
        Start.settle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog
                .getLatestDialog();
        android.widget.CheckBox locked = (android.widget.CheckBox) dialog.findViewById(R.id.delete_locked);
        assertEquals(android.view.View.VISIBLE, locked.getVisibility());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        assertEquals(1, count(activity, "content://mms-sms/conversations/" + threadId));

        // Asked again with the box checked, the locked message goes too.
        SmsFragment.confirmDeleteThread(threadId, sms.mQueryHandler);
        Start.settle();
        dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.delete_locked)).performClick();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        assertEquals(0, count(activity, "content://mms-sms/conversations/" + threadId));
        assertEquals(1, sms.mList.getAdapter().getCount());
    }

    @Test
    public void listRefreshesOnNewMessagesDraftsAndContacts() throws Exception {
        Start.seed();
        MainActivity activity = (MainActivity) Start.launch();
        SmsFragment sms = smsPage(activity);
        // An SMS arrives through the receiver that the started app registers.
        Intent in = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp")
                .putExtra("pdus", new Object[] { new java.math.BigInteger("07911326040000F0040B91134661"
                        + "0089F60000208062917314080CC8F71D14969741F977FD07", 16).toByteArray() });
        org.robolectric.shadows.ShadowApplication app = shadowOf(activity.getApplication());
        for (int i = 0; i < 100 && app.getReceiversForIntent(in).isEmpty(); i++) {
            Thread.sleep(20);
        }
        app.grantPermissions("android.permission.BROADCAST_SMS");
        activity.sendOrderedBroadcast(in, null);
        Start.settle();
        ListView list = sms.mList;
        assertEquals(3, list.getAdapter().getCount());
        long threadId = list.getAdapter().getItemId(0);
        assertEquals(android.view.View.GONE, list.getAdapter().getView(0, null, list)
                .findViewById(R.id.conversation_draft).getVisibility());
        assertEquals("+31641600986", from(list));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("How are you?", text(row, R.id.conversation_subject));
        assertTrue(text(row, R.id.conversation_date).contains(":"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.conversation_unread).getVisibility());
        // a new contact with that number: the list shows the name once the contacts are re-read
        com.evrotia.gopim.testutil.ContactsTestProvider.addContact("Zed Zulu", "+31641600986");
        Start.settle();
        assertEquals("Zed Zulu", from(list));
        com.evrotia.android.mms.util.DraftCache.getInstance().setDraftState(threadId, true);
        Start.settle();
        assertEquals(android.view.View.VISIBLE, list.getAdapter().getView(0, null, list)
                .findViewById(R.id.conversation_draft).getVisibility());
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    private static String from(ListView list) {
        return ((android.widget.TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.conversation_from)).getText().toString();
    }

    @Test
    public void menuOpensSettingsAndThemePicker() throws Exception {
        Start.seed();
        MainActivity activity = (MainActivity) Start.launch();
        ((ViewPager) activity.findViewById(R.id.vPager)).setCurrentItem(2);
        assertEquals(com.evrotia.gopim.set.GoPimSettingDiyActivity.class.getName(),
                fromMenu(activity, 2).getComponent().getClassName());
        assertEquals(com.evrotia.gopim.theme.ThemeSelectActivity.class.getName(),
                fromMenu(activity, 1).getComponent().getClassName());
    }

    private static Intent fromMenu(MainActivity activity, int row) {
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(
                KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment
                .getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView menu = (ListView) popup.getContentView();
        menu.performItemClick(menu.getChildAt(row), row, row);
        return shadowOf(activity).getNextStartedActivity();
    }
}
