/*
 * Activity base class that serves the LanguageManager's resource wrapper in place of its own
 * resources and asks the manager to refresh the language on each start. On configuration changes
 * it re-syncs the wrapper with the system configuration, then re-applies the locale stored under
 * key_pim_language.
 */
package lang;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evrotia.gopim.settings.AppPreferences;

import java.util.Locale;

public class PimActivity extends Activity {

	/**
	 * Falls back to the activity's own resources when the manager or its wrapper is null.
	 */
	@Override
	public Resources getResources() {
		Resources resources = null;
		LanguageManager manager = LanguageManager.getInstance();
		if (manager != null) {
			resources = manager.getResourceWrapper();
		}

		if (null == resources) {
			resources = super.getResources();
		}
		return resources;
	}

	@Override
	protected void onStart() {
		LanguageManager manager = LanguageManager.getInstance();
		if (manager != null) {
			manager.refreshLanguage();
		}
		super.onStart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("Language", "configurationChanged");
		Resources res = getResources();
		if (res instanceof LanguageResources) {
			try {
				// The first update copies the system's new configuration into the wrapper; the
				// second then overwrites only its locale, so an empty preference leaves the system
				// locale in place.
				res.updateConfiguration(
						super.getResources().getConfiguration(),
						super.getResources().getDisplayMetrics());
				Configuration config = res.getConfiguration();
				DisplayMetrics displayMetric = res.getDisplayMetrics();
				final String curLanguage = AppPreferences.getInstance().getString(
						"key_pim_language", "");
				if (curLanguage == null || curLanguage.equals("")) {
					return;
				}
				Locale des = null;
				// A five-character value such as zh_CN splits into language zh and country CN,
				// skipping the separator; any other length, e.g. en, is used whole as the
				// language.
				if (curLanguage.length() == 5) {
					String language = curLanguage.substring(0, 2);
					String country = curLanguage.substring(3, 5);
					des = new Locale(language, country);
				} else {
					des = new Locale(curLanguage);
				}
				config.locale = des;
				res.updateConfiguration(config, displayMetric);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
