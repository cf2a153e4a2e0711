/*
 * Applies the ringtone chosen in RingtoneDialogFragment when the confirm button is tapped. It
 * shows the chosen title on the detail row, stores the Uri as a string in the activity's path
 * (null for none), writes it to the contact through ContactDataManager and then closes the dialog.
 */
package com.evrotia.gopim.contacts;

import android.net.Uri;
import android.view.View;

import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.util.Logger;

class RingtoneSureClickListener implements View.OnClickListener {

    final RingtoneDialogFragment fragment;

    RingtoneSureClickListener(RingtoneDialogFragment ringtoneSelectFragment) {
        fragment = ringtoneSelectFragment;
    }

    @Override
    public void onClick(View v) {
        // A dialog restored after the screen is recreated has no row to update.
        if (fragment.holder != null) {
            fragment.holder.contentText.setText(fragment.ringtoneTitle);
        }
        if (fragment.ringtoneUri == null) {
            fragment.activity.path = null;
        } else {
            fragment.activity.path = fragment.ringtoneUri.toString();
        }
        // The contact is written only when isSamePath reports the new path as different; a null
        // path clears the ringtone by passing null.
        if (!fragment.activity.isSamePath(fragment.activity.path)) {
            Logger.log("bbc", "Rt not equla. path:" + fragment.activity.path);
            if (fragment.activity.path == null) {
                ContactDataManager.getInstance().setRingtone(fragment.activity.contactId, null);
            } else {
                ContactDataManager.getInstance().setRingtone(fragment.activity.contactId,
                        Uri.parse(fragment.activity.path));
            }
        }
        fragment.dismiss();
    }

}
