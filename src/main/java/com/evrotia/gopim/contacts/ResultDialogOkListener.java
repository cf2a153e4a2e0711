/*
 * Closes the result dialog when OK is tapped; nothing is reported back to the owner.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class ResultDialogOkListener
	implements android.view.View.OnClickListener
{
	final ResultDialog dialog;

	ResultDialogOkListener(ResultDialog resultdialog)
	{
		dialog = resultdialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
