/*
 * FragmentActivity base class that refreshes the LanguageManager's language on each start and
 * serves the manager's resource wrapper instead of its own resources. On configuration changes it
 * re-syncs the wrapper with the system configuration, then re-applies the locale saved under
 * key_pim_language.
 */
package lang;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evrotia.gopim.settings.AppPreferences;

import java.util.Locale;

public class PimFragmentActivity extends FragmentActivity {

	@Override
	protected void onStart() {
		LanguageManager manager = LanguageManager.getInstance();
		if (manager != null) {
			manager.refreshLanguage();
		}
		super.onStart();
	}

	/**
	 * Uses the activity's own resources whenever the manager or its wrapper is missing.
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("Language", "configurationChanged");
		Resources res = getResources();
		if (res instanceof LanguageResources) {
			try {
				// The wrapper first takes the system's new configuration; the second update
				// replaces only the locale, and an empty preference returns before it.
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
				// Example: zh_CN becomes language zh, country CN; a value like fr of any other
				// length is used whole as the language.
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
