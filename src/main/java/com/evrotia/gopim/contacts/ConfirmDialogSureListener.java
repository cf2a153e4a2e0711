/*
 * Handles a ConfirmDialog's confirm button: a dialog of type 5 first asks its owner to show the
 * searching dialog, and every type is then dismissed.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class ConfirmDialogSureListener
	implements android.view.View.OnClickListener
{
	final ConfirmDialog dialog;

	ConfirmDialogSureListener(ConfirmDialog confirmdialog)
	{
		dialog = confirmdialog;
	}

	@Override
	public void onClick(View view)
	{
		if (dialog.dialogType == 5)
		{
			dialog.owner.showSearchingDialog();
		}
		dialog.dismiss();
	}
}
