package com.evrotia.gopim.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.main.AppModuleManagerImpl;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.settings.ringtone.RingtonePickerDialog;
import com.evrotia.gopim.testutil.DataTestApp;
import com.evrotia.gopim.update.UpdateConfig;
import com.evrotia.gopim.update.UpdateDialogFragment;
import com.jb.gosms.modules.app.AppModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
    public void languageChoiceIsStoredAndRestartsOrOffersThePack() {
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
    }
}
