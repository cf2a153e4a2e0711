/*
 * Forwards a cancel tap to the dialog's callback onDismiss, if one is set; the dialog itself is
 * not dismissed here.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class ProgressCancelListener
	implements android.view.View.OnClickListener
{
	final ProgressDialog2 dialog;

	ProgressCancelListener(ProgressDialog2 dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		if (dialog.listener != null)
		{
			dialog.listener.onDismiss();
		}
	}
}
