package com.evrotia.gopim.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Creating a group from the groups dock of the contacts tab. */
@RunWith(RobolectricTestRunner.class)
public class AddGroupDialogTest {

    private static int groups(String title) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Groups.CONTENT_URI, null, ContactsContract.Groups.TITLE + "=?",
                new String[] { title }, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Taps the dock's add button, types the name and confirms. */
    private static void add(MainActivity activity, String name) throws Exception {
        activity.findViewById(R.id.group_bottom_add_group_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddGroupDialog dialog = (AddGroupDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("delete groups");
        assertTrue(dialog.isAdded());
        dialog.groupNameInput.setText(name);
        dialog.sureButton.performClick();
        Start.settle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void createsGroupRefusingEmptyAndDuplicateNames() throws Exception {
        Start.seed();
        MainActivity activity = (MainActivity) Start.launch();
        activity.findViewById(R.id.contacts_tab).performClick();
        Start.settle();
        activity.findViewById(R.id.contact_bottom_group_layout).performClick();
        Start.settle();

        add(activity, "   ");
        assertEquals(0, groups("   ") + groups(""));

        // no group at start: the app re-reads the groups after adding one, so a repeat is refused
        add(activity, "Climbers");
        assertEquals(1, groups("Climbers"));
        assertEquals(0, ShadowToast.shownToastCount());
        add(activity, "Climbers");
        assertEquals(1, groups("Climbers"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.group_already_exist),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
