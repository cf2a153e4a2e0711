/*
 * Dialog that lists the device's ringtones with radio buttons so a ringtone can be chosen for the
 * current group. Its header and buttons are themed through the host activity's theme manager.
 * RingtoneItemClickListener writes the chosen URI into selectedUri, RingtoneSaveListener starts
 * saving it, and RingtoneCancelListener just closes the dialog.
 */
package com.evrotia.gopim.group;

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
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.util.ViewUtils;

/**
 * 选择Ringtone得dialog
 */
public class RingtoneDialogFragment extends DialogFragment {

    private TextView titleView;
    private Button cancelButton;
    private ListView listView;
    private Button sureButton;
    LinearLayout headLayout;
    RingtoneListAdapter adapter;
    /**
     * The adapter reads this when the view is built to pick the initial check, and each selection
     * updates it. When it is null, the adapter checks the first row, and SaveRingtoneTask stores
     * whatever it holds.
     */
    Uri selectedUri;

    GroupDetailActivity activity;

    RingtoneDialogFragment(GroupDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Public no-argument constructor the framework uses to recreate the fragment; onCreate then
     * fills in activity.
     */
    public RingtoneDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces the constructor's reference on every creation, so the host must be a
        // GroupDetailActivity or the cast throws.
        activity = (GroupDetailActivity) getActivity();
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_dialog, container, false);
        headLayout = (LinearLayout) view.findViewById(R.id.dialog_head_ly);
        activity.mThemeManager.applyTheme(headLayout, activity.getDrawable(ResourceKeys.dialogHeadBg));
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(getActivity().getString(R.string.select_ringtone));
        listView = (ListView) view.findViewById(R.id.dialog_listview);
        listView.setSelector(activity.getDrawable(ResourceKeys.listItemBgSelector));
        adapter = new RingtoneListAdapter(this, getActivity(),
                ViewUtils.getRingtoneList(RingtoneManager.TYPE_RINGTONE), selectedUri);
        listView.setAdapter(adapter);
        ViewUtils.applyListStyle(listView);
        listView.setOnItemClickListener(new RingtoneItemClickListener(this));
        cancelButton = (Button) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new RingtoneCancelListener(this));
        sureButton = (Button) view.findViewById(R.id.sure);
        activity.mThemeManager.applyTheme(sureButton, activity.getDrawable(ResourceKeys.dialogButtonSelector));
        activity.mThemeManager.applyTheme(cancelButton,
                activity.getDrawable(ResourceKeys.dialogButtonSelector));
        sureButton.setOnClickListener(new RingtoneSaveListener(this));
        return view;
    }
}
