/*
 * Preference that, when built from attributes, passes itself and those attributes to the
 * LanguageManager if one exists.
 */
package lang;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class PimPreference extends Preference {
	
	/**
	 * Created in code without attributes, so no language lookup runs here.
	 */
	public PimPreference(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	public PimPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (LanguageManager.getInstance() != null) {
			LanguageManager.getInstance().applyLanguage(this, attrs);
		}
	}

	public PimPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (LanguageManager.getInstance() != null) {
			LanguageManager.getInstance().applyLanguage(this, attrs);
		}
	}

}
