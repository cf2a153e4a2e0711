package com.evrotia.gopim.set;

import static com.evrotia.gopim.set.SettingsHubTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.DataTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Dial settings are stored and read back; speed-dial slots are set and cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class DialSettingsTest {

    private static boolean checked(GoPimDialSettingActivity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    @Test
    public void dialTogglesAreStoredAndReadBack() {
        GoPimDialSettingActivity dial = Robolectric.buildActivity(GoPimDialSettingActivity.class).setup().get();
        assertTrue(checked(dial, R.id.dial_setting_ck_img_dialpad));
        assertTrue(checked(dial, R.id.dial_setting_ck_img_key_sound));
        assertTrue(checked(dial, R.id.dial_setting_ck_img_key_vibration));
        dial.findViewById(R.id.dial_setting_ly_dialpad).performClick();
        dial.findViewById(R.id.dial_setting_ly_key_sound).performClick();
        dial.findViewById(R.id.dial_setting_ly_key_vibration).performClick();
        AppPreferences prefs = AppPreferences.getInstance();
        assertFalse(prefs.getBoolean("key_dial_pad_expend", true));
        assertFalse(prefs.getBoolean("key_dial_key_sound", true));
        assertFalse(prefs.getBoolean("key_dial_key_vibration", true));

        GoPimDialSettingActivity again = Robolectric.buildActivity(GoPimDialSettingActivity.class).setup().get();
        assertFalse(checked(again, R.id.dial_setting_ck_img_dialpad));
        assertFalse(checked(again, R.id.dial_setting_ck_img_key_sound));
        assertFalse(checked(again, R.id.dial_setting_ck_img_key_vibration));
        assertTrue(checked(again, R.id.dial_setting_ck_hangup_vibration));

        // T9 language: pick English and confirm
        again.findViewById(R.id.dial_setting_ly_language).performClick();
        chooseInListDialog(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertEquals(1, prefs.getInt("key_dial_language", 0));
        assertEquals("English", ((TextView) again.findViewById(R.id.preference_language_summary)).getText().toString());

        again.findViewById(R.id.dial_setting_speeddial).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(SpeedDialSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The hub's vibration probe: no radio log here, so connect vibration is marked unusable; a stored yes is kept. */
    @Test
    public void hubProbeDecidesWhetherConnectVibrationCanBeSet() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        Robolectric.buildActivity(GoPimSettingDiyActivity.class).setup();
        joinProbe();
        assertFalse(prefs.getBoolean("key_dial_can_vibration", true));
        GoPimDialSettingActivity dial = Robolectric.buildActivity(GoPimDialSettingActivity.class).setup().get();
        dial.findViewById(R.id.dial_setting_ly_connect_vibration).performClick();
        assertEquals(dial.getString(R.string.vibration_is_not_use), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("key_dial_connect_vibration", true));

        // once the radio log was read the probe is skipped and the row toggles
        prefs.putBoolean("key_dial_can_vibration", true);
        Robolectric.buildActivity(GoPimSettingDiyActivity.class).setup();
        joinProbe();
        assertTrue(prefs.getBoolean("key_dial_can_vibration", false));
        dial = Robolectric.buildActivity(GoPimDialSettingActivity.class).setup().get();
        dial.findViewById(R.id.dial_setting_ly_connect_vibration).performClick();
        assertTrue(prefs.getBoolean("key_dial_connect_vibration", false));
        assertTrue(checked(dial, R.id.dial_setting_ck_connect_vibration));
    }

    private static void joinProbe() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof RadioLogcatVibrationThread) {
                t.join(10000);
                assertFalse(t.isAlive());
            }
        }
    }

    private static void chooseInListDialog(int position) {
        ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        shadowOf(menu).performItemClick(position);
    }

    @Test
    public void speedDialSlotIsClearedAndTyped() {
        ContactsTestProvider.register();
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putString("key_dial_speeddial_3", "5550100");
        ActivityController<SpeedDialSettingActivity> c = Robolectric.buildActivity(SpeedDialSettingActivity.class).setup();
        SpeedDialSettingActivity a = c.get();
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        assertEquals(9, grid.getAdapter().getCount());

        // slot 3 holds a number: its menu's third entry clears it
        a.onItemClick(grid, null, 2, 2);
        chooseInListDialog(2);
        // slot 5 is empty: "Enter number", type it, confirm
        a.onItemClick(grid, null, 4, 4);
        chooseInListDialog(1);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("5550144");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();

        c.pause().stop().destroy();
        assertEquals("", prefs.getString("key_dial_speeddial_3", "x"));
        assertEquals("5550144", prefs.getString("key_dial_speeddial_5", ""));
    }
}
