/*
 * ListActivity base class that refreshes the LanguageManager's language on each start and answers
 * getResources with the manager's wrapper when there is one. On configuration changes it re-syncs
 * the wrapper with the system configuration, then re-applies the locale saved under
 * key_pim_language.
 */
package lang;

import android.app.ListActivity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evrotia.gopim.settings.AppPreferences;

import java.util.Locale;

public class PimListActivity extends ListActivity {

	@Override
	protected void onStart() {
		LanguageManager manager = LanguageManager.getInstance();
		if (manager != null) {
			manager.refreshLanguage();
		}
		super.onStart();
	}

	@Override
	public Resources getResources() {
		// When the manager or its wrapper is null, the activity's own resources are returned.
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
				// The system configuration is copied in first; the stored locale then overrides
				// it, and without a stored value the system locale stays.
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
				// Example: pt_BR gives language pt and country BR; any other length, e.g. de,
				// becomes the language alone.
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
