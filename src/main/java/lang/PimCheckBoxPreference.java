/*
 * CheckBoxPreference that, when built from attributes, passes itself and those attributes to the
 * LanguageManager if one exists.
 */
package lang;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

public class PimCheckBoxPreference extends CheckBoxPreference {

	/**
	 * Created in code without attributes, so no language lookup runs here.
	 */
	public PimCheckBoxPreference(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	public PimCheckBoxPreference(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		if (LanguageManager.getInstance() != null) {
			LanguageManager.getInstance().applyLanguage(
					this, attrs);
		}
	}

	public PimCheckBoxPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (LanguageManager.getInstance() != null) {
			LanguageManager.getInstance().applyLanguage(
					this, attrs);
		}
	}

}
