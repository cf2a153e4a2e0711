/*
 * Maps the tapped option position to an editor action: 0 picks from the gallery, 1 takes a photo
 * and 2 removes the photo, and each of these closes the dialog. Any other position is ignored and
 * leaves the dialog open.
 */
package com.evrotia.gopim.contacts;

import android.view.View;
import android.widget.AdapterView;

class PhotoPickerItemClickListener implements AdapterView.OnItemClickListener {
	final PhotoPickerDialog	dialog;

	PhotoPickerItemClickListener(PhotoPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (position) {
			case 0 :
				dialog.activity.pickFromGallery();
				this.dialog.dismiss();
				break;
			case 1 :
				this.dialog.activity.takePhoto();
				this.dialog.dismiss();
				break;
			case 2 :
				this.dialog.activity.removePhoto();
				this.dialog.dismiss();
				break;
		}
	}
}
