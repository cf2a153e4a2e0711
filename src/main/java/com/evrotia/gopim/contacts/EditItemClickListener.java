/*
 * Handles taps on rows of the contact editor's list and opens a picker dialog chosen by the tapped
 * row's kind. The row comes from the activity's content list by position, and the holder comes
 * from the tapped view's tag. Both are handed to the dialog so it can update the row and its view.
 * Kinds other than 8, 9 and 14 are ignored, and so is a null row.
 */
package com.evrotia.gopim.contacts;

import android.content.Context;
import android.view.View;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.adapter.ContactDetailHolder;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.contacts.view.ItemClickListener;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.util.Logger;
import com.evrotia.gopim.util.ToastUtil;

import java.util.List;

class EditItemClickListener implements ItemClickListener {
    final NewEditContactActivity activity;

    EditItemClickListener(NewEditContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, View view) {
    	Logger.log("bbc", "onclick index:" + position);
    	
        ContactRow row = (ContactRow) activity.contentList
                .getItem(position);
        ContactDetailHolder holder = (ContactDetailHolder) view.getTag();
        if (row != null) {
            switch (row.kind) {
                case 8:
                	List selectedGroups = activity.getSelectedGroups();
                	// When there are no groups to choose from, a toast is shown instead of an
                	// empty group picker.
                	if (selectedGroups == null || selectedGroups.size() <= 0) {
                		ToastUtil.show((Context) activity, R.string.contact_no_group);
                		break;
                	}
                    GroupPickerDialog dialog = new GroupPickerDialog(activity, holder, row);
                    dialog.show(activity.getSupportFragmentManager(), "select group");
                    break;

                case 9:
                	// Of the three pickers, only the ringtone choice logs an analytics event.
                	RingtonePickerDialog ringtonePickerDialog = new RingtonePickerDialog(activity, holder , row);
                	ringtonePickerDialog.show(activity.getSupportFragmentManager(), "select ringtone");
                    AnalyticsTracker.trackEvent("\u7f16\u8f91\u8054\u7cfb\u4eba\u9875", "\u94c3\u58f0\u8bbe\u7f6e", null, 0L);
                    break;
                // Kind 14 rows open a dialog shown under the tag for choosing where the contact is
                // saved.
                case 14:
                	ContactTypeDialog dialogdd = new ContactTypeDialog(activity, holder, row);
                	dialogdd.show(activity.getSupportFragmentManager(), "select save in");
                	break;
                default:
                    break;
            }
        }
    }
}
