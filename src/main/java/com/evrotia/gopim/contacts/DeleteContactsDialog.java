/*
 * Asks the user to confirm deleting the contacts selected in a ContactsFragment, in a themed
 * dialog with cancel and confirm buttons. The owner is held directly and also as target fragment,
 * so a dialog recreated through the no-argument constructor reads it back in onCreate. It keeps no
 * list of its own; the contacts to delete are read from ContactsFragment's shared selection when
 * confirm is tapped.
 */
package com.evrotia.gopim.contacts;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evrotia.gopim.theme.ResourceKeys;

public class DeleteContactsDialog extends DialogFragment
{
	Button cancelButton;
	LinearLayout headLayout;
	ContactsFragment owner;
	Button sureButton;

	/**
	 * Used by the fragment manager on recreation; owner stays null until onCreate fills it.
	 */
	public DeleteContactsDialog()
	{
	}

	DeleteContactsDialog(ContactsFragment fragment)
	{
		owner = fragment;
		// Kept by the fragment manager, so a restored dialog finds its fragment again in onCreate.
		setTargetFragment(fragment, 0);
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		if (owner == null)
		{
			owner = (ContactsFragment)getTargetFragment();
		}
		setStyle(DialogFragment.STYLE_NO_TITLE, com.evrotia.gopim.R.style.dialog);
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
	{
		View view = layoutinflater.inflate(com.evrotia.gopim.R.layout.del_con_dialog, viewgroup, false);
		headLayout = (LinearLayout)view.findViewById(com.evrotia.gopim.R.id.dialog_head_ly);
		// Theming reads the owner's activity, so onCreate must have set owner before the view is
		// built.
		owner.mainActivity.mThemeManager.applyThemeResource(headLayout, owner.getThemeResource(ResourceKeys.dialogHeadBg));
		cancelButton = (Button)view.findViewById(com.evrotia.gopim.R.id.cancel);
		cancelButton.setOnClickListener(new DeleteContactsCancelListener(this));
		sureButton = (Button)view.findViewById(com.evrotia.gopim.R.id.sure);
		owner.mainActivity.mThemeManager.applyThemeResource(sureButton, owner.getThemeResource(ResourceKeys.dialogButtonSelector));
		owner.mainActivity.mThemeManager.applyThemeResource(cancelButton, owner.getThemeResource(ResourceKeys.dialogButtonSelector));
		sureButton.setOnClickListener(new DeleteContactsConfirmListener(this));
		return view;
	}
}
