package com.evrotia.gopim.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.Start;
import com.evrotia.gopim.main.MainActivity;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.SmsTestProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The call-log page as the app shows it (MainActivity page 0) and the call history screen, on
 * calls seeded in the call-log provider.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogFragmentTest {

    private MainActivity activity;
    private CallLogFragment fragment;
    private ListView recent;

    @Before
    public void startApp() throws Exception {
        ContactsTestProvider.register();
        SmsTestProvider.register();
        long now = System.currentTimeMillis();
        ContactsTestProvider.addContact("Alice Archer", "13812345678");
        ContactsTestProvider.addCall("13812345678", CallLog.Calls.INCOMING_TYPE, now - 1000);
        ContactsTestProvider.addCall("+8613812345678", CallLog.Calls.OUTGOING_TYPE, now - 2000);
        ContactsTestProvider.addCall("5550199", CallLog.Calls.MISSED_TYPE, now - 3000);
        activity = (MainActivity) Start.launch();
        activity.findViewById(R.id.call_tab).performClick();
        Start.settle();
        fragment = (CallLogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":0");
        recent = (ListView) fragment.getView().findViewById(R.id.recentlistview);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int callCount() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void recentListGroupsCallsAndFiltersByType() throws Exception {
        // one row per last seven digits, newest first, with name, count, duration or missed
        assertEquals(2, recent.getAdapter().getCount());
        View first = recent.getChildAt(0);
        assertEquals("Alice Archer", text(first, R.id.recent_name));
        assertEquals("(2)", text(first, R.id.recent_count));
        assertEquals("00:30", text(first, R.id.recent_call_duration));
        View second = recent.getChildAt(1);
        assertEquals("5550199", text(second, R.id.recent_name));
        assertEquals("Missed", text(second, R.id.recent_call_duration));

        fragment.handleMenuSelection(4);
        Start.settle();
        assertEquals(1, recent.getAdapter().getCount());
        fragment.handleMenuSelection(5);
        Start.settle();
        assertEquals(1, recent.getAdapter().getCount());
        assertEquals("Alice Archer", text(recent.getChildAt(0), R.id.recent_name));
        fragment.handleMenuSelection(1);
        Start.settle();
        assertEquals(2, recent.getAdapter().getCount());
    }

    @Test
    public void dialPadTypesEditsAndCallsOut() throws Exception {
        TextView number = (TextView) fragment.getView().findViewById(R.id.dial_num_text);
        fragment.getView().findViewById(R.id.dial_btn_num5).performClick();
        fragment.getView().findViewById(R.id.dial_btn_num5).performClick();
        fragment.getView().findViewById(R.id.dial_btn_num0).performLongClick();
        assertEquals("55+", number.getText().toString());
        activity.findViewById(R.id.bottom_delnum_layout).performClick();
        assertEquals("55", number.getText().toString());
        activity.findViewById(R.id.bottom_delnum_layout).performLongClick();
        assertEquals("", number.getText().toString());

        fragment.getView().findViewById(R.id.dial_btn_num1).performClick();
        fragment.getView().findViewById(R.id.dial_btn_num2).performClick();
        activity.findViewById(R.id.bottom_callout_button).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12", call.getData().toString());
        assertEquals("", number.getText().toString());

        // the dock hides and shows the pad
        activity.findViewById(R.id.bottom_dialpad_down_layout).performClick();
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.dial_pad).getVisibility());
        activity.findViewById(R.id.bottom_dialpad_up_layout).performClick();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.dial_pad).getVisibility());
    }

    @Test
    public void callHistoryOpensAndDeletesChosenEntries() throws Exception {
        recent.performItemClick(recent.getChildAt(0), 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2345678", open.getStringExtra("num_key"));

        CallDetailActivity detail = Robolectric.buildActivity(CallDetailActivity.class, open).setup().get();
        Start.settle();
        ListView history = (ListView) detail.findViewById(R.id.calldetaillistview);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("Calls with Alice Archer", detail.titleText.getText().toString());

        history.showContextMenuForChild(history.getChildAt(1));
        assertTrue(detail.editMode);
        assertEquals(1, detail.selectedIds.size());
        detail.findViewById(R.id.bottom_bar_delete).performClick();
        Start.settle();
        DialogFragment confirm = (DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag("clear call log");
        Dialog dialog = confirm.getDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.sure).performClick();
        Start.settle();
        assertEquals(2, callCount());
        assertEquals(1, history.getAdapter().getCount());
    }

    @Test
    public void batchModeDeletesAllGroups() throws Exception {
        recent.showContextMenuForChild(recent.getChildAt(1));
        assertTrue(fragment.isEditState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dock_delete).getVisibility());
        activity.findViewById(R.id.bottom_bar_selectall).performClick();
        assertEquals(2, fragment.getSelectedItems().size());
        activity.findViewById(R.id.bottom_bar_delete).performClick();
        Start.settle();
        DialogFragment confirm = (DialogFragment) fragment.getFragmentManager()
                .findFragmentByTag("clear call log");
        confirm.getDialog().findViewById(R.id.sure).performClick();
        Start.settle();
        assertEquals(0, callCount());
        assertEquals(0, recent.getAdapter().getCount());
    }
}
