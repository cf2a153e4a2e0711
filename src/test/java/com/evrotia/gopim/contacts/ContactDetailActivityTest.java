package com.evrotia.gopim.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.RawContacts;
import android.widget.AbsListView;
import android.support.v4.app.FragmentActivity;
import com.evrotia.gopim.Start;
import com.evrotia.gopim.main.GOPimApp;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.android.mms.ui.ComposeMessageActivity;
import com.evrotia.gopim.R;
import com.evrotia.gopim.calllog.CallDetailActivity;
import com.evrotia.gopim.contacts.adapter.ContactDetailHolder;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.DataTestApp;
import com.evrotia.gopim.testutil.ListDialogs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class ContactDetailActivityTest {

    private long contactId;

    @Before
    public void seed() {
        ContactsTestProvider.register();
        contactId = ContactsTestProvider.addContact("Ann Lee", "5551234");
        addData(Email.CONTENT_ITEM_TYPE, "ann@example.com");
        addData(Note.CONTENT_ITEM_TYPE, "met at work");
        ContactsTestProvider.addCall("5551234", CallLog.Calls.INCOMING_TYPE, 1000L);
        ContactDataManager.getInstance().reload();
    }

    private void addData(String mimeType, String value) {
        ContactsTestProvider.addData(contactId, mimeType, ContactsContract.Data.DATA1, value, ContactsContract.Data.DATA2, 1);
    }

    private ContactDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class);
        intent.putExtra("CONTACT_ID", (int) contactId);
        return Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
    }

    private static ContactRow row(ContactDetailActivity a, boolean main, int kind) {
        android.widget.ListAdapter adapter = main ? a.contactsAdapter : a.otherAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            ContactRow r = (ContactRow) adapter.getItem(i);
            if (r.kind == kind) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void showsDetailsAndOpensCallHistory() {
        addData(StructuredPostal.CONTENT_ITEM_TYPE, "1 Main St");
        addData(Organization.CONTENT_ITEM_TYPE, "Acme");
        addData(Event.CONTENT_ITEM_TYPE, "1990-03-05");
        ContactDataManager.getInstance().reload();
        ContactDetailActivity a = open();
        assertEquals("1 Main St", row(a, false, 3).data);
        assertEquals("Acme", row(a, false, 6).data);
        assertEquals("1990-03-05", row(a, false, 10).data);
        assertEquals("Ann Lee", ((TextView) a.findViewById(R.id.detail_name)).getText().toString());
        assertEquals("5551234", row(a, true, 7).data);
        assertEquals("ann@example.com", row(a, true, 1).data);
        assertEquals("1", row(a, true, 13).data);
        assertEquals("met at work", row(a, false, 11).data);
        assertEquals(a.getString(R.string.group_none), row(a, false, 8).data);
        assertEquals(a.getString(R.string.ring_none), row(a, false, 9).data);

        // long press on the number, then "copy"
        a.contactsListView.getOnItemLongClickListener().onItemLongClick(a.contactsListView, null, 0, 0);
        a.onItemClick(null, null, 0, 0);
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("5551234", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // the call history row opens the call details of the number
        int pos = a.contactsAdapter.getCount() - 2;
        assertEquals(13, ((ContactRow) a.contactsAdapter.getItem(pos)).kind);
        a.contactsListView.performItemClick(null, pos, pos);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CallDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5551234", next.getStringExtra("phone_number"));
        assertEquals("Ann Lee", next.getStringExtra("phone_name"));

        // the menu's edit entry opens the editor on this contact
        a.onOptionsItemSelected(106);
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewEditContactActivity.class.getName(), next.getComponent().getClassName());
        assertEquals((int) contactId, next.getIntExtra("CONTACT_ID", -1));
    }

    /** Opened from the contacts page: list, search results, favourites. */
    @Test
    @Config(application = GOPimApp.class)
    public void opensFromContactListSearchAndFavourites() throws Exception {
        Start.seed();
        ContentValues star = new ContentValues();
        star.put(ContactsContract.Contacts.STARRED, 1);
        RuntimeEnvironment.getApplication().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, star,
                "display_name='Carol Clark'", null);
        FragmentActivity m = (FragmentActivity) Start.launch();
        m.findViewById(R.id.contacts_tab).performClick();
        Start.settle();
        ContactsFragment f = (ContactsFragment) m.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":1");
        assertEquals("Alice Archer", opened(m, f.contactList, 1));
        f.searchEditText.setText("bob");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Start.settle();
        assertEquals("Bob Baker", opened(m, (AbsListView) f.getView().findViewById(R.id.contact_search_list), 0));
        assertEquals("Carol Clark", opened(m, (AbsListView) f.getView().findViewById(R.id.favourite), 0));
    }

    /** Edited from its details (MENU, Edit): the open details and the contact list show the save. */
    @Test
    @Config(application = GOPimApp.class)
    public void editShowsOnTheOpenDetailsAndTheContactList() throws Exception {
        Start.seed();
        FragmentActivity m = (FragmentActivity) Start.launch();
        m.findViewById(R.id.contacts_tab).performClick();
        Start.settle();
        ContactsFragment f = (ContactsFragment) m.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":1");
        ContactDetailActivity a = detailsOf(m, f.contactList, 1);
        a.onOptionsItemSelected(106);
        NewEditContactActivity e = Robolectric.buildActivity(NewEditContactActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) e.findViewById(R.id.edit_display_name)).setText("Alice Archer-Lee");
        e.findViewById(R.id.edit_add_more).performClick();
        e.addMorePopup.popupWindow.getContentView().findViewById(R.id.addmore_moblie).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewEditContactActivityTest.type((ListView) e.findViewById(R.id.edit_phone_list), 1, "5550999");
        NewEditContactActivityTest.save(e);
        Start.settle();
        assertEquals("Alice Archer-Lee", ((TextView) a.findViewById(R.id.detail_name)).getText().toString());
        java.util.List<String> numbers = new java.util.ArrayList<String>();
        for (int i = 0; i < a.contactsAdapter.getCount(); i++) {
            ContactRow r = (ContactRow) a.contactsAdapter.getItem(i);
            if (r.kind == 7) {
                numbers.add(r.data);
            }
        }
        assertEquals("[5550101, 5550999]", numbers.toString());
        assertEquals("Alice Archer-Lee",
                ((com.evrotia.gopim.contacts.data.ContactData) f.contactList.getItemAtPosition(1)).primaryItem.data);
    }

    /** Taps a row; the name on the details it opens. */
    private static String opened(FragmentActivity m, AbsListView list, int position) {
        return ((TextView) detailsOf(m, list, position).findViewById(R.id.detail_name)).getText().toString();
    }

    /** Taps a row; the details it opens. */
    private static ContactDetailActivity detailsOf(FragmentActivity m, AbsListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ContactDetailActivity.class, next).setup().get();
    }

    @Test
    public void deletesEveryRawContactOfTheContact() throws Exception {
        // a second raw contact joined into Ann's contact, as linked or combined contacts are
        long second = ContactsTestProvider.addContact("Ann Lee", "5554321");
        ContentValues v = new ContentValues();
        v.put(RawContacts.CONTACT_ID, contactId);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.update(RawContacts.CONTENT_URI, v, RawContacts._ID + "=" + second, null);
        ContactDataManager.getInstance().reload();
        ContactDetailActivity a = open();
        a.onOptionsItemSelected(107);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertTrue(a.isFinishing());
        int left = 2;
        for (int i = 0; i < 100 && left > 0; i++) {
            Thread.sleep(20);
            Cursor c = resolver.query(RawContacts.CONTENT_URI, null, RawContacts.DELETED + "=0", null, null);
            left = c.getCount();
            c.close();
        }
        assertEquals(0, left);
    }

    @Test
    public void starsAndUnstarsContact() {
        ContactDetailActivity a = open();
        CheckBox star = (CheckBox) a.findViewById(R.id.detail_favourite);
        assertTrue(!star.isChecked());
        star.performClick();
        assertEquals(1, starred());
        star.performClick();
        assertEquals(0, starred());
    }

    @Test
    @Config(application = GOPimApp.class)
    public void setsGroupsFromDetails() throws Exception {
        ContentValues g = new ContentValues();
        g.put(ContactsContract.Groups.TITLE, "Family");
        long groupId = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Groups.CONTENT_URI, g));
        ContactDataManager.getInstance().reload();
        ContactDetailActivity a = open();
        int pos = a.otherAdapter.getCount() - 3;
        assertEquals(8, ((ContactRow) a.otherAdapter.getItem(pos)).kind);
        View groupRow = a.otherAdapter.getView(pos, null, a.otherListView);
        a.otherListView.performItemClick(groupRow, pos, pos);
        ListDialogs.choose(a, "select group", 0);
        assertEquals("Family", ((ContactDetailHolder) groupRow.getTag()).contentText.getText().toString());
        String member = null;
        for (int i = 0; i < 100 && member == null; i++) {
            Thread.sleep(20);
            Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI, new String[] { GroupMembership.GROUP_ROW_ID },
                    ContactsContract.Data.MIMETYPE + "=?", new String[] { GroupMembership.CONTENT_ITEM_TYPE }, null);
            if (c.moveToFirst()) {
                member = c.getString(0);
            }
            c.close();
        }
        assertEquals(String.valueOf(groupId), member);
        // shown when opened again, once the app has re-read its contacts by itself
        Start.settle();
        assertEquals("Family", row(open(), false, 8).data);
    }

    @Test
    public void callsTextsAndMailsFromDetails() {
        // the helper keeps the first Application it saw; each test has a new one
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.evrotia.gopim.util.ContactActionHelper.class, "sInstance", null);
        ContactDetailActivity a = open();
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        a.contactsListView.performItemClick(null, 0, 0);
        Intent call = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getData().toString());
        a.contactsListView.performItemClick(null, 2, 2);
        Intent mail = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("ann@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        a.findViewById(R.id.bottom_bar_sms).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(ComposeMessageActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("5551234", sms.getStringExtra("address"));
    }

    @Test
    public void choosesAmongNumbersWithCalls() {
        contactId = ContactsTestProvider.addContact("Bob Stone", "5550001", "5550002", "5550003");
        ContactsTestProvider.addCall("5550001", CallLog.Calls.INCOMING_TYPE, 1000L);
        ContactsTestProvider.addCall("5550003", CallLog.Calls.OUTGOING_TYPE, 2000L);
        ContactDataManager.getInstance().reload();
        ContactDetailActivity a = open();
        assertEquals(13, ((ContactRow) a.contactsAdapter.getItem(3)).kind);
        a.contactsListView.performItemClick(null, 3, 3);
        ListView list = chooser(a);
        // only the two numbers that have calls are offered
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CallDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5550003", next.getStringExtra("phone_number"));
        // SMS with several numbers offers all of them
        a.findViewById(R.id.bottom_bar_sms).performClick();
        list = chooser(a);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("5550002", shadowOf(a).getNextStartedActivity().getStringExtra("address"));
    }

    private static ListView chooser(ContactDetailActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        SelectCallsDialogFragment d = (SelectCallsDialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("select calls");
        return (ListView) d.getView().findViewById(R.id.dialog_listview);
    }

    @Test
    public void setsRingtoneFromDetails() {
        ContentValues old = new ContentValues();
        old.put(ContactsContract.Contacts.CUSTOM_RINGTONE, "content://media/internal/audio/media/7");
        RuntimeEnvironment.getApplication().getContentResolver().update(
                ContactsContract.Contacts.CONTENT_URI, old, null, null);
        ContactDetailActivity a = open();
        int pos = a.otherAdapter.getCount() - 2;
        assertEquals(9, ((ContactRow) a.otherAdapter.getItem(pos)).kind);
        View ringRow = a.otherAdapter.getView(pos, null, a.otherListView);
        a.otherListView.performItemClick(ringRow, pos, pos);
        // row 0 is "none": it clears the contact's ringtone
        ListDialogs.choose(a, "select ringtone", 0);
        assertEquals(a.getString(R.string.ring_none),
                ((ContactDetailHolder) ringRow.getTag()).contentText.getText().toString());
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE },
                null, null, null);
        c.moveToFirst();
        assertEquals(null, c.getString(0));
        c.close();
    }

    private int starred() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts.STARRED },
                ContactsContract.Contacts._ID + "=?", new String[] { String.valueOf(contactId) }, null);
        assertNotNull(c);
        c.moveToFirst();
        int value = c.getInt(0);
        c.close();
        return value;
    }
}
