package com.evrotia.android.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.SearchThreadManager;
import com.evrotia.gopim.sms.view.SmsSelReceiverActivity;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.DataTestApp;
import com.evrotia.gopim.testutil.SmsTestProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/** Recipients of a new message: contact search while typing, recent contacts, the picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class ComposeRecipientsTest {

    private Application app;
    private ActivityController<ComposeMessageActivity> screen;
    private ComposeMessageActivity compose;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SmsTestProvider.register();
        ContactsTestProvider.register();
        contacted(ContactsTestProvider.addContact("Alice", "111222333"), 3000);
        contacted(ContactsTestProvider.addContact("Bob", "444555666"), 2000);
        ContactsTestProvider.addContact("Carl", "123123123");
        ContactsTestProvider.addContact("Nobody");
        ContactDataManager.getInstance().reload();
        DataTestApp.initMessaging(app);
        screen = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, 0)).setup();
        compose = screen.get();
    }

    private void contacted(long id, long when) {
        ContentValues v = new ContentValues();
        v.put(Contacts.LAST_TIME_CONTACTED, when);
        app.getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), v, null, null);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void typingShowsMatchingContactsAndATapAddsOne() throws Exception {
        final Thread search = SearchThreadManager.getInstance().getSmsSearchThread();
        await(() -> search.getState() == Thread.State.WAITING);
        compose.mRecipientsEditor.getEditText().setText("car");
        final ListView found = (ListView) compose.findViewById(R.id.msg_ly_messages);
        await(() -> found.getVisibility() == View.VISIBLE);
        assertEquals(1, found.getAdapter().getCount());
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("Carl", text(row, R.id.result_name));
        assertEquals("123123123", text(row, R.id.result_info));
        shadowOf(found).performItemClick(0);
        assertEquals("[123123123]", compose.mRecipientsEditor.getNumbers().toString());
    }

    @Test
    public void aCommittedEmailRecipientMakesTheMessageAnMms() throws Exception {
        TextView typed = compose.mRecipientsEditor.getEditText();
        typed.setText("ann@example.com");
        typed.append(","); // the separator commits the recipient and the field is emptied
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", typed.getText().toString());
        assertTrue(compose.getmWorkingMessage().requiresMms());
    }

    @Test
    public void aRemovedRecipientStaysRemovedWhenTheScreenIsRecreated() throws Exception {
        // a group message opens with its members' numbers
        android.content.Intent group = new android.content.Intent(app, ComposeMessageActivity.class)
                .putExtra("has_contacts_key", true).putStringArrayListExtra("contacts_key",
                        new java.util.ArrayList<String>(java.util.Arrays.asList("Alice||111222333", "Bob||444555666")));
        ActivityController<ComposeMessageActivity> groupScreen = Robolectric.buildActivity(ComposeMessageActivity.class, group).setup();
        View first = groupScreen.get().mRecipientsEditor.getChildAt(0);
        first.performClick(); // the first tap selects, the second removes
        first.performClick();
        assertEquals("[444555666]", groupScreen.get().mRecipientsEditor.getNumbers().toString());
        assertEquals("[444555666]", groupScreen.recreate().get().mRecipientsEditor.getNumbers().toString());
    }

    @Test
    public void recentContactsAndThePickerAddRecipientsAndTheMessageReachesThem() throws Exception {
        await(() -> compose.findViewById(R.id.sms_ly_cur_contacts).getVisibility() == View.VISIBLE);
        compose = screen.recreate().recreate().get(); // the panel outlives configuration changes
        View recent = compose.findViewById(R.id.sms_ly_cur_contacts);
        // Most recently contacted first; a contact without a number is left out.
        assertEquals("Alice", text(recent, R.id.sms_tx_contacts_name_1));
        assertEquals("Bob", text(recent, R.id.sms_tx_contacts_name_2));
        assertEquals("Carl", text(recent, R.id.sms_tx_contacts_name_3));
        recent.findViewById(R.id.sms_tx_contacts_name_2).performClick();
        assertEquals("[444555666]", compose.mRecipientsEditor.getNumbers().toString());
        assertEquals(View.GONE, recent.getVisibility());

        compose.findViewById(R.id.sms_ly_add_person).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(compose).getNextStartedActivityForResult();
        SmsSelReceiverActivity picker = Robolectric.buildActivity(SmsSelReceiverActivity.class,
                asked.intent).setup().get();
        ListView rows = (ListView) picker.findViewById(R.id.sms_contact_list);
        shadowOf(rows).performItemClick(0); // rows by name: Alice, Bob, Carl
        shadowOf(rows).performItemClick(2);
        rows.getRootView().findViewById(R.id.sms_contacts_bottom_bar_done).performClick();
        SmsSelReceiverActivity.sHandler = null;
        shadowOf(compose).receiveResult(asked.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        assertEquals("[444555666, 111222333, 123123123]", compose.mRecipientsEditor.getNumbers().toString());

        ((TextView) compose.findViewById(R.id.sms_ex_edit)).setText("hello all");
        compose.findViewById(R.id.compose_send_button).performClick();
        final TreeSet<String> sent = new TreeSet<String>();
        await(() -> {
            Cursor c = app.getContentResolver().query(Uri.parse("content://sms/sent"), null, null, null, null);
            while (c.moveToNext()) {
                sent.add(c.getString(c.getColumnIndex("address")));
            }
            c.close();
            return sent.size() == 3;
        });
        assertEquals("[111222333, 123123123, 444555666]", sent.toString());
        assertEquals("hello all", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }
}
