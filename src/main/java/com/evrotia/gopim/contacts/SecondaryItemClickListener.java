/*
 * Handles taps on the detail screen's second list and acts according to the row kind. A group row
 * (kind 8) opens the group-choosing dialog when groups exist, or shows a no-groups toast
 * otherwise. A ringtone row (kind 9) opens the ringtone dialog. A Facebook row (kind 16) opens the
 * Facebook screen for the contact only when the network is available. The tapped row's view holder
 * goes to the dialogs, and the group dialog writes the chosen names back into that row through it.
 */
package com.evrotia.gopim.contacts;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.adapter.ContactDetailHolder;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.facebook.GOPimFacebookMainActivity;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.group.data.GroupInfo;
import com.evrotia.gopim.util.ToastUtil;
import com.evrotia.gopim.util.ViewUtils;

import java.util.List;

class SecondaryItemClickListener implements AdapterView.OnItemClickListener {

    final ContactDetailActivity activity;

    SecondaryItemClickListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views are subtracted to get the adapter index, as in the main list's listener.
        ContactRow row = (ContactRow) activity.otherAdapter.getItem(position
                - activity.otherListView.getHeaderViewsCount());
        ContactDetailHolder viewHolder = (ContactDetailHolder) view.getTag();

        if (row != null) {
            switch (row.kind) {
                case 8: // group
                    // With a missing or empty group list there is nothing to choose, so a toast is
                    // shown instead.
                    List<GroupInfo> groups = activity.getGroups();
                    if (groups != null && groups.size() > 0) {
                        new SelectGroupDialogFragment(activity, viewHolder).show(
                                activity.getSupportFragmentManager(), "select group");
                    } else {
                        ToastUtil.showToast((Context) activity, R.string.contact_no_group);
                    }
                    break;
                case 9: // ringtone
                    new RingtoneDialogFragment(activity, viewHolder).show(
                            activity.getSupportFragmentManager(), "select ringtone");
                    AnalyticsTracker.trackEvent("联系人详情", "铃声设置", null, 0);
                    break;
                case 16: // facebook
                    if (ViewUtils.isNetworkAvailable((Context) activity)) {
                        Intent intent = new Intent(activity, GOPimFacebookMainActivity.class);
                        // The Facebook id and the whole contact object both travel as extras, so
                        // the contact type must be storable in an Intent.
                        intent.putExtra("facebook_id", activity.contact.facebookId);
                        intent.putExtra("contact_info", activity.contact);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity,
                                activity.getString(R.string.facebook_network_unavailable),
                                Toast.LENGTH_LONG).show();
                    }
                    break;

            }
        }
    }

}
