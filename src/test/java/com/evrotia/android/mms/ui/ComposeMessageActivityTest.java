package com.evrotia.android.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrotia.android.mms.data.Conversation;
import com.evrotia.android.mms.transaction.MessagingNotification;
import com.evrotia.android.mms.util.DraftCache;
import com.evrotia.android.mms.util.SmileyParser;
import com.evrotia.android.provider.Telephony;
import com.evrotia.gopim.R;
import com.evrotia.gopim.testutil.DataTestApp;
import com.evrotia.gopim.testutil.SmsTestProvider;
import com.evrotia.gopim.util.MessageLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Collections;

/**
 * The compose screen on the test SMS provider: reading a thread, replying, writing a new message
 * to a typed number, and deleting a message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class ComposeMessageActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SmsTestProvider.register();
        DataTestApp.initMessaging(app);
        SmileyParser.init(app);
    }

    private static long sDate = 1700000000000L;

    private long seedIncoming(String address, String body) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("date", sDate += 60000L);
        app.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, v);
        // Thread ids restart with each test's provider: the thread cache is read again.
        Conversation.init(app);
        while (Conversation.loadingThreads()) {
            Thread.yield();
        }
        return Telephony.Threads.getOrCreateThreadId(app, Collections.singleton(address));
    }

    /** Lets the query worker, the sending thread and the main looper finish. */
    private void settle(ComposeMessageActivity activity, int expectedRows) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.mMsgListAdapter.getCount() >= expectedRows) {
                break;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String bubbleText(ComposeMessageActivity activity, int position, int id) {
        View row = activity.mMsgListAdapter.getView(position, null, activity.mMsgListView);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int smsCount(Uri uri, String selection, String arg) {
        Cursor c = app.getContentResolver().query(uri, new String[] { "_id" }, selection,
                new String[] { arg }, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void threadShowsItsMessagesAndAReplyIsSentAndShown() throws Exception {
        long threadId = seedIncoming("5551234", "hello from Ann");
        ActivityController<ComposeMessageActivity> controller = Robolectric.buildActivity(
                ComposeMessageActivity.class, ComposeMessageActivity.createIntent(app, threadId))
                .setup();
        ComposeMessageActivity activity = controller.get();
        settle(activity, 1);

        assertEquals(View.GONE, activity.findViewById(R.id.sms_in_new_message).getVisibility());
        assertEquals(1, activity.mMsgListAdapter.getCount());
        assertEquals("hello from Ann", bubbleText(activity, 0, R.id.heMessageContentTextView));

        View send = activity.findViewById(R.id.compose_send_button);
        assertFalse(send.isEnabled());
        ((EditText) activity.findViewById(R.id.sms_ex_edit)).setText("hi Ann");
        assertTrue(send.isEnabled());
        send.performClick();
        settle(activity, 2);

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertEquals("5551234", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("hi Ann", sms.getLastSentTextMessageParams().getText());
        assertEquals(2, activity.mMsgListAdapter.getCount());
        assertEquals("hi Ann", bubbleText(activity, 1, R.id.meMssageContentTextView));
        assertEquals("", ((EditText) activity.findViewById(R.id.sms_ex_edit)).getText().toString());
    }

    @Test
    public void newMessageNotificationOpensItsThread() throws Exception {
        long threadId = seedIncoming("5554444", "news");
        MessagingNotification.blockingUpdateNewMessageIndicator(app, true, false);
        android.app.Notification n = shadowOf((android.app.NotificationManager) app.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE)).getNotification(MessagingNotification.NOTIFICATION_ID);
        android.content.Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ComposeMessageActivity.class.getName(), open.getComponent().getClassName());
        ComposeMessageActivity activity = Robolectric.buildActivity(ComposeMessageActivity.class, open)
                .setup().get();
        settle(activity, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.sms_in_new_message).getVisibility());
        assertEquals(threadId, activity.mConversation.getThreadId());
        assertEquals("news", bubbleText(activity, 0, R.id.heMessageContentTextView));
        for (int i = 0; i < 100 && smsCount(Telephony.Sms.Inbox.CONTENT_URI, "read=?", "0") > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, smsCount(Telephony.Sms.Inbox.CONTENT_URI, "read=?", "0"));
    }

    @Test
    public void smileysShowAndLongPressCopiesTheMessageText() throws Exception {
        long threadId = seedIncoming("5556666", "see you :-)");
        ComposeMessageActivity activity = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, threadId)).setup().get();
        settle(activity, 1);
        View row = activity.mMsgListAdapter.getView(0, null, activity.mMsgListView);
        CharSequence shown = ((TextView) row.findViewById(R.id.heMessageContentTextView)).getText();
        assertEquals(1, ((android.text.Spanned) shown).getSpans(0, shown.length(),
                android.text.style.ImageSpan.class).length);
        activity.mMsgListView.getOnItemLongClickListener().onItemLongClick(activity.mMsgListView,
                null, 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        android.content.ClipboardManager cm = (android.content.ClipboardManager) app
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("see you :-)", cm.getText().toString());
        // Ctrl+C copies the selected one too.
        cm.setText("");
        new android.app.Instrumentation().setInTouchMode(false);
        activity.mMsgListView.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mMsgListView.requestFocus());
        activity.dispatchKeyShortcutEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_C, 0, KeyEvent.META_CTRL_ON));
        assertEquals("see you :-)", cm.getText().toString());
    }

    @Test
    public void newMessageToATypedNumberIsSentAndOpensItsThread() throws Exception {
        ActivityController<ComposeMessageActivity> controller = Robolectric.buildActivity(
                ComposeMessageActivity.class, ComposeMessageActivity.createIntent(app, 0)).setup();
        ComposeMessageActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.sms_in_new_message).getVisibility());
        assertNotNull(activity.mRecipientsEditor);
        activity.mRecipientsEditor.getEditText().setText("5550000");
        ((EditText) activity.findViewById(R.id.sms_ex_edit)).setText("new one");
        activity.findViewById(R.id.compose_send_button).performClick();
        settle(activity, 1);

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertEquals("5550000", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("new one", sms.getLastSentTextMessageParams().getText());
        assertEquals(View.GONE, activity.findViewById(R.id.sms_in_new_message).getVisibility());
        assertTrue(activity.mConversation.getThreadId() > 0);
        assertEquals(1, activity.mMsgListAdapter.getCount());
        assertEquals("new one", bubbleText(activity, 0, R.id.meMssageContentTextView));
    }

    @Test
    public void leavingKeepsTheTextAsDraftUnlessThereIsNoValidRecipient() throws Exception {
        long threadId = seedIncoming("5557777", "ping");
        ActivityController<ComposeMessageActivity> controller = Robolectric.buildActivity(
                ComposeMessageActivity.class, ComposeMessageActivity.createIntent(app, threadId))
                .setup();
        ComposeMessageActivity activity = controller.get();
        settle(activity, 1);
        ((EditText) activity.findViewById(R.id.sms_ex_edit)).setText("unfinished");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
        controller.pause().stop();
        assertEquals(1, smsCount(Uri.parse("content://sms/draft"), "thread_id=?",
                String.valueOf(threadId)));
        assertTrue(DraftCache.getInstance().hasDraft(threadId));

        // A new message whose only recipient is not an address asks to discard it.
        ComposeMessageActivity fresh = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, 0)).setup().get();
        fresh.mRecipientsEditor.getEditText().setText("@@");
        ((EditText) fresh.findViewById(R.id.sms_ex_edit)).setText("lost");
        fresh.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fresh.isFinishing());
        ((DialogFragment) fresh.getSupportFragmentManager().findFragmentByTag("discard_draft"))
                .getDialog().findViewById(R.id.sure).performClick();
        assertTrue(fresh.isFinishing());
        assertTrue(fresh.mWorkingMessage.isDiscarded());
    }

    @Test
    public void messagesAreDeletedOneByLongPressOrInBatch() throws Exception {
        long threadId = seedIncoming("5553333", "first");
        seedIncoming("5553333", "second");
        seedIncoming("5553333", "third");
        ComposeMessageActivity activity = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, threadId)).setup().get();
        settle(activity, 3);
        assertEquals(3, activity.mMsgListAdapter.getCount());

        // Long press, "Delete", confirm: only that message goes.
        activity.mMsgListView.getOnItemLongClickListener().onItemLongClick(activity.mMsgListView,
                null, 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.sure).performClick();
        waitUntilGone(activity, "first");
        assertEquals(0, smsCount(Telephony.Sms.CONTENT_URI, "body=?", "first"));
        assertEquals(1, smsCount(Telephony.Sms.CONTENT_URI, "body=?", "second"));

        // Long press, "Select messages": check one row, delete it through the confirmation.
        activity.loadMessageContent();
        for (int i = 0; i < 100 && activity.mMsgListAdapter.getCount() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, activity.mMsgListAdapter.getCount());
        activity.mMsgListView.getOnItemLongClickListener().onItemLongClick(activity.mMsgListView,
                null, 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertTrue(activity.mIsCheckBoxShow);
        assertEquals(View.VISIBLE, activity.mFeaturePanel.getVisibility());
        activity.mMsgListView.getOnItemClickListener().onItemClick(activity.mMsgListView, null, 1, 0);
        activity.findViewById(R.id.compose_delete_selected).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("clear_messages");
        confirm.getDialog().findViewById(R.id.sure).performClick();
        waitUntilGone(activity, "third");
        assertEquals(0, smsCount(Telephony.Sms.CONTENT_URI, "body=?", "third"));
        assertEquals(1, smsCount(Telephony.Sms.CONTENT_URI, "body=?", "second"));
        assertFalse(activity.mIsCheckBoxShow);
        assertEquals(View.VISIBLE, activity.mBottomPanel.getVisibility());
    }

    @Test
    public void deleteThreadFromTheMenuRemovesItAndLeaves() throws Exception {
        long threadId = seedIncoming("5558888", "bye");
        seedIncoming("5552222", "stays");
        ComposeMessageActivity activity = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, threadId)).setup().get();
        settle(activity, 1);
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.getItem(0));
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, smsCount(Telephony.Sms.CONTENT_URI, "thread_id=?", String.valueOf(threadId)));
        assertEquals(1, smsCount(Telephony.Sms.CONTENT_URI, "body=?", "stays"));
    }

    @Test
    public void launcherComposesToANumberOrAGroup() throws Exception {
        long threadId = seedIncoming("5551111", "hi");
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // A known number opens its thread; a new one is the new message's recipient.
        MessageLauncher.sendSms(from, "5551111");
        assertEquals(threadId, shadowOf(from).getNextStartedActivity().getLongExtra("thread_id", 0));
        MessageLauncher.sendSms(from, "5550222");
        sendFrom(shadowOf(from).getNextStartedActivity(), "to one");
        assertEquals(1, smsCount(Telephony.Sms.CONTENT_URI, "address=?", "5550222"));
        MessageLauncher.sendGroupMessage(from, new java.util.ArrayList<String>(
                java.util.Arrays.asList("Ann||5550331", "Bob||5550332")));
        sendFrom(shadowOf(from).getNextStartedActivity(), "to all");
        assertEquals(1, smsCount(Telephony.Sms.CONTENT_URI, "address=?", "5550331"));
        assertEquals(1, smsCount(Telephony.Sms.CONTENT_URI, "address=?", "5550332"));
    }

    private void sendFrom(android.content.Intent intent, String text) throws Exception {
        ComposeMessageActivity a = Robolectric.buildActivity(ComposeMessageActivity.class, intent)
                .setup().get();
        settle(a, 0);
        ((EditText) a.findViewById(R.id.sms_ex_edit)).setText(text);
        a.findViewById(R.id.compose_send_button).performClick();
        settle(a, 1);
        assertTrue(bubbleText(a, a.mMsgListAdapter.getCount() - 1, R.id.meMssageContentTextView)
                .endsWith(text));
    }

    private void waitUntilGone(ComposeMessageActivity activity, String body) throws Exception {
        for (int i = 0; i < 100 && smsCount(Telephony.Sms.CONTENT_URI, "body=?", body) > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
