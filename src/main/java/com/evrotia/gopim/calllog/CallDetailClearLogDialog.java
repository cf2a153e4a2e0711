/*
 * Builds the confirmation dialog for deleting selected call-detail entries. It inflates the
 * clear_log_dialog layout and themes the header and both buttons through the activity's theme
 * manager. It then wires cancel and confirm to the two listener classes, which reach the activity
 * through this fragment's activity field. The activity comes from the package constructor, or from
 * the host when the no-argument constructor was used.
 */
package com.evrotia.gopim.calllog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evrotia.gopim.R;
import com.evrotia.gopim.theme.ResourceKeys;

public class CallDetailClearLogDialog extends DialogFragment {
    CallDetailActivity activity;

    public CallDetailClearLogDialog() {
        super();
    }

    CallDetailClearLogDialog(CallDetailActivity activity){
        super();
        this.activity = activity;
    }

    LinearLayout headLayout;
    Button cancelButton;
    Button sureButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-argument constructor leaves activity null, so it is taken from the host, which
        // must be a CallDetailActivity or the cast fails.
        if (activity == null) {
            activity = (CallDetailActivity) getActivity();
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.clear_log_dialog, null);

        headLayout = (LinearLayout) view.findViewById(R.id.dialog_head_ly);
        activity.mThemeManager.applyThemeDrawable(headLayout, activity.getDrawable(ResourceKeys.dialogTitleBg));

        cancelButton = (Button) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new CallDetailClearLogCancelListener(this));

        sureButton = (Button) view.findViewById(R.id.sure);
        activity.mThemeManager.applyThemeDrawable(sureButton, activity.getDrawable(ResourceKeys.dialogButtonSelector));
        activity.mThemeManager.applyThemeDrawable(cancelButton, activity.getDrawable(ResourceKeys.dialogButtonSelector));

        sureButton.setOnClickListener(new CallDetailClearLogSureListener(this));
        // A plain Dialog in the dialog style is returned, so the inflated layout must be set as
        // its content.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);

        dialog.setContentView(view);
        return dialog;
    }
}
