/*
 * Dismisses the delete-contacts dialog on cancel, leaving the selected contacts and the owner's
 * edit state unchanged.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class DeleteContactsCancelListener
	implements android.view.View.OnClickListener
{
	final DeleteContactsDialog dialog;

	DeleteContactsCancelListener(DeleteContactsDialog deletecontactsdialog)
	{
		dialog = deletecontactsdialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
