/*
 * Cancel-button handler for ProgressDialog2. It only tells the callback through onDismiss and does
 * not close the dialog itself; without a callback the tap does nothing.
 */
package com.evrotia.gopim.contacts.view;

import android.view.View;

class ProgressDialogCancelListener implements View.OnClickListener {

	  final ProgressDialog2 dialog;

	  ProgressDialogCancelListener(ProgressDialog2 dialog_) {
	    dialog = dialog_;
	  }

	  @Override
	  public void onClick(View v) {
	    if (dialog.callback != null)
	      dialog.callback.onDismiss();
	  }
}
