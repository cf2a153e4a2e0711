package com.evrotia.gopim.theme;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the download address of a theme that is not installed: position 1 is the black theme,
 * position 2 the pink one.
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final ThemeSelectActivity activity;
	final int position;

	DownloadConfirmListener(ThemeSelectActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String url = position == 1 ? ThemeSelectActivity.blackLinkurl : ThemeSelectActivity.pinkLinkurl;
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
