/*
 * Add-group dialog fragment: onCreateView inflates the layout, applies theme drawables to the
 * header and both buttons, and wires the cancel, confirm and name-field click listeners. It then
 * posts a delayed task that raises the soft keyboard for the name field. Closing through dismiss
 * always hides the keyboard first.
 */
package com.evrotia.gopim.main;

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

/**
 * 主界面上，添加分组的Dialog
 */
public class AddGroupDialog extends DialogFragment {
    LinearLayout headLayout;
    Button sureButton;
    Button cancelButton;
    EditText groupNameInput;
    MainActivity activity;

    /**
     * No-argument constructor for the fragment framework; when it is used, activity stays null
     * until onCreate fills it from getActivity().
     */
    public AddGroupDialog() {
    }

    AddGroupDialog(MainActivity parent) {
        activity = parent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers the framework-created instance; the MainActivity constructor sets activity
        // directly and skips this lookup.
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }
        // 设置dialog style
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void dismiss() {
        // Reads groupNameInput, which is assigned in onCreateView, so dismiss must only be called
        // after the view has been created.
        InputMethodManager imm = (InputMethodManager) groupNameInput.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(groupNameInput.getWindowToken(), 0);
        super.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.add_group_dialog, container, false);
        headLayout = (LinearLayout) contentView.findViewById(R.id.dialog_head_ly);
        // Theme drawables come from the activity's theme manager, so activity must be non-null
        // here; onCreate runs before onCreateView and guarantees that.
        activity.mThemeManager.applyDrawable(headLayout,
                activity.getDrawable(ResourceKeys.dialogHeadBg));

        cancelButton = (Button) contentView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        sureButton = (Button) contentView.findViewById(R.id.sure);

        activity.mThemeManager.applyDrawable(sureButton,
                activity.getDrawable(ResourceKeys.dialogButtonSelector));
        activity.mThemeManager.applyDrawable(cancelButton,
                activity.getDrawable(ResourceKeys.dialogButtonSelector));

        sureButton.setOnClickListener(new SureClickListener(this));
        groupNameInput = (EditText) contentView.findViewById(R.id.new_group_name);
        groupNameInput.setOnClickListener(new GroupNameClickListener(this));

        // Delayed by 200 ms so the keyboard request runs after the returned view is attached; the
        // runnable reads groupNameInput and the activity, both set by this point.
        new Handler().postDelayed(new ShowKeyboardRunnable(this), 200);
        return contentView;
    }
}
