package com.evrotia.gopim.group.adapter;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.group.data.GroupColumns;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.DataTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The groups page's rule: duplicate system groups and an empty "Starred in Android" are hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class GroupListAdapterTest {

    private static long group(String title, String systemId) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Groups.TITLE, title);
        v.put(ContactsContract.Groups.SYSTEM_ID, systemId);
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Groups.CONTENT_URI, v).getLastPathSegment());
    }

    @Test
    public void hidesDuplicateSystemGroupsAndEmptyStarredGroup() {
        ContactsTestProvider.register();
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        group("Friends", "Friends");
        group("Friends", "Friends");
        group("Family", "Family");
        group("Starred in Android", null);
        long mine = group("Climbing", null);
        long alice = ContactsTestProvider.addContact("Alice", "111222333");
        ContactDataManager cdm = ContactDataManager.getInstance();
        cdm.reload();
        cdm.addRawContactToGroup(cdm.getRawContactId((int) alice), (int) mine);
        cdm.loadGroupMemberships();

        Cursor c = r.query(ContactsContract.Groups.CONTENT_URI, GroupColumns.PROJECTION, null, null,
                ContactsContract.Groups._ID);
        GroupListAdapter adapter = new GroupListAdapter(RuntimeEnvironment.getApplication(), null, 0);
        adapter.swapCursor(c);
        // Friends once, Family, Climbing; the second Friends and the empty starred group are hidden.
        assertEquals(3, adapter.getCount());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals("Friends(0)", text(adapter, 0, parent));
        assertEquals("Family(0)", text(adapter, 1, parent));
        assertEquals("Climbing(1)", text(adapter, 2, parent));
    }

    private static String text(GroupListAdapter adapter, int position, FrameLayout parent) {
        return ((TextView) adapter.getView(position, null, parent).findViewById(R.id.group_name))
                .getText().toString();
    }
}
