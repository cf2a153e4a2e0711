package lang;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.Start;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.testutil.DataTestApp;
import com.evrotia.gopim.testutil.ResourcePackage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class LanguageManagerTest {
    private LanguageManager previous;
    private String previousLanguage;

    @Before
    public void remember() {
        previous = LanguageManager.getInstance();
        previousLanguage = AppPreferences.getInstance().getString("key_pim_language", "");
    }

    /** The manager is a process-wide singleton: later tests must not see the language package. */
    @After
    public void restore() throws Exception {
        AppPreferences.getInstance().putString("key_pim_language", previousLanguage);
        Field instance = LanguageManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, previous);
    }

    @Test
    public void stringByNameFromLanguagePackageElseFromApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A language package that translates only "confirm".
        new ResourcePackage("com.evrotia.gopim.zh_TW")
                .values("strings", "<string name=\"confirm\">確定</string>")
                .install(app);
        AppPreferences.getInstance().putString("key_pim_language", "zh_TW");
        LanguageManager.initialize(app);

        Activity activity = Robolectric.buildActivity(PimActivity.class).create().start().get();
        assertEquals("確定", activity.getString(R.string.confirm));
        assertEquals("Cancel", activity.getString(R.string.cancel));

        // a language whose package is not installed keeps the app's own strings
        AppPreferences.getInstance().putString("key_pim_language", "ru_RU");
        LanguageManager.initialize(app);
        assertEquals("OK", activity.getString(R.string.confirm));
    }

    /** A device locale without a country is stored as "en_" on the first start and read back on the next. */
    @Test
    public void deviceLocaleWithoutCountryStartsAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Locale device = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("en"));
            AppPreferences.getInstance().putString("key_pim_language", "");
            LanguageManager.initialize(app);
            assertEquals("en_", AppPreferences.getInstance().getString("key_pim_language", ""));
            LanguageManager.initialize(app);
            Activity activity = Robolectric.buildActivity(PimActivity.class).create().start().get();
            assertEquals("OK", activity.getString(R.string.confirm));
        } finally {
            Locale.setDefault(device);
        }
    }

    /** A layout's text (the main screen's calls tab, a lang.PimTextView) follows the chosen language's package. */
    @Test
    @Config(application = GOPimApp.class)
    public void layoutTextFromLanguagePackageElseFromApp() throws Exception {
        Start.seed();
        AppPreferences.getInstance().putString("key_pim_language", "ru_RU");
        assertEquals("Calls", callsTab(Start.launch()));

        new ResourcePackage("com.evrotia.gopim.ru_RU")
                .values("strings", "<string name=\"main_tab_calls\">Звонки</string>")
                .install(RuntimeEnvironment.getApplication());
        assertEquals("Звонки", callsTab(Start.launch()));
    }

    private static String callsTab(Activity activity) {
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.call_tab)).getChildAt(1)).getText().toString();
    }
}
