/*
 * Turns import, export and vCard-scan messages, keyed by msg.what, into dialogs and toasts on the
 * owning ContactsFragment, handling them on the Looper of the thread that constructs it. It reads
 * the fragment's importDialog and scanDialog fields directly and dismisses them when present. It
 * clears scanDialog afterwards, and it hands itself to SdcardImportListener when the user must
 * pick a scanned file.
 */
package com.evrotia.gopim.contacts;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evrotia.gopim.R;
import com.evrotia.gopim.dialog.DialogUtils;
import com.evrotia.gopim.vcard.VCardFile;
import com.evrotia.gopim.vcard.VCardScanThread;

/**
 * 导入联系人处理handler
 */
class ContactsImportHandler extends Handler {

	final ContactsFragment fragment;

	ContactsImportHandler(ContactsFragment contactsFragment) {
		this.fragment = contactsFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1014:
			if (fragment.importDialog != null && fragment.importDialog.isVisible()) {
				fragment.importDialog.dismiss();// 隐藏等待
			}
			// arg1 holds the number imported and arg2 the total, so 8 out of 10 reports 8
			// succeeded and 2 failed.
			int successCount = msg.arg1;
			int totalCount = msg.arg2;
			int failedCount = totalCount - successCount;
			String result = String.format(fragment.getActivity().getString(R.string.sim_import_result),
					successCount, failedCount);
			new ResultDialog(fragment, result).show(fragment.getFragmentManager(), "show result");
			break;
		// The scan result is read from the static VCardScanThread.scannedFiles list, not from the
		// message.
		case 1017:
			if (fragment.scanDialog != null) {
				fragment.scanDialog.dismiss();
				fragment.scanDialog = null;
			}
			int len = VCardScanThread.scannedFiles.size();
			if (len == 0) {
				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.fail_reason_not_found_vcard),
						Toast.LENGTH_LONG)
						.show();
			} else {
				String[] str = new String[len];
				for (int i = 0; i < len; i++) {
					str[i] = "" + ((VCardFile) VCardScanThread.scannedFiles.get(i)).getPath();
				}
				// The chooser lists each scanned file's path in scan order, and the listener
				// receives this handler so it can report back.
				DialogUtils.showSingleChoiceDialog(fragment.getActivity(), R.string.select_vcard_title, 0,
						str, new SdcardImportListener(this));
			}

			break;
		case 1019:
			Toast.makeText(fragment.getActivity(),
					fragment.getString(R.string.import_result_success, msg.arg1), Toast.LENGTH_LONG)
					.show();
			break;
		case 1018:
			Toast.makeText(fragment.getActivity(),
					fragment.getString(R.string.export_result_success, msg.arg1), Toast.LENGTH_LONG)
					.show();
			break;
		case 1013:
			// arg1 is the number of SIM contacts. With none imported, the result reports 0
			// succeeded and all of arg1 failed (5 gives 0 and 5); otherwise the fragment's own SIM
			// import dialog takes over.
			int contactCount = msg.arg1;
			if (fragment.importedSimContacts == null || fragment.importedSimContacts.size() <= 0) {
				String result1 = String.format(fragment.getActivity().getString(R.string.sim_import_result),
						0, contactCount - 0);
				new ResultDialog(fragment, result1).show(fragment.getFragmentManager(), "show result");
			} else {
				fragment.showSimImportDialog(contactCount, fragment.getFragmentManager());
			}
			break;
		default:
			break;
		}
	}

}
