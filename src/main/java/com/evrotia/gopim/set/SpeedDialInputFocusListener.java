/*
 * On click, gives the number input the light input background with a 10 dp left inset.
 */
package com.evrotia.gopim.set;

import android.view.View;
import android.widget.EditText;

import com.evrotia.gopim.R;
import com.evrotia.gopim.util.ViewUtils;

class SpeedDialInputFocusListener implements View.OnClickListener {
	final EditText editText;
	final SpeedDialSettingActivity activity;

	SpeedDialInputFocusListener(SpeedDialSettingActivity act, EditText editText) {
		super();
		this.activity= act;
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		editText.setBackgroundResource(R.drawable.add_group_input_light);
		// Set after the background, because a new background can replace the view's padding with
		// the drawable's own.
		editText.setPadding(ViewUtils.dpToPx(10), 0, 0, 0);
	}

}
