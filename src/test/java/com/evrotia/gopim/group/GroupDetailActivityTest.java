package com.evrotia.gopim.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ListView;

import com.evrotia.android.mms.ui.ComposeMessageActivity;
import com.evrotia.gopim.contacts.SelectContactActivity;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.group.data.GroupInfo;
import com.evrotia.gopim.Start;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.SearchThreadManager;
import com.evrotia.gopim.menu.GGMenuItem;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.DataTestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The group screen's jobs on groups and members seeded in the contacts provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class GroupDetailActivityTest {

    private ContactDataManager cdm;
    private int groupId;
    private long alice;
    private long bob;
    private long carl;

    @Before
    public void seed() {
        ContactsTestProvider.register();
        cdm = ContactDataManager.getInstance();
        alice = ContactsTestProvider.addContact("Alice", "111222333");
        bob = ContactsTestProvider.addContact("Bob", "444555666", "777888999");
        carl = ContactsTestProvider.addContact("Carl", "123123123");
        cdm.reload();
        cdm.addGroup("Friends");
        cdm.reload();
        groupId = ((GroupInfo) cdm.getGroupList().get(0)).groupId;
        cdm.addRawContactToGroup(cdm.getRawContactId((int) alice), groupId);
        cdm.addRawContactToGroup(cdm.getRawContactId((int) bob), groupId);
        cdm.loadGroupMemberships();
        GroupDetailActivity.getConChecked().clear();
    }

    @After
    public void forgetScreen() {
        // The static handler outlives the test; later broadcasts must not reach this activity.
        GroupDetailActivity.sHandler = null;
    }

    private ActivityController<GroupDetailActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
        intent.putExtra(GroupDetailActivity.GROUP_ID, groupId);
        intent.putExtra(GroupDetailActivity.GROUP_NAME, "Friends");
        return Robolectric.buildActivity(GroupDetailActivity.class, intent).setup();
    }

    private static int members(int groupId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.MIMETYPE + "=? AND "
                        + GroupMembership.GROUP_ROW_ID + "=?",
                new String[]{GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId)}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Lets the worker thread finish and the main looper run what it posted. */
    private static void waitUntilDismissed(GroupDetailActivity a) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (a.dialogDismissed) {
                break;
            }
            Thread.sleep(20);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.dialogDismissed);
    }

    private static String rowName(GroupDetailActivity a, int i) {
        return ((ContactData) a.contactAdapter.getItem(i)).primaryItem.data;
    }

    @Test
    public void listsMembersUnderLettersAndOpensDetail() {
        GroupDetailActivity a = open().get();
        assertEquals("Friends", a.titleText.getText().toString());
        // Letter headers, then the members: A, Alice, B, Bob. Carl is not in the group.
        assertEquals(4, a.contactAdapter.getCount());
        assertEquals("A", rowName(a, 0));
        assertEquals("Alice", rowName(a, 1));
        assertEquals("B", rowName(a, 2));
        assertEquals("Bob", rowName(a, 3));
        assertEquals(View.VISIBLE, a.findViewById(com.evrotia.gopim.R.id.has_contacts).getVisibility());

        shadowOf((ListView) a.findViewById(com.evrotia.gopim.R.id.contact_list)).performItemClick(1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.evrotia.gopim.contacts.ContactDetailActivity", next.getComponent().getClassName());
        assertEquals((int) alice, next.getIntExtra("CONTACT_ID", -1));
    }

    @Test
    public void searchesWithinMembers() throws Exception {
        SearchThreadManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        GroupDetailActivity a = open().get();
        a.searchText.setText("bo");
        assertEquals(View.VISIBLE, a.searchDelButton.getVisibility());
        for (int i = 0; i < 250 && !a.searchList.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
            Thread.sleep(20);
        }
        assertTrue(a.searchList.isShown());
        // Only group members are searched: Bob, not Carl or anyone outside.
        assertEquals(1, a.searchAdapter.getItems().size());
        assertEquals((int) bob, ((ContactData) a.searchAdapter.getItems().get(0)).contactId);
    }

    @Test
    public void addsMembersPickedInContactPicker() throws Exception {
        ActivityController<GroupDetailActivity> controller = open();
        GroupDetailActivity a = controller.get();
        a.findViewById(com.evrotia.gopim.R.id.group_detail_dock_add).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SelectContactActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, pick.getIntExtra("SELECT_TYPE", 0));
        assertEquals(groupId, pick.getIntExtra("GROUP_ID", 0));

        Intent result = new Intent();
        result.putIntegerArrayListExtra("SELECTED_RESULT", new ArrayList<Integer>(Arrays.asList((int) carl)));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
        controller.pause().stop().restart().start().resume();
        waitUntilDismissed(a);

        assertEquals(3, members(groupId));
        assertEquals(3, cdm.getGroupContacts(groupId).size());
        assertEquals(1, a.progressDialog.getMax());
        assertEquals(1, a.progressDialog.getProgress());
    }

    @Test
    public void removesSelectedMembers() throws Exception {
        GroupDetailActivity a = open().get();
        a.handleMenuItem(303);
        assertTrue(a.selectionMode);
        assertEquals(View.VISIBLE, a.findViewById(com.evrotia.gopim.R.id.group_detail_dock_delete).getVisibility());
        // Nothing checked yet: select all, then deselect, then select all again.
        a.findViewById(com.evrotia.gopim.R.id.bottom_bar_selectall).performClick();
        assertEquals(2, GroupDetailActivity.getConChecked().size());
        a.findViewById(com.evrotia.gopim.R.id.bottom_bar_selectall).performClick();
        assertEquals(0, GroupDetailActivity.getConChecked().size());
        a.findViewById(com.evrotia.gopim.R.id.bottom_bar_selectall).performClick();

        a.findViewById(com.evrotia.gopim.R.id.bottom_bar_delete).performClick();
        assertFalse(a.selectionMode);
        waitUntilDismissed(a);

        assertEquals(0, members(groupId));
        // Message 1003 reloads the members: the empty view replaces the list.
        assertEquals(View.VISIBLE, a.findViewById(com.evrotia.gopim.R.id.has_no_contacts).getVisibility());
    }

    @Test
    @Config(application = GOPimApp.class)
    public void renamesGroupAndKeepsNameOnBlankInput() throws Exception {
        GroupDetailActivity a = open().get();
        // MENU opens the group menu: Rename, Group SMS, Remove members, Set ringtone.
        a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView menu = (ListView) popup.getContentView();
        assertEquals(4, menu.getCount());
        assertEquals("Rename", ((GGMenuItem) menu.getAdapter().getView(0, null, menu)).getTextView().getText().toString());
        menu.performItemClick(null, 0, 301);
        shadowOf(Looper.getMainLooper()).idle();
        RenameGroupDialog dialog = (RenameGroupDialog) a.getSupportFragmentManager().findFragmentByTag("rename group");
        assertNotNull(dialog);
        dialog.nameInput.setText("   ");
        new RenameSureClickListener(dialog).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Friends", cdm.getGroupName(groupId));

        a.handleMenuItem(301);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (RenameGroupDialog) a.getSupportFragmentManager().findFragmentByTag("rename group");
        dialog.nameInput.setText(" Family ");
        new RenameSureClickListener(dialog).onClick(null);
        assertEquals("Family", a.titleText.getText().toString());
        Start.settle();
        assertEquals("Family", cdm.getGroupName(groupId));
    }

    private static String ringtone(long contactId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE},
                ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(contactId)}, null);
        c.moveToFirst();
        String r = c.getString(0);
        c.close();
        return r;
    }

    @Test
    public void setsOneRingtoneForAllMembers() throws Exception {
        ContentValues old = new ContentValues();
        old.put(ContactsContract.Contacts.CUSTOM_RINGTONE, "content://media/internal/audio/media/7");
        RuntimeEnvironment.getApplication().getContentResolver().update(
                ContactsContract.Contacts.CONTENT_URI, old, null, null);
        GroupDetailActivity a = open().get();
        a.handleMenuItem(304);
        shadowOf(Looper.getMainLooper()).idle();
        RingtoneDialogFragment dialog = (RingtoneDialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("set group ringtone");
        ListView list = (ListView) dialog.getView().findViewById(com.evrotia.gopim.R.id.dialog_listview);
        // Row 0 is "none": choosing it clears the members' ringtone.
        new RingtoneItemClickListener(dialog).onItemClick(list, dialog.adapter.getView(0, null, list), 0, 0);
        dialog.getView().findViewById(com.evrotia.gopim.R.id.sure).performClick();
        for (int i = 0; i < 250 && (ringtone(alice) != null || ringtone(bob) != null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(null, ringtone(alice));
        assertEquals(null, ringtone(bob));
        assertEquals("content://media/internal/audio/media/7", ringtone(carl));
    }

    @Test
    public void sendsSmsToFirstNumberOfEveryMember() {
        GroupDetailActivity a = open().get();
        a.handleMenuItem(302);
        Intent compose = shadowOf(a).getNextStartedActivity();
        assertEquals(ComposeMessageActivity.class.getName(), compose.getComponent().getClassName());
        assertTrue(compose.getBooleanExtra("has_contacts_key", false));
        ArrayList<String> to = compose.getStringArrayListExtra("contacts_key");
        assertEquals(2, to.size());
        assertTrue(to.contains("Alice||111222333"));
        assertTrue(to.contains("Bob||444555666"));
    }
}
