/*
 * Dialog that lets the user pick a ringtone for the contact shown in ContactDetailActivity.
 * onCreate seeds the title from the activity's current path, and onCreateView builds the list with
 * the current Uri preselected and wires three listeners. Those listeners share the package-private
 * fields: item clicks write ringtoneUri and ringtoneTitle, the confirm button copies them back
 * into the activity and the contact data, and cancel only dismisses.
 */
package com.evrotia.gopim.contacts;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.adapter.ContactDetailHolder;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.util.ViewUtils;

public class RingtoneDialogFragment extends DialogFragment {
    RingtoneListAdapter adapter;
    String ringtoneTitle;
    Uri ringtoneUri;
    ContactDetailActivity activity;
    ContactDetailHolder holder;
    private TextView titleText;
    private ListView listView;
    private Button cancelButton;
    private Button sureButton;
    LinearLayout headLayout;

    /**
     * Used when the system recreates the dialog; activity is then taken from getActivity() in
     * onCreate and holder stays null.
     */
    public RingtoneDialogFragment() {
    }

    public RingtoneDialogFragment(
            ContactDetailActivity contactDetailActivity, ContactDetailHolder viewHolder) {
        activity = contactDetailActivity;
        holder = viewHolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a ContactDetailActivity, otherwise this cast throws ClassCastException.
        if (activity == null) {
            activity = (ContactDetailActivity) getActivity();
        }
        setStyle(STYLE_NO_TITLE, R.style.dialog);
        // A null path means no ringtone; this title is what the confirm button writes to the row
        // if the user confirms without tapping a row.
        if (activity.path == null) {
            ringtoneTitle = getString(R.string.ring_none);
        } else {
            ringtoneTitle = ViewUtils.getRingtoneTitle(activity.path);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_dialog, container, false);
        headLayout = (LinearLayout) view.findViewById(R.id.dialog_head_ly);
        activity.mThemeManager.applyBackground(headLayout, activity.getDrawable(ResourceKeys.titleBarBg));
        titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText(getActivity().getString(R.string.select_ringtone));
        listView = (ListView) view.findViewById(R.id.dialog_listview);
        listView.setSelector(activity.getDrawable(ResourceKeys.listItemBgSelector));
        // ringtoneUri starts as the current ringtone, so confirming without a pick keeps it; the
        // adapter receives it to mark the matching row.
        if (activity.path == null) {
            ringtoneUri = null;
        } else {
            ringtoneUri = Uri.parse(activity.path);
        }
        adapter = new RingtoneListAdapter(this, getActivity(), ViewUtils
                .getRingtoneList(RingtoneManager.TYPE_RINGTONE), ringtoneUri);
        listView.setAdapter(adapter);
        ViewUtils.fixListViewHeight(listView);
        listView.setOnItemClickListener(new RingtoneItemClickListener(this));
        cancelButton = (Button) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new RingtoneCancelClickListener(this));
        activity.mThemeManager.applyBackground(cancelButton, activity.getDrawable(ResourceKeys.dialogButtonSelector));
        sureButton = (Button) view.findViewById(R.id.sure);
        activity.mThemeManager.applyBackground(sureButton, activity.getDrawable(ResourceKeys.dialogButtonSelector));
        sureButton.setOnClickListener(new RingtoneSureClickListener(this));
        return view;
    }
}
