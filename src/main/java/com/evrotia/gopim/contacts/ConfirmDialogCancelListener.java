/*
 * Closes its confirmation dialog when cancel is tapped, with no other effect on the owning
 * fragment.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class ConfirmDialogCancelListener
	implements android.view.View.OnClickListener
{
	final ConfirmDialog dialog;

	ConfirmDialogCancelListener(ConfirmDialog confirmdialog)
	{
		dialog = confirmdialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
