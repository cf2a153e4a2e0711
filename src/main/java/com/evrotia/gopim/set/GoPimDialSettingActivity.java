/*
 * Dial settings screen that shows the stored dial preferences and writes them back when a row is
 * tapped. onCreate reads whether vibration is allowed, binds the views in initViews, applies
 * themed drawables in loadTheme, then fills the widgets from AppPreferences in loadSettings;
 * initViews has to run first because the other two use the fields it sets. Row taps reach onClick,
 * which flips a checkbox and stores the negated value under that row's key. The language row opens
 * a single-choice dialog; confirming it calls OnCertain, which saves the index and calls
 * InitLanguage to rebuild the pinyin index and send contact and call-log broadcasts.
 */
package com.evrotia.gopim.set;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.gopim.R;
import com.evrotia.gopim.dialog.DialogUtils;
import com.evrotia.gopim.dialog.SingleChoiceDialog;
import com.evrotia.gopim.dialog.SingleChoiceListener;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.search.PinyinSearch;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.theme.ThemePackageSource;

import java.util.Locale;

public class GoPimDialSettingActivity extends ThemeFragmentActivity implements
		View.OnClickListener, SingleChoiceListener {
	private TextView languageSummary;
	private AppPreferences settings;
	private CheckBox keyVibrationCheck;
	private CheckBox hangupVibrationCheck;
	private LinearLayout dialpadLayout;
	private CheckBox dialpadCheck;
	private LinearLayout languageLayout;
	private LinearLayout keySoundLayout;
	private CheckBox keySoundCheck;
	private LinearLayout keyVibrationLayout;
	private LinearLayout hangupVibrationLayout;
	private LinearLayout connectVibrationLayout;
	private CheckBox connectVibrationCheck;
	private LinearLayout speedDialLayout;
	private TextView topTitle;
	private View topBar;
	private LinearLayout largeBackLayout;
	private View topTab;
	private ImageView backImage;
	private TextView topBarTitle;
	/**
	 * Becomes false only when "key_dial_can_vibration" is stored as false; the connect-vibration
	 * row then cannot be switched on and shows a toast instead.
	 */
	private boolean canVibrate = true;

	/**
	 * Language codes in the same order as languageNames and as the stored "key_dial_language"
	 * index, where index 0 means the system locale; entries 3 and 4 share "zh", so a code match
	 * alone always yields 3, and InitLanguage matches the Taiwan locale separately.
	 */
	public static final String[] mLanguage = { "", "en", "ko", "zh", "zh", "ru",
			"de", "fr", "it", "pt", "pl", "nl", "es" };

	/**
	 * The stored index picks both the summary text and the checked item in the language dialog, so
	 * this array and mLanguage must keep the same length and order.
	 */
	private String[] languageNames = { "System", "English", "한국의", "简体中文",
			"繁體中文", "P\u0443\u0441\u0441\u043a\u0438\u0439", "Deutsch", "Française", "Italiano", "Português",
			"Polski", "Nederlands", "Español" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_dial);
		AppPreferences appPreference = AppPreferences.getInstance();
		boolean dialVibrate = appPreference.getBoolean(
				"key_dial_can_vibration", true);
		if (!dialVibrate)
			canVibrate = false;
		initViews();
		loadTheme();
		loadSettings();

	}

	@Override
	protected void onStart() {
		AnalyticsTracker.startActivityTracking(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		AnalyticsTracker.stopActivityTracking(this);
		super.onStop();
	}

	private void loadSettings() {
		settings = AppPreferences.getInstance();
		String title = getResources().getString(R.string.dial_setting_title);
		topTitle.setText(title);
		// The stored value is used directly as an array index, so it must lie between 0 and 12.
		languageSummary.setText(languageNames[settings.getInt(
				"key_dial_language", 0)]);
		dialpadCheck.setChecked(settings.getBoolean(
				"key_dial_pad_expend", true));
		keySoundCheck.setChecked(settings.getBoolean(
				"key_dial_key_sound", true));
		keyVibrationCheck.setChecked(settings.getBoolean(
				"key_dial_key_vibration", true));
		hangupVibrationCheck.setChecked(settings.getBoolean(
				"key_dial_hangup_vibration", true));
		// The connect-vibration checkbox keeps its stored checked state even when vibration is not
		// allowed; only its background changes to the non-selectable drawable.
		if (canVibrate)
			connectVibrationCheck
					.setBackgroundResource(R.drawable.check_state_selector);
		else
			connectVibrationCheck
					.setBackgroundResource(R.drawable.check_state_noselector);
		connectVibrationCheck.setChecked(settings.getBoolean(
				"key_dial_connect_vibration", true));
	}

	private void initViews() {
		topTitle = (TextView) findViewById(R.id.top_title);
		languageSummary = (TextView) findViewById(R.id.preference_language_summary);
		topBar = findViewById(R.id.top_bar_);
		dialpadCheck = (CheckBox) findViewById(R.id.dial_setting_ck_img_dialpad);
		keySoundCheck = (CheckBox) findViewById(R.id.dial_setting_ck_img_key_sound);
		keyVibrationCheck = (CheckBox) findViewById(R.id.dial_setting_ck_img_key_vibration);
		hangupVibrationCheck = (CheckBox) findViewById(R.id.dial_setting_ck_hangup_vibration);
		connectVibrationCheck = (CheckBox) findViewById(R.id.dial_setting_ck_connect_vibration);
		// The back area, tab, back image and bar title are looked up inside topBar rather than the
		// whole layout.
		largeBackLayout = (LinearLayout) topBar.findViewById(R.id.large_back);
		topTab = topBar.findViewById(R.id.top_tab);
		backImage = (ImageView) topBar.findViewById(R.id.back);
		topBarTitle = (TextView) topBar.findViewById(R.id.top_title);
		dialpadLayout = (LinearLayout) findViewById(R.id.dial_setting_ly_dialpad);
		keySoundLayout = (LinearLayout) findViewById(R.id.dial_setting_ly_key_sound);
		keyVibrationLayout = (LinearLayout) findViewById(R.id.dial_setting_ly_key_vibration);
		hangupVibrationLayout = (LinearLayout) findViewById(R.id.dial_setting_ly_hangup_vibration);
		connectVibrationLayout = (LinearLayout) findViewById(R.id.dial_setting_ly_connect_vibration);
		languageLayout = (LinearLayout) findViewById(R.id.dial_setting_ly_language);
		speedDialLayout = (LinearLayout) findViewById(R.id.dial_setting_speeddial);
		// Listeners go on the row layouts, not the checkboxes, so onClick dispatches on the row
		// id.
		largeBackLayout.setOnClickListener(this);
		languageLayout.setOnClickListener(this);
		speedDialLayout.setOnClickListener(this);
		dialpadLayout.setOnClickListener(this);
		keySoundLayout.setOnClickListener(this);
		keyVibrationLayout.setOnClickListener(this);
		hangupVibrationLayout.setOnClickListener(this);
		connectVibrationLayout.setOnClickListener(this);
	}

	/**
	 * Each toggle reads the checkbox, stores the negation and then updates the checkbox; for
	 * example, a checked dial pad row stores false, unchecks, and logs the second analytics label.
	 */
	public void onClick(View v) {
		boolean isCheck;
		switch (v.getId()) {
		case R.id.large_back:
			this.finish();
			break;
		case R.id.dial_setting_ly_language:
			DialogUtils.showSingleChoiceDialog(
					this,
					R.string.dial_setting_t9language_select,
					settings.getInt("key_dial_language", 0),
					languageNames,
					this);
			break;
		case R.id.dial_setting_ly_dialpad:
			isCheck = dialpadCheck.isChecked();
			settings.putBoolean("key_dial_pad_expend", !isCheck);
			dialpadCheck.setChecked(!isCheck);
			if (!isCheck)
				AnalyticsTracker.startActivityTracking("拨号设置", "拨号键盘默认展开",
						"是", 0);
			else
				AnalyticsTracker.startActivityTracking("拨号设置", "拨号键盘默认展开",
						"否", 0);
			break;
		case R.id.dial_setting_speeddial:
			// A missing activity entry is caught and printed so the tap does not end the screen.
			try {
				startActivity(new Intent(GoPimDialSettingActivity.this,
						SpeedDialSettingActivity.class));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.dial_setting_ly_key_sound:
			isCheck = keySoundCheck.isChecked();
			settings.putBoolean("key_dial_key_sound", !isCheck);
			keySoundCheck.setChecked(!isCheck);
			if (!isCheck)
				AnalyticsTracker.startActivityTracking("拨号设置", "拨号按键声音",
						"是", 0);
			else
				AnalyticsTracker.startActivityTracking("拨号设置", "拨号按键声音",
						"否", 0);
			break;
		case R.id.dial_setting_ly_key_vibration:
			isCheck = keyVibrationCheck.isChecked();
			settings.putBoolean("key_dial_key_vibration", !isCheck);
			keyVibrationCheck.setChecked(!isCheck);
			if (!isCheck)
				AnalyticsTracker.startActivityTracking("拨号设置", "拨号按键震动",
						"是", 0);
			else
				AnalyticsTracker.startActivityTracking("拨号设置", "拨号按键震动",
						"否", 0);
			break;
		// The hangup toggle stores and redraws like the others but sends no analytics event.
		case R.id.dial_setting_ly_hangup_vibration:
			isCheck = hangupVibrationCheck.isChecked();
			settings.putBoolean("key_dial_hangup_vibration",
					!isCheck);
			hangupVibrationCheck.setChecked(!isCheck);
			break;
		case R.id.dial_setting_ly_connect_vibration:
			// When vibration is not allowed, the stored value is forced to false whatever the
			// checkbox showed.
			if (canVibrate) {
				connectVibrationCheck
						.setBackgroundResource(R.drawable.check_state_selector);
				isCheck = connectVibrationCheck.isChecked();
				settings.putBoolean("key_dial_connect_vibration",
						!isCheck);
				connectVibrationCheck.setChecked(!isCheck);
			} else {
				settings.putBoolean("key_dial_connect_vibration",
						false);
				connectVibrationCheck
						.setBackgroundResource(R.drawable.check_state_noselector);
				connectVibrationCheck.setChecked(false);
				Toast.makeText(
						GoPimDialSettingActivity.this,
						getResources().getString(R.string.vibration_is_not_use),
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * With a null context nothing happens. If the stored index is 0, it is replaced by the index
	 * that matches the system locale: simplified Chinese gives 3, Taiwan gives 4, and otherwise
	 * the first mLanguage entry from 1 whose code equals the locale language is used, so a German
	 * locale ("de") stores 6. If nothing matches, the index stays 0. The index rebuild and both
	 * broadcasts run for any index.
	 */
	public void InitLanguage(Context mContext) {
		if (mContext != null) {
			int index = settings
					.getInt("key_dial_language", 0);
			Configuration config = mContext.getResources().getConfiguration();
			// index 0 follows the system locale
			if (index == 0) {
				if (config.locale.equals(Locale.SIMPLIFIED_CHINESE)) {
					settings.putInt(
							"key_dial_language", 3);
				} else if (config.locale.equals(Locale.TAIWAN)) {
					settings.putInt(
							"key_dial_language", 4);
				} else {
					String sys_lang = config.locale.getLanguage();
					int length = mLanguage.length;
					for (int i = 1; i < length; i++) {
						if (sys_lang.equals(mLanguage[i])) {
							settings.putInt(
									"key_dial_language", i);
							break;
						}
					}
				}
			}

			PinyinSearch.rebuildIndex();
			GOPimApp.getInstances().sendBroadcast(
					new Intent("ACTION_CONTACT_CHANGED"));
			GOPimApp.getInstances().sendBroadcast(
					new Intent("ACTION_CALLLOG_CHANGED"));
		}
	}

	/**
	 * which is the chosen position in languageNames; the summary is set before InitLanguage, which
	 * may replace a stored 0 with a locale-based index.
	 */
	public void OnCertain(SingleChoiceDialog dialog, int which) {
		languageSummary.setText(languageNames[which]);
		settings.putInt("key_dial_language", which);
		InitLanguage(this);
	}

	public void OnCancel(SingleChoiceDialog dialog) {

	}

	public void OnItemSelected(View view, int position) {
	}

	/**
	 * Swaps the current theme source for the given package, then reapplies every themed drawable
	 * and color.
	 */
	@Override
	public void changeTheme(String packageName) {
		mCurTheme = new ThemePackageSource(this, packageName);
		loadTheme();
	}

	/**
	 * topTab and topBar both receive the topTabBg drawable; the title text takes the theme's white
	 * color.
	 */
	@Override
	public void loadTheme() {
		mThemeManager.setBackground((View) backImage,
				getDrawable(ResourceKeys.back));
		mThemeManager.setBackground(topTab,
				getDrawable(ResourceKeys.topTabBg));
		mThemeManager.setBackground(largeBackLayout,
				getDrawable(ResourceKeys.tabSelector));
		mThemeManager.setTextColor(topBarTitle,
				mThemeManager.getColor(mCurTheme, ResourceKeys.white));
		mThemeManager.setBackground(topBar,
				getDrawable(ResourceKeys.topTabBg));

	}

	/**
	 * Resolves a string resource key against the current theme through the theme manager.
	 */
	public Drawable getDrawable(String key) {
		return mThemeManager.getDrawable(mCurTheme, key, this);
	}
}
