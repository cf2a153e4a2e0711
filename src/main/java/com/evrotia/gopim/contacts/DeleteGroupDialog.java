/*
 * Asks for confirmation before the groups selected in a ContactsFragment are deleted, in a themed
 * dialog with cancel and confirm buttons. The owner passed to the constructor becomes the target
 * fragment in onCreate, and a dialog rebuilt by the fragment manager gets it back from there.
 * DeleteGroupConfirmListener handles confirmation and reads the shared selection at that moment.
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

public class DeleteGroupDialog extends DialogFragment
{
	Button cancelButton;
	LinearLayout headLayout;
	ContactsFragment owner;
	Button sureButton;

	public DeleteGroupDialog()
	{
	}

	DeleteGroupDialog(ContactsFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// Only a dialog recreated through the no-argument constructor reaches this with a null
		// owner.
		if (owner == null)
		{
			owner = (ContactsFragment)getTargetFragment();
		}
		else
		{
			setTargetFragment(owner, 0);
		}
		setStyle(DialogFragment.STYLE_NO_TITLE, com.evrotia.gopim.R.style.dialog);
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
	{
		View view = layoutinflater.inflate(com.evrotia.gopim.R.layout.del_group_dialog, viewgroup, false);
		headLayout = (LinearLayout)view.findViewById(com.evrotia.gopim.R.id.dialog_head_ly);
		// Needs the owner's activity and theme, so onCreate must have resolved owner first.
		owner.mainActivity.mThemeManager.applyThemeResource(headLayout, owner.getThemeResource(ResourceKeys.dialogHeadBg));
		cancelButton = (Button)view.findViewById(com.evrotia.gopim.R.id.cancel);
		cancelButton.setOnClickListener(new DeleteGroupCancelListener(this));
		sureButton = (Button)view.findViewById(com.evrotia.gopim.R.id.sure);
		owner.mainActivity.mThemeManager.applyThemeResource(sureButton, owner.getThemeResource(ResourceKeys.dialogButtonSelector));
		owner.mainActivity.mThemeManager.applyThemeResource(cancelButton, owner.getThemeResource(ResourceKeys.dialogButtonSelector));
		sureButton.setOnClickListener(new DeleteGroupConfirmListener(this));
		return view;
	}
}
