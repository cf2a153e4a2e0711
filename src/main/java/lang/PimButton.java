/*
 * Button that, when inflated with attributes, passes itself and those attributes to the
 * LanguageManager if one exists.
 */
package lang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PimButton extends Button {


	/**
	 * Created in code without attributes, so no language lookup runs here.
	 */
	public PimButton(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	public PimButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (LanguageManager.getInstance() != null) {
			LanguageManager.getInstance().applyLanguage(this,
					attrs);
		}
	}

	public PimButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (LanguageManager.getInstance() != null) {
			LanguageManager.getInstance().applyLanguage(this,
					attrs);
		}
	}
}
