package com.evrotia.gopim.calllog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evrotia.gopim.theme.ResourceKeys;

/**
 * Asks for confirmation before deleting the selected call log entries. Its content is built in
 * onCreateView.
 */
public class CallLogClearDialog extends DialogFragment{
	CallLogFragment owner;

    public CallLogClearDialog(){
        super();
    }

    CallLogClearDialog(CallLogFragment owner){
        super();
        this.owner = owner;
        // Kept by the fragment manager, so a restored dialog finds its fragment again in onCreate.
        setTargetFragment(owner, 0);
    }

    LinearLayout headLayout;
    Button cancelButton;
    Button sureButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (owner == null) {
            // Restored after the screen was recreated: the new fragment has lost the selection, so
            // there is nothing left to clear. The view below still needs the fragment's theme.
            owner = (CallLogFragment) getTargetFragment();
            dismiss();
        }
        // The style must be set here in onCreate, before the dialog is created, or it has no
        // effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, com.evrotia.gopim.R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment places the returned view in its dialog
        // itself.
        View theView = inflater.inflate(com.evrotia.gopim.R.layout.clear_log_dialog, container, false);

        headLayout = (LinearLayout)theView.findViewById(com.evrotia.gopim.R.id.dialog_head_ly);
        // Header and buttons take theme drawables for the given resource keys, so the dialog
        // follows the current theme.
        owner.mainActivity.mThemeManager.applyThemeDrawable(headLayout, owner.getThemeDrawable(ResourceKeys.dialogTitleBg));

        cancelButton = (Button) theView.findViewById(com.evrotia.gopim.R.id.cancel);
        cancelButton.setOnClickListener(new CallLogClearDialogCancelListener(this));

        sureButton = (Button) theView.findViewById(com.evrotia.gopim.R.id.sure);
        owner.mainActivity.mThemeManager.applyThemeDrawable(sureButton, owner.getThemeDrawable(ResourceKeys.dialogButtonSelector));
        owner.mainActivity.mThemeManager.applyThemeDrawable(cancelButton, owner.getThemeDrawable(ResourceKeys.dialogButtonSelector));

        sureButton.setOnClickListener(new CallLogClearDialogSureListener(this));

        return theView;
    }
}
