/*
 * Shows a titleless dialog for editing the current group's name, prefilled from the activity's
 * groupName with all text selected. onCreateView builds and themes the views through the
 * activity's theme manager and wires the cancel and confirm buttons to their listeners. The soft
 * keyboard is requested 200 ms after the view is built and hidden again in dismiss, and both
 * buttons close the dialog through dismiss. The host activity must be a GroupDetailActivity.
 */
package com.evrotia.gopim.group;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrotia.gopim.R;
import com.evrotia.gopim.theme.ResourceKeys;

public class RenameGroupDialog extends DialogFragment {
    LinearLayout headLayout;

    Button cancelButton;

    Button sureButton;

    EditText nameInput;

    GroupDetailActivity activity;

    public RenameGroupDialog() {
        super();
    }

    RenameGroupDialog(GroupDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This replaces any activity given to the package constructor. When the framework
        // re-creates the fragment through the public no-arg constructor, this is the only place
        // that sets activity, and the cast fails for any other host.
        this.activity = (GroupDetailActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void dismiss() {
        // nameInput is assigned only in onCreateView, so dismiss must not run before the view has
        // been created.
        InputMethodManager imm = (InputMethodManager) nameInput.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        super.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rename_group_dialog, container, false);
        headLayout = (LinearLayout) view.findViewById(R.id.dialog_head_ly);
        // onCreateView reads mThemeManager and groupName from activity, so onAttach or the
        // constructor must have set it before this point.
        activity.mThemeManager.applyDrawable(headLayout,
                activity.getDrawable(ResourceKeys.dialogHeadBg));
        cancelButton = (Button) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        sureButton = (Button) view.findViewById(R.id.sure);
        activity.mThemeManager.applyDrawable(sureButton,
                activity.getDrawable(ResourceKeys.dialogButtonSelector));
        activity.mThemeManager.applyDrawable(cancelButton,
                activity.getDrawable(ResourceKeys.dialogButtonSelector));
        sureButton.setOnClickListener(new RenameSureClickListener(this));
        nameInput = (EditText) view.findViewById(R.id.new_group_name);
        nameInput.setText(activity.groupName);
        nameInput.selectAll();
        // ShowKeyboardRunnable reads nameInput, which is assigned just above, so this post must
        // stay after that assignment.
        new Handler().postDelayed(new ShowKeyboardRunnable(this), 200);
        return view;
    }
}
