package com.evrotia.gopim.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.Start;
import com.evrotia.gopim.main.MainActivity;
import com.evrotia.gopim.main.SearchThreadManager;
import com.evrotia.gopim.set.SpeedDialSettingActivity;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.SmsTestProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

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

    private void dial(String digits) throws Exception {
        Thread search = SearchThreadManager.getInstance().getDialSearchThread();
        for (char c : digits.toCharArray()) {
            // a key pressed while the search thread is still searching wakes nobody: each key is
            // typed once the thread waits again
            for (int i = 0; i < 500 && search.getState() != Thread.State.WAITING; i++) {
                Thread.sleep(10);
            }
            String key = c == '*' ? "star" : c == '#' ? "pound" : "num" + c;
            int id = activity.getResources().getIdentifier("dial_btn_" + key, "id", activity.getPackageName());
            fragment.getView().findViewById(id).performClick();
        }
        Start.settle();
    }

    /** The dial search runs on its own thread: waits (up to 10 s) for its result to reach the screen. */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Start.settle();
        }
    }

    private static int highlightEnd(TextView name) {
        if (!(name.getText() instanceof Spanned)) return -1;
        Spanned text = (Spanned) name.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        return spans.length == 1 ? text.getSpanEnd(spans[0]) : -1;
    }

    @Test
    public void dialSearchHighlightsMatchOpensContactAndSavesUnknownNumber() throws Exception {
        ListView results = (ListView) fragment.getView().findViewById(R.id.searchlistview);
        ListView save = (ListView) fragment.getView().findViewById(R.id.savelistview);
        // "ali" in T9 letters matches Alice Archer; the matched letters are coloured
        dial("254");
        // the search runs per key: wait for the result of all three keys, not of "25"
        waitUntil(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() == 1
                && highlightEnd((TextView) results.getChildAt(0).findViewById(R.id.result_name)) == 3);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, recent.getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        View row = results.getChildAt(0);
        Spanned name = (Spanned) ((TextView) row.findViewById(R.id.result_name)).getText();
        assertEquals("Alice Archer", name.toString());
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, name.getSpanStart(spans[0]));
        assertEquals(3, name.getSpanEnd(spans[0]));
        assertEquals("13812345678", text(row, R.id.result_info));
        results.performItemClick(row, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evrotia.gopim.contacts.ContactDetailActivity", open.getComponent().getClassName());
        assertTrue(open.getIntExtra("CONTACT_ID", -1) > 0);

        // a call-log-only number is found by its digits and its number can be copied
        activity.findViewById(R.id.bottom_delnum_layout).performLongClick();
        dial("5550");
        waitUntil(() -> results.getChildCount() == 1 && "5550199".equals(text(results.getChildAt(0), R.id.result_info)));
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("5550199", text(results.getChildAt(0), R.id.result_info));
        results.getChildAt(0).findViewById(R.id.result_dial_layout).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("5550199", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("", text(fragment.getView(), R.id.dial_num_text));

        // a number that matches nobody offers to save it
        dial("999");
        waitUntil(() -> results.getVisibility() == View.GONE && save.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, save.getVisibility());
        save.getChildAt(0).performClick();
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evrotia.gopim.contacts.NewEditContactActivity", create.getComponent().getClassName());
        assertEquals("999", create.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void keyToneAndVibrationFollowSettings() throws Exception {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        fragment.getView().findViewById(R.id.dial_btn_num7).performClick();
        assertEquals(ToneGenerator.TONE_DTMF_7, ShadowToneGenerator.getPlayedTones()
                .get(ShadowToneGenerator.getPlayedTones().size() - 1).type());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(20, shadowOf(vibrator).getMilliseconds());

        vibrator.cancel();
        int tones = ShadowToneGenerator.getPlayedTones().size();
        AppPreferences.getInstance().putBoolean("key_dial_key_sound", false);
        AppPreferences.getInstance().putBoolean("key_dial_key_vibration", false);
        fragment.getView().findViewById(R.id.dial_btn_num7).performClick();
        assertEquals(tones, ShadowToneGenerator.getPlayedTones().size());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void longPressesAndSpecialCodes() throws Exception {
        // long press 1 calls voicemail, a set speed-dial key calls its number
        fragment.getView().findViewById(R.id.dial_btn_num1).performLongClick();
        assertEquals("voicemail:", shadowOf(activity).getNextStartedActivity().getData().toString());
        AppPreferences.getInstance().putString("key_dial_speeddial_3", "5550123");
        fragment.getView().findViewById(R.id.dial_btn_num3).performLongClick();
        assertEquals("tel:5550123", shadowOf(activity).getNextStartedActivity().getData().toString());
        // an unset key asks to set it up and opens the speed-dial settings
        fragment.getView().findViewById(R.id.dial_btn_num4).performLongClick();
        Dialog setup = ShadowDialog.getLatestDialog();
        assertEquals("No speed-dial number for key 4. Set one now?",
                ((TextView) setup.findViewById(R.id.content)).getText().toString());
        setup.findViewById(R.id.button_positive).performClick();
        assertEquals(SpeedDialSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // *#06# shows the IMEI, *#*#code#*#* is broadcast; both clear the typed number
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        dial("*#06#");
        assertEquals("490154203237518", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TextView number = (TextView) fragment.getView().findViewById(R.id.dial_num_text);
        assertEquals("", number.getText().toString());
        dial("*#*#4636#*#*");
        String codes = "";
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.provider.Telephony.SECRET_CODE".equals(i.getAction())) {
                codes += i.getData();
            }
        }
        assertEquals("android_secret_code://4636", codes);
        assertEquals("", number.getText().toString());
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
        // the location comes from the numlocation.txt prefix table; a number it lacks keeps its row
        assertEquals("中国移动", text(first, R.id.location));
        assertEquals("", text(second, R.id.location));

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
    public void callWithoutNumberHasItsOwnRow() throws Exception {
        // a call from a hidden number has no number: the location lookup passes over it
        ContactsTestProvider.addCall(null, CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis());
        fragment.handleMenuSelection(1);
        Start.settle();
        assertEquals(3, recent.getAdapter().getCount());
        assertEquals("", text(recent.getChildAt(0), R.id.location));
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
        assertEquals(View.GONE, detail.findViewById(R.id.relative_contact).getVisibility());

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
    public void historyOfUnknownNumberCallsTextsAndSaves() throws Exception {
        recent.performItemClick(recent.getChildAt(1), 1, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        CallDetailActivity detail = Robolectric.buildActivity(CallDetailActivity.class, open).setup().get();
        Start.settle();
        detail.findViewById(R.id.bottom_bar_call).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550199", call.getData().toString());
        detail.findViewById(R.id.bottom_bar_sms).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.evrotia.android.mms.ui.ComposeMessageActivity", sms.getComponent().getClassName());
        assertEquals("5550199", sms.getStringExtra("address"));

        // no contact has this number: it can be saved as a new one or into an existing one
        assertEquals(View.VISIBLE, detail.findViewById(R.id.relative_contact).getVisibility());
        detail.findViewById(R.id.create_new_contact).performClick();
        Intent create = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.evrotia.gopim.contacts.NewEditContactActivity", create.getComponent().getClassName());
        assertEquals("5550199", create.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        detail.findViewById(R.id.add_to_exist_contact).performClick();
        Intent add = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
        assertEquals("com.evrotia.gopim.contacts.SelectContactActivity", add.getComponent().getClassName());
        assertEquals("5550199", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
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
