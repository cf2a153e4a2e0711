/*
 * Picks the app's display language from a stored preference, loads matching resources and
 * re-applies localized strings to views and preferences built from XML. The constructor reads the
 * language code, loads either a separate per-language package's resources or the app's own, forces
 * the chosen locale into their configuration, then wraps them. The shared instance is built by
 * initialize and read through getInstance. The applyLanguage overloads read Android-namespace
 * resource IDs from a view's attributes and set them again, and refreshLanguage re-reads the
 * preference to update the wrapper's locale in place.
 */
package lang;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.settings.AppPreferences;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageManager {
    private Context context;
    /**
     * Stays null until initialize runs, so getInstance returns null before then.
     */
    private static LanguageManager instance = null;
    private Locale locale;
    private LanguageResources resourceWrapper;
    private final String PACKAGE = "com.evrotia.gopim";
    /**
     * Set by loadResources to the package whose resources are used, and read when the wrapper is
     * created.
     */
    private String curPackage = "";
    private final String SUPPORTED_LANG = "en_US zh_TW zh_CN";

    /**
     * loadResources must run before createResourceWrapper, since it sets curPackage and locale,
     * which the wrapper setup relies on.
     */
    public LanguageManager(Context context) {
        this.context = context;
        //load the Resources base on the language code
        Resources resources = loadResources(context);

        //create the language resource wrapper for string and layout methods
        createResourceWrapper(resources, curPackage);
    }

    /**
     * Each call replaces the shared instance with one built from the current preference value, so
     * rebuilding after a language change reloads the resources and the wrapper.
     */
    public static synchronized void initialize(Context context) {
        instance = null;
        instance = new LanguageManager(context);
    }

    /**
     * Only the locale in the wrapper's configuration changes here; curPackage and the resources
     * chosen at construction stay as they were.
     */
    public void refreshLanguage() {
        if (this.resourceWrapper != null) {
            this.locale = parseLocale(AppPreferences.getInstance().getString(
                    "key_pim_language", ""));
            Configuration config = this.resourceWrapper.getConfiguration();
            DisplayMetrics dm = this.resourceWrapper.getDisplayMetrics();
            config.locale = locale;
            this.resourceWrapper.updateConfiguration(config, dm);
        }

    }

    public static synchronized LanguageManager getInstance() {
        return instance;
    }

    /**
     * Three cases. An empty or missing code uses the app's own resources and the device locale. A
     * code found in support_language tries that language's package, falling back to the app's own
     * resources. Any other code keeps the app's resources but still applies the parsed locale.
     */
    private Resources loadResources(Context context) {
        Resources resources;

        this.context = context;

        //use Locale provided in order to refresh the resources
        String localeString = AppPreferences.getInstance().getString(
                "key_pim_language", "");
        String[] mArrayAll = context.getResources().getStringArray(R.array.support_language);
        List<String> lList = Arrays.asList(mArrayAll);
        if ((localeString == null) || (localeString.equals(""))) {
            resources = context.getResources();
            curPackage = PACKAGE;
            locale = Locale.getDefault();
            String language = locale.getLanguage();
            String country = locale.getCountry();
            // Saves the device default as language_country, e.g. en-US becomes "en_US", so later
            // loads no longer see an empty value.
            AppPreferences.getInstance().putString("key_pim_language", language + "_"
                    + country);
        } else if (lList.contains(localeString)) {

            try {
                // For "zh_TW" this gives "com.evrotia.gopim.zh_TW". CONTEXT_IGNORE_SECURITY lets
                // resources load from a package signed with another key.
                curPackage = PACKAGE + "." + localeString;
                // For a code such as "zh_TW" the package name is the app package plus ".zh_TW".
                resources = context.createPackageContext(curPackage,
                        Context.CONTEXT_IGNORE_SECURITY).getResources();
            } catch (PackageManager.NameNotFoundException e) {
                // A missing language package is not an error: the app's own resources are used,
                // and the locale is still taken from the code below.
                resources = context.getResources();
                curPackage = PACKAGE;
            }
            locale = parseLocale(localeString);
        } else {
            resources = context.getResources();
            curPackage = PACKAGE;
            // For example, a stored "fr" that is not in the list gives Locale("fr") over the app's
            // own resources.
            locale = parseLocale(localeString);
        }

        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        // Writing the locale into the chosen resources' configuration makes later lookups through
        // them resolve for that language.
        resources.updateConfiguration(config, dm);
        return resources;
    }

    /**
     * Accepts "ll" or "ll_CC". "zh" gives Locale("zh") and "zh_TW" gives ("zh", "TW").
     * The language and country are split at "_", anything after a second "_" is ignored, and
     * null returns null.
     */
    private Locale parseLocale(String localeString) {
        Locale locale = null;
        if (localeString != null) {
            if (localeString.length() <= 2) {
                locale = new Locale(localeString);
            } else {
                // The -1 limit keeps a trailing empty part, so "en_" splits into ["en", ""] and
                // gives Locale("en", ""), while "en_US_x" keeps only the first two parts.
                String[] parts = localeString.split("_", -1);
                String language = parts[0];
                String country = parts.length > 1 ? parts[1] : "";
                locale = new Locale(language, country);
            }
        }
        return locale;
    }

    private void createResourceWrapper(Resources resources, String curPackage) {
        // The wrapper is built over the context's own resources, then given the chosen package
        // name and loaded resources through init.
        resourceWrapper = new LanguageResources(context.getResources());
        resourceWrapper.init(curPackage, resources);
    }

    public LanguageResources getResourceWrapper() {
        return resourceWrapper;

    }

    public void applyLanguage(TextView view, AttributeSet attrs) {
        applyTextAttributes(view, attrs);
    }

    /**
     * Overloads are chosen by the argument's compile-time type, so a CheckBoxPreference held as a
     * Preference gets only title and summary applied.
     */
    public void applyLanguage(Preference preference, AttributeSet attrs) {
        applyPreferenceAttributes(preference, attrs);
    }

    public void applyLanguage(PreferenceCategory category, AttributeSet attrs) {
        applyCategoryAttributes(category, attrs);
    }

    public void applyLanguage(CheckBoxPreference check, AttributeSet attrs) {
        applyCheckBoxAttributes(check, attrs);
    }

    public void applyLanguage(ListPreference list, AttributeSet attrs) {
        applyListAttributes(list, attrs);
    }

    public void applyTextAttributes(TextView view, AttributeSet attrs) {
        if (resourceWrapper != null) { //resources needed
            // getAttributeResourceValue returns the default 0 when the attribute is missing or is
            // a literal string rather than a reference, so only resource-referenced text is set
            // again.
            int textId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            if (textId > 0) { //only if a resource is found
                view.setText(textId); //override setText
            }
            int hintId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
            if (hintId > 0) { //only if a resource is found
                view.setHint(hintId); //override setHint
            }
        }
    }

    public void applyPreferenceAttributes(Preference preference, AttributeSet attrs) {
        if (resourceWrapper != null) { //resources needed
            int titleId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "title", 0);
            int summaryId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "summary", 0);
            if (titleId > 0) { //only if a resource is found
                preference.setTitle(titleId); //override setTitle
            }
            if (summaryId > 0) { //only if a resource is found
                preference.setSummary(summaryId); //override setSummary
            }
        }
    }

    public void applyCategoryAttributes(PreferenceCategory category, AttributeSet attrs) {
        applyPreferenceAttributes(category, attrs);
    }

    public void applyCheckBoxAttributes(CheckBoxPreference check, AttributeSet attrs) {
        if (resourceWrapper != null) { //resources needed
            // Title and summary are applied first, then the on and off summaries.
            applyPreferenceAttributes(check, attrs);
            int summaryOnId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "summaryOn", 0);
            int summaryOffId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "summaryOff", 0);

            if (summaryOnId > 0) { //only if a resource is found
                check.setSummaryOn(summaryOnId); //override setSummaryOn
            }
            if (summaryOffId > 0) { //only if a resource is found
                check.setSummaryOff(summaryOffId); //override setSummaryOff
            }
        }
    }

    public void applyDialogAttributes(DialogPreference dialog, AttributeSet attrs) {
        if (resourceWrapper != null) { //resources needed
            // This runs first, so the title fallback below can reuse a title that was just set
            // from a resource.
            applyPreferenceAttributes(dialog, attrs);
            int dialogTitleId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                    "dialogTitle", 0);
            int dialogMessageId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                    "dialogMessage", 0);
            int positiveButtonTextId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                    "positiveButtonText", 0);
            int negativeButtonTextId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                    "negativeButtonText", 0);
            if (dialogTitleId > 0) { //only if a resource is found
                dialog.setDialogTitle(dialogTitleId); //override setDialogTitle
            } else {
                // Without a dialogTitle resource the dialog reuses the preference title, so it is
                // never left without a title.
                dialog.setDialogTitle(dialog.getTitle()); //Always set dialog title
            }
            if (dialogMessageId > 0) { //only if a resource is found
                dialog.setDialogMessage(dialogMessageId); //override setDialogMessage
            }

            if (positiveButtonTextId > 0) { //only if a resource is found
                dialog.setPositiveButtonText(positiveButtonTextId); //override setPositiveButtonText
            }
            if (negativeButtonTextId > 0) { //only if a resource is found
                dialog.setNegativeButtonText(negativeButtonTextId); //override setNegativeButtonText
            }
        }
    }

    public void applyListAttributes(ListPreference dialog, AttributeSet attrs) {
        if (resourceWrapper != null) { //resources needed
            // Title, summary, dialog texts and buttons come from the dialog and preference steps,
            // and only the entry arrays are handled here.
            applyDialogAttributes(dialog, attrs);

            int entriesId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                    "entries", 0);
            int entryValuesId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                    "entryValues", 0);

            if (entriesId > 0) { //only if a resource is found
                dialog.setEntries(entriesId); //override setEntries
            }
            if (entryValuesId > 0) { //only if a resource is found
                dialog.setEntryValues(entryValuesId); //override setEntryValues
            }
        }
    }
}
