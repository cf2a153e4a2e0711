/*
 * EditText that, when inflated with attributes, passes itself and those attributes to the
 * LanguageManager if one exists.
 */
package lang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PimEditText extends EditText {

	/**
	 * Created in code without attributes, so no language lookup runs here.
	 */
	public PimEditText(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	public PimEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (LanguageManager.getInstance() != null) {
			LanguageManager.getInstance().applyLanguage(this,
					attrs);
		}
	}

	public PimEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (LanguageManager.getInstance() != null) {
			LanguageManager.getInstance().applyLanguage(this,
					attrs);
		}
	}

}
