package com.evrotia.gopim.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.data.ContactDataItem;
import com.evrotia.gopim.group.data.GroupInfo;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.DataTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The data facade on rows seeded in the contacts and call log providers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class ContactDataManagerTest {

    private ContactDataManager cdm;

    @Before
    public void setUp() {
        ContactsTestProvider.register();
        cdm = ContactDataManager.getInstance();
    }

    private static int count(android.net.Uri uri, String where, String... whereArgs) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, whereArgs, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static ContactDataItem item(int kind, String data) {
        ContactDataItem i = new ContactDataItem();
        i.kind = kind;
        i.data = data;
        return i;
    }

    @Test
    public void readsContactsIntoCache() {
        long zhang = ContactsTestProvider.addContact("张三", "138 0013-8000");
        long john = ContactsTestProvider.addContact("John Smith", "5551234567", "5559876543");

        assertEquals(0, cdm.reload());

        assertEquals(2, cdm.getContactList().size());
        ContactData c = cdm.findContactByNumber("5559876543");
        assertEquals(john, c.contactId);
        assertEquals("John Smith", c.primaryItem.data);
        assertEquals(2, c.phones.size());
        // Numbers are indexed without spaces and dashes, and by their last seven digits.
        assertEquals("张三", cdm.getContactDisplayName("13800138000"));
        assertEquals(zhang, cdm.findContactByNumber("+8613800138000").contactId);
        assertNull(cdm.getContactDisplayName("10086"));
        // The name carries its pinyin segments for the searches.
        assertEquals("zhang", ((String[]) cdm.getContactById((int) zhang).primaryItem.extras.get(0))[0]);
    }

    @Test
    public void insertsUpdatesStarsAndDeletesContact() {
        ContactsTestProvider.addContact("Seed", "100200300");
        ContactData d = new ContactData();
        d.primaryItem = item(1, "Li Lei");
        d.addPhone(item(2, "13900000000"));
        d.addEmail(item(3, "lilei@example.com"));
        assertTrue(cdm.importContact(d));
        cdm.reload();
        ContactData li = cdm.findContactByNumber("13900000000");
        assertEquals("Li Lei", li.primaryItem.data);
        assertEquals(1, count(ContactsContract.Data.CONTENT_URI, "contact_id=? AND data1=?",
                String.valueOf(li.contactId), "lilei@example.com"));

        li.primaryItem.values = new ContentValues();
        li.primaryItem.values.put(StructuredName.DISPLAY_NAME, "Li Lei Jr");
        li.phones = new ArrayList();
        li.addPhone(item(2, "13911111111"));
        cdm.saveContact(li);
        cdm.reload();
        assertNull(cdm.findContactByNumber("13900000000"));
        assertEquals("Li Lei Jr", cdm.findContactByNumber("13911111111").primaryItem.data);

        cdm.setFavourites(new ArrayList(Arrays.asList(li.contactId)), true);
        assertEquals(1, count(ContactsContract.Contacts.CONTENT_URI, "starred=1 AND _id=?", String.valueOf(li.contactId)));
        cdm.reload();
        assertEquals(1, cdm.getUnstarredContacts().size());

        assertTrue(cdm.deleteContacts(new ArrayList(Arrays.asList(li.contactId))));
        cdm.reload();
        assertNull(cdm.findContactByNumber("13911111111"));
        assertEquals(0, count(ContactsContract.Data.CONTENT_URI, "contact_id=?", String.valueOf(li.contactId)));
    }

    @Test
    public void groupCreatedRenamedMembersAddedRemovedAndDeleted() {
        long alice = ContactsTestProvider.addContact("Alice", "111222333");
        cdm.reload();
        assertTrue(cdm.addGroup("Friends"));
        cdm.reload();
        GroupInfo group = (GroupInfo) cdm.getGroupList().get(0);
        assertEquals("Friends", group.title);

        assertTrue(cdm.renameGroup("Family", group.groupId));
        cdm.reload();
        assertEquals("Family", cdm.getGroupName(group.groupId));

        cdm.addRawContactToGroup(cdm.getRawContactId((int) alice), group.groupId);
        cdm.loadGroupMemberships();
        assertEquals(1, cdm.getGroupContacts(group.groupId).size());
        assertEquals(1, cdm.getContactCountByGroup(group.groupId));

        cdm.removeContactFromGroup((int) alice, group.groupId);
        cdm.loadGroupMemberships();
        assertEquals(0, cdm.getGroupContacts(group.groupId).size());

        assertTrue(cdm.deleteGroups(new ArrayList(Arrays.asList(group.groupId))));
        cdm.reload();
        assertNull(cdm.getGroupList());
        assertNull(cdm.getGroupName(group.groupId));
    }

    @Test
    public void deletesCallLogsByNumberAndById() {
        ContactsTestProvider.addCall("10086", CallLog.Calls.INCOMING_TYPE, 1000);
        ContactsTestProvider.addCall("10086", CallLog.Calls.MISSED_TYPE, 2000);
        long out = ContactsTestProvider.addCall("10010", CallLog.Calls.OUTGOING_TYPE, 3000);
        ContactsTestProvider.addCall("95555", CallLog.Calls.INCOMING_TYPE, 4000);

        // By number, limited to one call type.
        assertTrue(cdm.deleteCallLogs(new ArrayList(Arrays.asList("10086")), CallLog.Calls.MISSED_TYPE, false));
        assertEquals(1, cdm.countCallLogs("10086"));
        // By id.
        assertTrue(cdm.deleteCallLogsById(new ArrayList(Arrays.asList(out))));
        assertEquals(0, cdm.countCallLogs("10010"));
        assertFalse(cdm.deleteCallLogsById(new ArrayList(Arrays.asList(out))));
        // By number of any type, then everything.
        assertTrue(cdm.deleteCallLogs(new ArrayList(Arrays.asList("10086")), -1, false));
        assertEquals(0, cdm.countCallLogs("10086"));
        assertEquals(1, cdm.countCallLogs("95555"));
        assertTrue(cdm.deleteCallLogs(new ArrayList(), -1, true));
        assertEquals(0, count(CallLog.Calls.CONTENT_URI, null));
    }
}
