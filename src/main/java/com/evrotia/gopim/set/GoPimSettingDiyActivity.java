package com.evrotia.gopim.set;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.gosms.modules.email.EmailUtil;
import com.jb.gosms.modules.packages.PackageUtils;
import com.evrotia.gopim.R;
import com.evrotia.gopim.dialog.DialogUtils;
import com.evrotia.gopim.dialog.SingleChoiceDialog;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.theme.ThemePackageSource;
import com.evrotia.gopim.theme.ThemeSelectActivity;
import com.evrotia.gopim.update.UpdateChecker;
import com.evrotia.gopim.update.UpdateCheckListener;
import com.evrotia.gopim.update.UpdateDialogFragment;
import com.evrotia.gopim.update.UpdateStatus;

/**
 * Settings hub: each row opens a sub-screen or starts an action. It also receives the results of
 * the update checks it starts, through OnUpdateCheckResult.
 */
public class GoPimSettingDiyActivity extends ThemeFragmentActivity implements
        View.OnClickListener, UpdateCheckListener {
    private View topBarView;
    private TextView topTitleView;

    // 拨号和联系人
    private RelativeLayout dialSettingItem = null;
    private RelativeLayout contactSettingItem = null;
    private RelativeLayout smsSettingItem = null;
    private RelativeLayout languageSettingItem = null;
    private RelativeLayout themeSettingItem = null;

    // 其他
    private RelativeLayout accountSyncItem = null;
    private RelativeLayout updateItem = null;
    private RelativeLayout feedbackItem = null;
    private RelativeLayout aboutItem = null;

    // 顶部栏
    private TextView topTitleText = null;
    private View largeBackView;
    private View topTabView;
    private ImageView backButton;

    private View.OnClickListener clickListener = null;
    private UpdateChecker updateChecker = null;

    SingleChoiceDialog languageDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gopim_setting);
        topBarView = this.findViewById(R.id.top_bar_);
        // set title
        topTitleText = (TextView) findViewById(R.id.top_title);
        topTitleText.setText(R.string.setting_title);

        largeBackView = topBarView.findViewById(R.id.large_back);
        topTabView = topBarView.findViewById(R.id.top_tab);
        backButton = (ImageView) topBarView.findViewById(R.id.back);
        topTitleView = (TextView) topBarView.findViewById(R.id.top_title);
        // Must run after the top-bar lookups above, because it styles those views.
        loadTheme();

        largeBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        new RadioLogcatVibrationThread(this).start();

        setupItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the theme each time the screen returns to the foreground, so the top bar
        // matches the current theme state.
        loadTheme();
    }

    @Override
    protected void onStart() {
        // Paired with stopActivityTracking in onStop.
        AnalyticsTracker.startActivityTracking(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        AnalyticsTracker.stopActivityTracking(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds every row to this activity as click listener and fills in its icon and title. A
     * summary id of -1 hides the summary line.
     */
    private void setupItems() {
        View dialAndContact = findViewById(R.id.go_pim_general);
        // Both category headers hold a view with the id divier_text, so the lookup goes through
        // each header. An activity-wide lookup would return only the first match.
        TextView dialAndContactTitle = (TextView) dialAndContact
                .findViewById(R.id.divier_text);
        dialAndContactTitle.setText(R.string.setting_category_general);

        dialSettingItem = (RelativeLayout) findViewById(R.id.go_pim_dial_setting);
        dialSettingItem.setOnClickListener(this);
        setItem(dialSettingItem, R.drawable.setting_dial,
                R.string.setting_dial, -1);

        contactSettingItem = (RelativeLayout) findViewById(R.id.go_pim_contact_setting);
        contactSettingItem.setOnClickListener(this);
        setItem(contactSettingItem, R.drawable.setting_contacts,
                R.string.setting_contact, -1);

        smsSettingItem = (RelativeLayout) findViewById(R.id.go_pim_sms_setting);
        smsSettingItem.setOnClickListener(this);
        setItem(smsSettingItem, R.drawable.setting_sms, R.string.setting_sms,
                -1);

        themeSettingItem = (RelativeLayout) findViewById(R.id.go_pim_theme_setting);
        themeSettingItem.setOnClickListener(this);
        setItem(themeSettingItem, R.drawable.theme_icon,
                R.string.setting_setting_theme, -1);

        languageSettingItem = (RelativeLayout) findViewById(R.id.go_pim_setting_language);
        languageSettingItem.setOnClickListener(this);
        setItem(languageSettingItem, R.drawable.setting_language,
                R.string.setting_language, -1);

        View otherCategory = findViewById(R.id.go_pim_other);
        TextView otherTitle = (TextView) otherCategory
                .findViewById(R.id.divier_text);
        otherTitle.setText(R.string.setting_category_others);

        accountSyncItem = (RelativeLayout) findViewById(R.id.go_pim_account_sync);
        accountSyncItem.setOnClickListener(this);
        setItem(accountSyncItem, R.drawable.setting_account_sync,
                R.string.setting_account_sync, -1);

        updateItem = (RelativeLayout) findViewById(R.id.go_pim_update);
        updateItem.setOnClickListener(this);
        setItem(
                updateItem,
                R.drawable.setting_update,
                R.string.setting_update,
                -1
                );

        feedbackItem = (RelativeLayout) findViewById(R.id.go_pim_feedback);
        feedbackItem.setOnClickListener(this);
        setItem(feedbackItem, R.drawable.setting_feedback,
                R.string.setting_feedback, -1);

        aboutItem = (RelativeLayout) findViewById(R.id.go_pim_about);
        aboutItem.setOnClickListener(this);
        setItem(aboutItem, R.drawable.setting_about, R.string.setting_about, -1);
    }

    /**
     * Dispatches on the clicked view's id. Ids without a case do nothing, and the result is always
     * true.
     */
    private boolean handleClick(View v) {
        switch (v.getId()) {
            case R.id.go_pim_dial_setting:
                startActivity(new Intent(this, GoPimDialSettingActivity.class));
                AnalyticsTracker.trackEvent("设置", "拨号设置", null, 0L);
                break;
            case R.id.go_pim_contact_setting:
                startActivity(new Intent(this, ContactsSettingActivity.class));
                AnalyticsTracker.trackEvent("设置", "联系人设置", null, 0L);
                break;
            case R.id.go_pim_sms_setting:
                startActivity(new Intent(this, GoPimSmsSettingActivity.class));
                AnalyticsTracker.trackEvent("设置", "信息设置", null, 0L);
                break;
            case R.id.go_pim_theme_setting:
                startActivity(new Intent(this, ThemeSelectActivity.class));
                AnalyticsTracker.trackEvent("设置", "信息设置", null, 0L);
                break;
            case R.id.go_pim_setting_language: {
                // The dialog is built once and reused. Later taps only refresh its list. desc and
                // values are parallel arrays indexed alike.
                if (languageDialog == null) {
                    String[] desc = getResources().getStringArray(
                            R.array.language_name);
                    String[] values = getResources().getStringArray(
                            R.array.language_value);
                    String key = AppPreferences.getInstance().getString(
                            "key_pim_language", "");
                    // Preselects the entry whose value equals the stored language. If nothing
                    // matches, the first entry is preselected.
                    int def = 0;
                    for (int i = 0; i < values.length; i++) {
                        if (key.equals(values[i])) {
                            def = i;
                            break;
                        }
                    }
                    languageDialog = DialogUtils
                            .createSingleChoiceDialog(
                                    this,
                                    R.string.setting_language,
                                    def,
                                    desc,
                                    new LanguageItemViewProvider(this, values),
                                    new LanguageSelectListener(this, values),
                                    false, true);
                } else {
                    languageDialog.refreshList();
                }
                languageDialog.show();
                break;
            }
            case R.id.go_pim_account_sync: {
                // Opens the account settings, whose sync row leads on to the system sync settings.
                // ActivityNotFoundException is caught, so the tap then does nothing.
                Intent intent = new Intent(this, AccountSettingActivity.class);
                try {
                    startActivity(intent);
                    AnalyticsTracker.trackEvent("设置", "Google帐号同步", null, 0L);
                } catch (ActivityNotFoundException ex) {
                }
                break;
            }
            case R.id.go_pim_update:
                checkUpdate(false);
                AnalyticsTracker.trackEvent("设置", "版本跟新", null, 0L);
                break;
            case R.id.go_pim_feedback: {
                EmailUtil sendmail = new EmailUtil();
                // Body is app name + feedback label + " " + version name + "_" + version code. For
                // example, version "1.2" and code "34" end the body with " 1.2_34".
                String emailContent = this.getString(R.string.app_name)
                        + this.getString(R.string.feedback) + " "
                        + PackageUtils.getVersionName() + "_"
                        + PackageUtils.getStringVersionCode();
                // A false return means no mail was handed off. The user gets a long toast, and the
                // event is tracked either way.
                if (!sendmail.sendWithUserInfo(this,
                        this.getString(R.string.feedback_address), emailContent,
                        "")) {
                    Toast.makeText(this,
                            this.getString(R.string.feedback_fail_tip),
                            Toast.LENGTH_LONG).show();

                }
                AnalyticsTracker.trackEvent("设置", "反馈建议", null, 0L);
                break;
            }
            case R.id.go_pim_about:
                startActivity(new Intent(this, GoPimAboutActivity.class));
                AnalyticsTracker.trackEvent("设置", "关于", null, 0L);
                break;
        }
        return true;
    }

    /**
     * Keeps one checker and resets it before each new check. The result arrives in
     * OnUpdateCheckResult with this activity as listener.
     */
    public void checkUpdate(boolean showDialog) {
        if (updateChecker == null) {
            updateChecker = new UpdateChecker();
        } else {
            updateChecker.reset();
        }
        updateChecker.check(this, this, showDialog);
    }

    /**
     * In silent mode nothing is shown. Otherwise, result 0 with an update available opens the
     * update dialog, and 0 without one reports "no update". Result 2 reports failure, and any
     * other value shows nothing.
     */
    @Override
    public void OnUpdateCheckResult(int result) {
        if (updateChecker.silent) {
            if (result == 0) {
                if (UpdateStatus.latestStatus != UpdateStatus.noUpdate) {
                }
            }
        } else {
            if (result == 0) { // success
                if (UpdateStatus.latestStatus != UpdateStatus.noUpdate) {
                    UpdateDialogFragment updateDialog = new UpdateDialogFragment();
                    // The dialog is given this screen's theme manager and current theme so it is
                    // styled to match.
                    updateDialog.setup(mThemeManager, mCurTheme, this);
                    updateDialog.show(getSupportFragmentManager(), "Update");
                } else {
                    DialogUtils.createMessageDialog(this,
                            R.string.check_update, R.string.no_update).show();
                }
            } else {
                if (result == 2) {
                    DialogUtils.createMessageDialog(this,
                            R.string.check_update, R.string.check_failed).show();
                }
            }
        }
    }

    /**
     * Missing icon, title or summary views in a row are skipped rather than failing.
     */
    private void setItem(RelativeLayout view, int iconId, int title, int summary) {
        setItemIcon(view, iconId);
        setItemSummary(view, summary);
        setItemTitle(view, title);
    }

    private void setItemIcon(RelativeLayout view, int iconId) {
        ImageView icon = (ImageView) view.findViewById(R.id.image_icon);
        if (icon != null)
            icon.setImageResource(iconId);
    }

    private void setItemTitle(RelativeLayout view, int title) {
        TextView sumView = (TextView) view.findViewById(R.id.preference_title);
        if (sumView != null)
            sumView.setText(title);
    }

    private void setItemSummary(RelativeLayout view, int summary) {
        TextView sumView = (TextView) view
                .findViewById(R.id.preference_summary);
        if (sumView == null)
            return;
        // -1 means "no summary": the view is removed from layout (GONE), not just blanked.
        if (-1 == summary)
            sumView.setVisibility(View.GONE);
        else {
            sumView.setText(summary);
        }
    }

    @Override
    public void changeTheme(String pkgName) {
        mCurTheme = new ThemePackageSource(this, pkgName);
        loadTheme();
    }

    /**
     * The top bar and the top tab share the topTabBg background.
     */
    @Override
    public void loadTheme() {
        mThemeManager.applyBackground(backButton,
                getDrawable(ResourceKeys.back));
        mThemeManager.applyBackground(topTabView,
                getDrawable(ResourceKeys.topTabBg));
        mThemeManager.applyBackground(largeBackView,
                getDrawable(ResourceKeys.tabSelector));
        mThemeManager.applyTextColor(
                topTitleView,
                mThemeManager.resolveColor(mCurTheme, ResourceKeys.white));
        mThemeManager.applyBackground(topBarView,
                getDrawable(ResourceKeys.topTabBg));
    }

    public Drawable getDrawable(String name) {
        return mThemeManager.resolveDrawable(mCurTheme, name, this);
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    /**
     * Relaunches this package's launch activity. FLAG_ACTIVITY_CLEAR_TOP clears activities above
     * it if it is already in the task, and the "restart" extra marks the relaunch.
     */
    final void restartApp() {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("restart", true);
        startActivity(i);
    }
}
