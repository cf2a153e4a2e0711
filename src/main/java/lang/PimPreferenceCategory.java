/*
 * PreferenceCategory that, when built from attributes, passes itself and those attributes to the
 * LanguageManager if one exists.
 */
package lang;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

public class PimPreferenceCategory extends PreferenceCategory {

	/**
	 * Created in code without attributes, so no language lookup runs here.
	 */
	public PimPreferenceCategory(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	public PimPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (LanguageManager.getInstance() != null) {
			LanguageManager.getInstance().applyLanguage(this, attrs);
		}
	}

	public PimPreferenceCategory(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (LanguageManager.getInstance() != null) {
			LanguageManager.getInstance().applyLanguage(this, attrs);
		}
	}

}
