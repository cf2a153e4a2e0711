/*
 * Shows a message in a themed dialog with a single OK button. It is used for the outcome of a SIM
 * import. The message survives recreation through the saved state, and the owning fragment through
 * the target fragment link.
 */
package com.evrotia.gopim.contacts;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.gopim.theme.ResourceKeys;

public class ResultDialog extends DialogFragment
{
	LinearLayout headLayout;
	ContactsFragment owner;
	String message;
	TextView messageView;
	Button sureButton;

	/**
	 * Used by the fragment manager when recreating; onCreate refills owner and message.
	 */
	public ResultDialog()
	{
	}

	public ResultDialog(ContactsFragment fragment, String message)
	{
		owner = fragment;
		this.message = message;
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		if (owner == null)
		{
			owner = (ContactsFragment)getTargetFragment();
		}
		else
		{
			setTargetFragment(owner, 0);
		}
		if (bundle != null)
		{
			message = bundle.getString("message");
		}
		// The layout's header takes the title's place.
		setStyle(DialogFragment.STYLE_NO_TITLE, com.evrotia.gopim.R.style.dialog);
	}

	/** Shown when an import's result arrives, also when the screen has been left meanwhile. */
	@Override
	public void show(FragmentManager manager, String tag)
	{
		// Committing with state loss allowed avoids an exception after the activity saved its
		// state, at the cost of the dialog possibly not being restored later.
		manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		bundle.putString("message", message);
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
	{
		View view = layoutinflater.inflate(com.evrotia.gopim.R.layout.dialog_result, viewgroup, false);
		headLayout = (LinearLayout)view.findViewById(com.evrotia.gopim.R.id.dialog_head_ly);
		owner.mainActivity.mThemeManager.applyThemeResource(headLayout, owner.getThemeResource(ResourceKeys.dialogHeadBg));
		messageView = (TextView)view.findViewById(com.evrotia.gopim.R.id.content);
		messageView.setText(message);
		sureButton = (Button)view.findViewById(com.evrotia.gopim.R.id.sure);
		owner.mainActivity.mThemeManager.applyThemeResource(sureButton, owner.getThemeResource(ResourceKeys.dialogButtonSelector));
		sureButton.setOnClickListener(new ResultDialogOkListener(this));
		return view;
	}
}
