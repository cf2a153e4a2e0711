package lang;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.evrotia.gopim.R;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.testutil.ResourcePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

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
    }
}
