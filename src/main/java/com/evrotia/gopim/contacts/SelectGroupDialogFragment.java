/*
 * Shows a checkbox list of all groups for assigning the contact to groups. The list starts with
 * the contact's current group ids checked. Item clicks toggle entries in selectedGroupIds, confirm
 * writes the names and saves through SelectGroupConfirmListener, and cancel only closes the
 * dialog. The fragment holds the shared state: the adapter, the item listener and the confirm
 * listener all reach the activity, the selection and the target row through its fields.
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

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.adapter.ContactDetailHolder;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分组的对话框
 */
public class SelectGroupDialogFragment extends DialogFragment {

    ContactDetailActivity activity;

    private ListView listView;
    GroupListAdapter2 adapter;
    /**
     * View holder of the tapped group row, whose text the confirm listener replaces with the
     * chosen names. It is null after recreation.
     */
    ContactDetailHolder groupTag;
    LinearLayout headLayout;
    List selectedGroupIds; // 当前选中的分组Id列表
    private Button sureButton;
    private Button cancelButton;

    /**
     * Used by the framework on recreation; onCreate then closes the dialog because groupTag is
     * unset.
     */
    public SelectGroupDialogFragment() {
    }

    public SelectGroupDialogFragment(ContactDetailActivity activity, ContactDetailHolder groupTag) {
        this.activity = activity;
        this.groupTag = groupTag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = (ContactDetailActivity) getActivity();
        }
        // Restored after the screen was recreated: the row to write the groups into is gone.
        if (groupTag == null) {
            dismiss();
        }

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.listview_dialog, container, false);

        headLayout = (LinearLayout) view.findViewById(R.id.dialog_head_ly);
        activity.mThemeManager.setViewBackground(headLayout,
                activity.getDrawable(ResourceKeys.dialogHeadBg));

        // The selection is recreated each time the view is built. It must exist before the
        // adapter, whose constructor adds the initially checked ids to it.
        selectedGroupIds = new ArrayList();
        listView = (ListView) view.findViewById(R.id.dialog_listview);
        // activity.groupIds seeds the checked boxes, and the confirm listener replaces its
        // contents.
        adapter = new GroupListAdapter2(SelectGroupDialogFragment.this, getActivity(), activity.getGroups(),
                activity.groupIds);
        listView.setAdapter(adapter);
        ViewUtils.applyListStyle(listView);
        listView.setOnItemClickListener(new SelectGroupItemClickListener(SelectGroupDialogFragment.this));

        cancelButton = (Button) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new SelectGroupCancelListener(SelectGroupDialogFragment.this));

        sureButton = (Button) view.findViewById(R.id.sure);
        activity.mThemeManager.setViewBackground(sureButton,
                activity.getDrawable(ResourceKeys.dialogButtonSelector));
        activity.mThemeManager.setViewBackground(cancelButton,
                activity.getDrawable(ResourceKeys.dialogButtonSelector));

        sureButton.setOnClickListener(new SelectGroupConfirmListener(SelectGroupDialogFragment.this));

        return view;
    }
}
