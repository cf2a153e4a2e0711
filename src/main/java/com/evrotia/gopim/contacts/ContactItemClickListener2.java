/*
 * Handles taps on the contact detail screen's main list and acts according to the kind of the
 * tapped row. A phone-number row (kind 7) dials the number and copies it to the clipboard. An
 * email row (kind 1) opens email composition addressed to it. A call-log row (kind 13) opens the
 * call detail screen directly when only one number fits, or opens the number-picking dialog in
 * mode 1 when several numbers have logged calls. Taps also report analytics events.
 */
package com.evrotia.gopim.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.calllog.CallDetailActivity;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.util.ContactActionHelper;
import com.evrotia.gopim.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

class ContactItemClickListener2 implements AdapterView.OnItemClickListener {

    final ContactDetailActivity activity;

    ContactItemClickListener2(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's header views count in the tapped position but not in the adapter, so they are
        // subtracted: with one header, position 3 becomes adapter item 2.
        ContactRow row = (ContactRow) activity.contactsAdapter.getItem(position
                - activity.contactsListView.getHeaderViewsCount());
        if (row != null) {
            switch (row.kind) {
                case 7: // phone number
                    ContactActionHelper.getInstance(GOPimApp.getInstances()).dial(row.data);
                    ViewUtils.copyToClipboard(row.data);
                    AnalyticsTracker.trackEvent("联系人详情", "手机号码点击", null, 0);
                    break;

                case 13: // call log
                    if (null != activity.callItems) {
                        // With several numbers, only those for which the call-log data reports at
                        // least one call are offered.
                        if (activity.callItems.size() > 1) {

                            List<ContactRow> availableCallLogsRows = new ArrayList<ContactRow>();
                            for (ContactRow contactRow : (List<ContactRow>) activity.callItems) {
                                if (ContactDataManager.getInstance()
                                        .countCallLogs(contactRow.data) > 0) {
                                    availableCallLogsRows.add(contactRow);
                                }
                            }

                            // A single number with logged calls skips the dialog and opens its
                            // call detail directly. The number goes under both number extras, and
                            // the contact's display text is added only when present.
                            if (availableCallLogsRows.size() == 1) {
                                ContactRow contactRow = availableCallLogsRows.get(0);
                                Intent myIntent = new Intent(activity, CallDetailActivity.class);
                                myIntent.putExtra("phone_number", contactRow.data);
                                myIntent.putExtra("num_key", contactRow.data);
                                if (activity.contact.primaryItem != null && activity.contact.primaryItem.data != null) {
                                    myIntent.putExtra("phone_name", activity.contact.primaryItem.data);
                                }
                                activity.startActivity(myIntent);
                                break;
                            } else {
                                // Otherwise the user picks among the numbers, and mode 1 makes the
                                // dialog open the call detail for the picked number.
                                new SelectCallsDialogFragment(activity, availableCallLogsRows, 1)
                                        .show(activity.getSupportFragmentManager(), "select calls");
                            }
                        } else {
                            // A contact with a single number opens its call detail without
                            // checking its call count.
                            ContactRow contactRow = (ContactRow) activity.callItems.get(0);
                            if (null != contactRow) {
                                Intent myIntent = new Intent(activity, CallDetailActivity.class);
                                myIntent.putExtra("phone_number", contactRow.data);
                                myIntent.putExtra("num_key", contactRow.data);
                                if (activity.contact.primaryItem != null && activity.contact.primaryItem.data != null) {
                                    myIntent.putExtra("phone_name", activity.contact.primaryItem.data);
                                }
                                activity.startActivity(myIntent);
                            }
                        }
                    }
                    AnalyticsTracker.trackEvent("联系人详情", "通话记录查询", null, 0);
                    break;

                case 1: // email
                    ContactActionHelper.getInstance(activity).sendEmail(
                            new String[]{row.data}, null, "", "", null);
                    AnalyticsTracker.trackEvent("联系人详情", "邮件点击", null, 0);
                    break;
            }
        }
    }
}
