package com.evrotia.gopim.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.android.mms.transaction.MessagingNotification;
import com.evrotia.gopim.R;
import com.evrotia.gopim.Start;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.MainActivity;
import com.evrotia.gopim.main.AppModuleManagerImpl;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.settings.ringtone.RingtonePickerDialog;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.DataTestApp;
import com.evrotia.gopim.testutil.ResourcePackage;
import com.evrotia.gopim.testutil.SmsTestProvider;
import com.evrotia.gopim.update.UpdateConfig;
import com.evrotia.gopim.update.UpdateDialogFragment;
import com.jb.gosms.modules.app.AppModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.UpdateServer;

/** The settings hub's rows: update check, language, account settings, and the SMS ringtone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class SettingsHubTest {

    private GoPimSettingDiyActivity hub;

    @Before
    public void openHub() {
        AppModule.init(new AppModuleManagerImpl());
        hub = Robolectric.buildActivity(GoPimSettingDiyActivity.class).setup().get();
    }

    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Runs the update row against the server at url until a dialog with the text shows. */
    private boolean checkShows(String url, String text) throws InterruptedException {
        AppPreferences.getInstance().putString(UpdateConfig.KEY_UPDATE_URL, url);
        hub.findViewById(R.id.go_pim_update).performClick();
        for (int i = 0; i < 200; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            if (text == null ? hub.getSupportFragmentManager().findFragmentByTag("Update") != null
                    : ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void updateCheckOffersNewerVersionSaysNoUpdateOrFailure() throws Exception {
        // the installed versionCode is 1 (manifest)
        UpdateServer same = new UpdateServer(1, "1.0", "http://127.0.0.1/none.apk");
        try {
            assertTrue(checkShows(same.url(), hub.getString(R.string.no_update)));
        } finally {
            same.stop();
        }
        ShadowDialog.getLatestDialog().dismiss();
        // nothing listens there any more
        assertTrue(checkShows(same.url(), hub.getString(R.string.check_failed)));
        ShadowDialog.getLatestDialog().dismiss();

        UpdateServer newer = new UpdateServer(2, "2.0", "http://127.0.0.1/gopim-2.apk");
        try {
            assertTrue(checkShows(newer.url(), null));
        } finally {
            newer.stop();
        }
        UpdateDialogFragment offer = (UpdateDialogFragment) hub.getSupportFragmentManager()
                .findFragmentByTag("Update");
        Dialog d = offer.getDialog();
        assertTrue(hasText(d.getWindow().getDecorView(), hub.getString(R.string.update_new_version, "2.0")));
        ((android.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(hub).getNextStartedActivity();
        assertEquals(Uri.parse("http://127.0.0.1/gopim-2.apk"), download.getData());
    }

    private ListView openLanguageList() {
        hub.findViewById(R.id.go_pim_setting_language).performClick();
        assertTrue(hub.languageDialog.isShowing());
        return find(hub.languageDialog.getWindow().getDecorView(), ListView.class);
    }

    @Test
    public void languageChoiceIsStoredAndRestartsOrOffersThePack() throws Exception {
        String[] values = hub.getResources().getStringArray(R.array.language_value);
        // zh_CN needs no pack: stored, then the confirm dialog restarts the app when closed
        shadowOf(openLanguageList()).performItemClick(2);
        assertEquals(values[2], AppPreferences.getInstance().getString("key_pim_language", ""));
        assertFalse(hub.languageDialog.isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(hub).getNextStartedActivity();
        assertEquals("com.evrotia.gopim.main.MainActivity", restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("restart", false));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // ko_KR needs the pack com.evrotia.gopim.ko_KR, not installed: its store page opens, nothing stored
        shadowOf(openLanguageList()).performItemClick(3);
        assertEquals(values[2], AppPreferences.getInstance().getString("key_pim_language", ""));
        Intent market = shadowOf(hub).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.evrotia.gopim." + values[3]), market.getData());

        // once the pack is installed: stored, its strings used, restart
        new ResourcePackage("com.evrotia.gopim." + values[3])
                .values("strings", "<string name=\"confirm\">확인</string>").install(hub);
        shadowOf(openLanguageList()).performItemClick(3);
        assertEquals(values[3], AppPreferences.getInstance().getString("key_pim_language", ""));
        assertEquals("확인", hub.getString(R.string.confirm));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(hub).getNextStartedActivity().getBooleanExtra("restart", false));
        AppPreferences.getInstance().putString("key_pim_language", values[0]);
        lang.LanguageManager.initialize(hub);
    }

    @Test
    public void accountRowOpensAccountSettingsWhoseToggleIsStored() {
        hub.findViewById(R.id.go_pim_account_sync).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(AccountSettingActivity.class.getName(), next.getComponent().getClassName());

        AccountSettingActivity accounts = Robolectric.buildActivity(AccountSettingActivity.class, next)
                .setup().get();
        assertTrue(AppPreferences.getInstance().getBoolean("facebook_sync_auto", true));
        accounts.findViewById(R.id.account_setting_facebook_sync_auto).performClick();
        assertFalse(AppPreferences.getInstance().getBoolean("facebook_sync_auto", true));
        accounts.findViewById(R.id.account_setting_google_sync).performClick();
        assertEquals(android.provider.Settings.ACTION_SYNC_SETTINGS,
                shadowOf(accounts).getNextStartedActivity().getAction());
    }

    @Test
    public void smsRingtonePickIsStoredAndShown() {
        hub.findViewById(R.id.go_pim_sms_setting).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        GoPimSmsSettingActivity sms = Robolectric.buildActivity(GoPimSmsSettingActivity.class, next)
                .setup().get();
        sms.ringtoneItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RingtonePickerDialog picker = (RingtonePickerDialog) sms.getSupportFragmentManager()
                .findFragmentByTag("ringtone");
        assertNotNull(picker);

        Uri chime = Uri.parse("content://media/internal/audio/media/7");
        new RingtonePickListener(sms).onSelected(picker, chime, "Chime");
        assertEquals(chime.toString(), AppPreferences.getInstance().getString("key_mms_ringtone_uri", ""));
        assertEquals("Chime", AppPreferences.getInstance().getString("key_mms_ringtone_name", ""));
        assertTrue(hasText(sms.ringtoneItem, "Chime"));

        // a new message rings with it
        SmsTestProvider.register();
        ContentValues v = new ContentValues();
        v.put("address", "5550101");
        v.put("body", "hi");
        sms.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
        MessagingNotification.blockingUpdateNewMessageIndicator(sms, true, false);
        assertEquals(chime, shadowOf((NotificationManager) sms.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(MessagingNotification.NOTIFICATION_ID).sound);
    }

    @Test
    public void aboutShowsVersionAndFeedbackWritesMail() {
        hub.findViewById(R.id.go_pim_about).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        GoPimAboutActivity about = Robolectric.buildActivity(GoPimAboutActivity.class, next).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        hub.findViewById(R.id.go_pim_feedback).performClick();
        Intent mail = shadowOf(hub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(hub.getString(R.string.feedback_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(" 1.0_1"));
    }

    @Test
    public void rowsOpenTheirScreens() {
        int[] rows = {R.id.go_pim_dial_setting, R.id.go_pim_contact_setting, R.id.go_pim_sms_setting,
                R.id.go_pim_theme_setting};
        Class<?>[] screens = {GoPimDialSettingActivity.class, ContactsSettingActivity.class,
                GoPimSmsSettingActivity.class, com.evrotia.gopim.theme.ThemeSelectActivity.class};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        // themes in use / to download
        GridView themes = (GridView) Robolectric.buildActivity(com.evrotia.gopim.theme.ThemeSelectActivity.class)
                .setup().get().findViewById(R.id.theme_select);
        String[] states = {"In use", "Download", "Download"};
        for (int i = 0; i < states.length; i++) {
            assertTrue(hasText(themes.getChildAt(i), states[i]));
        }
    }

    /** The started app reads the dial settings; "restart" relaunches it. */
    @Test
    @Config(application = GOPimApp.class)
    public void mainScreenFollowsDialSettingsAndRelaunchesOnRestart() throws Exception {
        Start.seed();
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putBoolean("key_dial_pad_expend", false);
        prefs.putInt("key_dial_language", 2);
        Intent launch = hub.getPackageManager().getLaunchIntentForPackage(hub.getPackageName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.call_tab).performClick();
        Start.settle();
        assertEquals(View.GONE, main.findViewById(R.id.dial_pad).getVisibility());
        assertEquals("2 ㅏABC", ((TextView) main.findViewById(R.id.dial_btn_num2)).getText().toString());
        prefs.putBoolean("key_dial_pad_expend", true);
        prefs.putInt("key_dial_language", 1);
        c.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.dial_pad).getVisibility());
        assertEquals("2 ABC", ((TextView) main.findViewById(R.id.dial_btn_num2)).getText().toString());

        // hang-up vibration
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        main.sendBroadcast(idle);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        vibrator.cancel();
        prefs.putBoolean("key_dial_hangup_vibration", false);
        main.sendBroadcast(idle);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(vibrator).isVibrating());

        c.newIntent(new Intent(launch).putExtra("restart", true));
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void speedDialSlotTakesTheChosenNumberOfAPickedContact() {
        ContactsTestProvider.register();
        long bob = ContactsTestProvider.addContact("Bob Baker", "5550170", "5550171");
        ContactDataManager.getInstance().reload();
        ActivityController<SpeedDialSettingActivity> c = Robolectric.buildActivity(SpeedDialSettingActivity.class).setup();
        SpeedDialSettingActivity a = c.get();
        a.onItemClick(null, null, 5, 5);
        shadowOf(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)).performItemClick(0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add((int) bob);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("SELECTED_RESULT", ids));
        // Bob has two numbers: pick the last
        shadowOf(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)).performItemClick(1);
        c.pause().stop().destroy();
        assertEquals("5550171", AppPreferences.getInstance().getString("key_dial_speeddial_6", ""));
    }
}
