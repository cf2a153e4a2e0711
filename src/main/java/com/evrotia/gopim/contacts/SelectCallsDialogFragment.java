/*
 * Shows a dialog listing phone numbers, titled with the contact's primary item text, and lets the
 * user pick one. The creating code passes the detail activity, the numbers and a mode. The list's
 * click listener reads the mode to decide whether a pick copies, messages or opens the call
 * detail, then closes the dialog. The header and button take backgrounds from the activity's theme
 * manager, so the host must be a ContactDetailActivity.
 */
package com.evrotia.gopim.contacts;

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

import java.util.List;

/**
 * 选择电话号码对话框
 */
public class SelectCallsDialogFragment extends DialogFragment {

    ContactDetailActivity activity;

    private List calls;
    private ListView listView;
    private SelectCallsAdapter adapter;
    private Button cancelButton;
    /**
     * Read by SelectCallsItemClickListener: 2 copies, 3 messages, and any other value opens the
     * call detail.
     */
    int mode;
    LinearLayout headLayout;
    private TextView titleText;

    /**
     * The framework recreates fragments through this empty constructor, which leaves activity and
     * calls unset.
     */
    public SelectCallsDialogFragment() {
    }

    public SelectCallsDialogFragment(ContactDetailActivity activity, List calls, int mode) {
        this.activity = activity;
        this.calls = calls;
        this.mode = mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the activity comes from the fragment's host, and the cast fails unless
        // that host is a ContactDetailActivity.
        if (activity == null) {
            activity = (ContactDetailActivity) getActivity();
        }
        // Restored after the screen was recreated: the numbers to choose from are gone.
        if (calls == null) {
            dismiss();
        }

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.select_calls_dialog, container, false);

        headLayout = (LinearLayout) view.findViewById(R.id.dialog_head_ly);
        activity.mThemeManager.setViewBackground(headLayout,
                activity.getDrawable(ResourceKeys.dialogHeadBg));

        titleText = (TextView) view.findViewById(R.id.title);
        if (null != activity.contact) {
            titleText.setText(activity.contact.primaryItem.data);
        }

        listView = (ListView) view.findViewById(R.id.dialog_listview);
        listView.setSelector(activity.getDrawable(ResourceKeys.listItemBgSelector));
        // The adapter and the click listener both keep this fragment and reach the activity and
        // mode through it.
        adapter = new SelectCallsAdapter(SelectCallsDialogFragment.this, getActivity(), calls);
        listView.setAdapter(adapter);
        ViewUtils.applyListStyle(listView);
        listView.setOnItemClickListener(new SelectCallsItemClickListener(SelectCallsDialogFragment.this));

        cancelButton = (Button) view.findViewById(R.id.cancel);
        activity.mThemeManager.setViewBackground(cancelButton,
                activity.getDrawable(ResourceKeys.dialogButtonSelector));
        cancelButton.setOnClickListener(new DismissOnClickListener(SelectCallsDialogFragment.this));

        return view;
    }

}
