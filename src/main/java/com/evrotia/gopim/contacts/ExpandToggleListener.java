/*
 * Toggles the name editor between a single display-name field and separate prefix, given, middle,
 * family and suffix fields, refilling the visible fields from the activity's name values on each
 * toggle.
 */
package com.evrotia.gopim.contacts;

import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;

import com.evrotia.gopim.R;

class ExpandToggleListener implements View.OnClickListener {
	final NewEditContactActivity activity;

	ExpandToggleListener(NewEditContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.expanded = !activity.expanded;
		activity.expandedPanel.setVisibility(activity.expanded ? View.VISIBLE : View.GONE);
		activity.collapsedPanel.setVisibility(activity.expanded ? View.GONE : View.VISIBLE);
		activity.arrowImage.setImageResource(activity.expanded ? R.drawable.expan_up
				: R.drawable.expan_down);
		// The fields are filled from activity.values, not copied from the panel being hidden, so
		// they show whatever was last stored there.
		if (activity.expanded) {
			activity.field4Edit.setText(activity.values.getAsString(StructuredName.PREFIX));
			activity.field2Edit.setText(activity.values.getAsString(StructuredName.GIVEN_NAME));
			activity.field5Edit.setText(activity.values.getAsString(StructuredName.MIDDLE_NAME));
			activity.field3Edit.setText(activity.values.getAsString(StructuredName.FAMILY_NAME));
			activity.field6Edit.setText(activity.values.getAsString(StructuredName.SUFFIX));
			// data4 is the provider column behind PREFIX, so the cursor lands at the end of the
			// prefix text, and a null value leaves the cursor where it is.
			if (activity.values.getAsString("data4") != null) {
				activity.field4Edit.setSelection(activity.values.getAsString("data4").length());
			}
		} else {
			activity.field1Edit.setText(activity.values.getAsString(StructuredName.DISPLAY_NAME));
			// data1 is the DISPLAY_NAME column, so the cursor moves to the end of the display name
			// when there is one.
			if (activity.values.getAsString("data1") != null) {
				activity.field1Edit.setSelection(activity.values.getAsString("data1").length());
			}
		}
	}
}
