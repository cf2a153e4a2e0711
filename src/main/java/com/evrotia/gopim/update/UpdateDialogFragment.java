package com.evrotia.gopim.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evrotia.gopim.R;
import com.evrotia.gopim.common.Constants;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;

/**
 * Offers the newer version found by UpdateChecker and opens its download address.
 */
public class UpdateDialogFragment extends DialogFragment {
	private Activity activity;

	public void setup(ThemeManager themeManager, ThemeResourceSource theme, Activity activity) {
		this.activity = activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (activity == null) {
			activity = getActivity();
		}
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.check_update)
				.setMessage(activity.getString(R.string.update_new_version, UpdateStatus.latestVersionName))
				.setPositiveButton(R.string.update_download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Constants.visit(activity, UpdateStatus.downloadUrl);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
