package com.evrotia.gopim.set;

import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.settings.ringtone.RingtonePickerDialog;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.theme.ThemePackageSource;

/**
 * Messaging settings: the ringtone of the new-message notification.
 */
public class GoPimSmsSettingActivity extends ThemeFragmentActivity {
	RelativeLayout ringtoneItem;
	private View topTab;
	private View backButton;
	private ImageView backIcon;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gopim_sms_setting);
		topTab = findViewById(R.id.top_tab);
		backButton = findViewById(R.id.large_back);
		backIcon = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.top_title);
		backButton.setOnClickListener(new SmsSettingFinishListener(this));
		ringtoneItem = (RelativeLayout) findViewById(R.id.sms_setting_ringtone);
		ringtoneItem.setOnClickListener(new SmsSettingClickListener(this));
		setRingtoneSummary(ringtoneItem, AppPreferences.getInstance().getString("key_mms_ringtone_name",
				getString(R.string.sms_setting_ringtone_default)));
		loadTheme();
	}

	void setRingtoneSummary(RelativeLayout item, String name) {
		((TextView) item.findViewById(R.id.preference_summary)).setText(name);
	}

	void chooseRingtone(View v) {
		new RingtonePickerDialog(this, RingtoneManager.TYPE_NOTIFICATION,
				AppPreferences.getInstance().getString("key_mms_ringtone_uri", ""),
				new RingtonePickListener(this)).show(getSupportFragmentManager(), "ringtone");
	}

	@Override
	public void changeTheme(String theme) {
		mCurTheme = new ThemePackageSource(this, theme);
		loadTheme();
	}

	@Override
	public void loadTheme() {
		mThemeManager.setViewBackground(backIcon, getDrawable(ResourceKeys.back));
		mThemeManager.setViewBackground(topTab, getDrawable(ResourceKeys.topBarBg));
		mThemeManager.setViewBackground(backButton, getDrawable(ResourceKeys.tabSelector));
		mThemeManager.setTextColor(titleView, mThemeManager.getColor(mCurTheme, ResourceKeys.white));
	}
}
