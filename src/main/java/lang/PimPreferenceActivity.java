/*
 * PreferenceActivity base class that routes all resource access through the LanguageManager's
 * wrapper when the manager supplies one. Each start asks the manager to refresh the language. On
 * configuration changes it first syncs the wrapper with the system configuration, then replaces
 * only the locale with the one saved under key_pim_language, so the settings screen keeps the
 * chosen language across rotations and system changes.
 */
package lang;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evrotia.gopim.settings.AppPreferences;

import java.util.Locale;

public class PimPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onStart() {
        // The manager is asked to refresh before super.onStart, and nothing happens when no
        // manager exists.
        LanguageManager manager = LanguageManager.getInstance();
        if (manager != null) {
            manager.refreshLanguage();
        }
        super.onStart();
    }
    
    @Override
    public Resources getResources() {
        // The activity's own resources are the fallback when the manager or its wrapper is null.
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
        // Only the wrapper is updated here; when getResources returned the plain resources,
        // nothing is done.
        if (res instanceof LanguageResources) {
            try {
                // The first update copies the system's new configuration; the second then
                // overrides its locale, and an empty preference returns before that.
                res.updateConfiguration(
                        super.getResources().getConfiguration(), super
                                .getResources().getDisplayMetrics());
                Configuration config = res.getConfiguration();
                DisplayMetrics displayMetric = res.getDisplayMetrics();
                final String curLanguage = AppPreferences.getInstance().getString(
                        "key_pim_language", "");
                if (curLanguage == null || curLanguage.equals("")) {
                    return;
                }
                Locale des = null;
                // Example: zh_CN splits into language zh and country CN; any other length, e.g.
                // en, is used whole as the language.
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
