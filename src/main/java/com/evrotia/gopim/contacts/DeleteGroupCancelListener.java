/*
 * Dismisses the delete-group dialog on cancel; the selected groups and the owner's edit mode stay
 * as they were.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class DeleteGroupCancelListener
	implements android.view.View.OnClickListener
{
	final DeleteGroupDialog dialog;

	DeleteGroupCancelListener(DeleteGroupDialog deletegroupdialog)
	{
		dialog = deletegroupdialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
