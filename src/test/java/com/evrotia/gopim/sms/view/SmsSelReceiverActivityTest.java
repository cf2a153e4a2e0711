package com.evrotia.gopim.sms.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;

import com.evrotia.gopim.R;
import com.evrotia.gopim.group.data.GroupInfo;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.SearchThreadManager;
import com.evrotia.gopim.sms.contact.ContactItem;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.DataTestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/** The SMS recipient picker: one row per phone number, group-wise choice, result to the compose screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class SmsSelReceiverActivityTest {

    @Before
    public void seed() {
        ContactsTestProvider.register();
        ContactDataManager cdm = ContactDataManager.getInstance();
        long alice = ContactsTestProvider.addContact("Alice", "111222333");
        long bob = ContactsTestProvider.addContact("Bob", "444555666", "777888999");
        ContactsTestProvider.addContact("Carl", "123123123");
        ContactsTestProvider.addContact("Nobody");
        cdm.reload();
        cdm.addGroup("Friends");
        cdm.reload();
        int groupId = ((GroupInfo) cdm.getGroupList().get(0)).groupId;
        cdm.addRawContactToGroup(cdm.getRawContactId((int) alice), groupId);
        cdm.addRawContactToGroup(cdm.getRawContactId((int) bob), groupId);
        cdm.loadGroupMemberships();
        SmsSelReceiverActivity.getConChecked().clear();
    }

    @After
    public void forgetScreen() {
        // The static handler outlives the test; later broadcasts must not reach this activity.
        SmsSelReceiverActivity.sHandler = null;
    }

    private static int rowOf(ListAdapter adapter, String name, String phone) {
        for (int i = 0; i < adapter.getCount(); i++) {
            ContactItem item = (ContactItem) adapter.getItem(i);
            if (item.name.equals(name) && item.phone.equals(phone)) {
                return i;
            }
        }
        throw new AssertionError(name + " " + phone + " not listed");
    }

    @Test
    public void picksNumbersAndReturnsThemToCompose() {
        SmsSelReceiverActivity a = Robolectric.buildActivity(SmsSelReceiverActivity.class).setup().get();
        ContactSelectFragment page = (ContactSelectFragment) a.pagerAdapter.getItem(0);
        ListAdapter rows = page.smsListView.getAdapter();
        // One row per number; a contact without a number has none.
        assertEquals(4, rows.getCount());
        shadowOf(page.smsListView).performItemClick(rowOf(rows, "Carl", "123123123"));
        shadowOf(page.smsListView).performItemClick(rowOf(rows, "Bob", "777888999"));
        // A second click takes the number off again.
        shadowOf(page.smsListView).performItemClick(rowOf(rows, "Bob", "777888999"));
        shadowOf(page.smsListView).performItemClick(rowOf(rows, "Alice", "111222333"));

        page.getView().findViewById(R.id.sms_contacts_bottom_bar_done).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ArrayList<String> chosen = shadowOf(a).getResultIntent().getStringArrayListExtra("response_contacts_key");
        assertEquals(2, chosen.size());
        assertTrue(chosen.contains("Carl||123123123"));
        assertTrue(chosen.contains("Alice||111222333"));
        assertEquals(0, SmsSelReceiverActivity.getConChecked().size());
    }

    @Test
    public void searchShowsMatchingContacts() throws Exception {
        SearchThreadManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        SmsSelReceiverActivity a = Robolectric.buildActivity(SmsSelReceiverActivity.class).setup().get();
        ContactSelectFragment page = (ContactSelectFragment) a.pagerAdapter.getItem(0);
        page.searchText.setText("car");
        for (int i = 0; i < 250 && !page.contactList.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
            Thread.sleep(20);
        }
        assertTrue(page.contactList.isShown());
        assertFalse(page.smsListView.isShown());
        assertEquals(1, page.searchAdapter.getItems().size());
        assertEquals("Carl", ((ContactData) page.searchAdapter.getItems().get(0)).primaryItem.data);
    }

    @Test
    public void groupCheckboxTogglesEveryNumberOfTheGroup() {
        SmsSelReceiverActivity a = Robolectric.buildActivity(SmsSelReceiverActivity.class).setup().get();
        SmsGroupFragment page = (SmsGroupFragment) a.pagerAdapter.getItem(1);
        ExpandableListAdapter groups = page.groupListView.getExpandableListAdapter();
        assertEquals(1, groups.getGroupCount());
        assertEquals(3, groups.getChildrenCount(0));

        groups.getGroupView(0, false, null, page.groupListView)
                .findViewById(R.id.smscontact_group_checkbox_clickarea).performClick();
        ArrayList checked = SmsSelReceiverActivity.getConChecked();
        assertEquals(3, checked.size());
        assertTrue(checked.contains("Bob||444555666"));
        assertTrue(checked.contains("Bob||777888999"));
        // Redrawn as checked, the same click takes the group off.
        groups.getGroupView(0, false, null, page.groupListView)
                .findViewById(R.id.smscontact_group_checkbox_clickarea).performClick();
        assertEquals(0, SmsSelReceiverActivity.getConChecked().size());
    }

    @Test
    public void selectAllFollowsTheRowsPastAnEmptyFirstGroup() {
        // Friends loses its members and Carl joins a second group; the empty group isn't listed.
        ContactDataManager cdm = ContactDataManager.getInstance();
        int friends = ((GroupInfo) cdm.getGroupList().get(0)).groupId;
        for (Object member : cdm.getGroupContacts(friends)) {
            cdm.removeContactFromGroup(((ContactData) member).contactId, friends);
        }
        cdm.addGroup("Work");
        cdm.reload();
        int work = ((GroupInfo) cdm.getGroupList().get(1)).groupId;
        cdm.addRawContactToGroup(cdm.getRawContactId(cdm.findContactByNumber("123123123").contactId), work);
        cdm.loadGroupMemberships();
        SmsSelReceiverActivity a = Robolectric.buildActivity(SmsSelReceiverActivity.class).setup().get();
        SmsGroupFragment page = (SmsGroupFragment) a.pagerAdapter.getItem(1);
        ExpandableListAdapter groups = page.groupListView.getExpandableListAdapter();
        assertEquals(1, groups.getGroupCount());
        groups.getGroupView(0, false, null, page.groupListView)
                .findViewById(R.id.smscontact_group_checkbox_clickarea).performClick();
        assertTrue(page.selectAllCheck.isChecked());
    }
}
