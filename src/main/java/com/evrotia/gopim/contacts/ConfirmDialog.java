/*
 * Shows a themed two-button confirmation dialog whose title and body come from string resource
 * ids, tied to a contacts fragment. The fragment link is kept as the target fragment, and the ids
 * and dialogType are kept in the saved state, so a dialog the system rebuilds gets both back in
 * onCreate. Cancel only dismisses. Confirm is handled by ConfirmDialogSureListener, which reads
 * dialogType to decide what runs before the dismiss.
 */
package com.evrotia.gopim.contacts;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.gopim.theme.ResourceKeys;

public class ConfirmDialog extends DialogFragment
{
	Button cancelButton;
	TextView contentView;
	int contentResId;
	LinearLayout headLayout;
	ContactsFragment owner;
	Button sureButton;
	TextView titleView;
	int titleResId;
	/**
	 * Read by the confirm listener: the value 5 makes it open the owner's searching dialog first,
	 * and other values only dismiss.
	 */
	int dialogType;

	/**
	 * Used by the fragment manager to recreate the dialog; owner and the ids are then filled in by
	 * onCreate.
	 */
	public ConfirmDialog()
	{
	}

	/**
	 * titleResId and contentResId must be valid string resource ids. They are resolved only when the view is built.
	 */
	public ConfirmDialog(ContactsFragment fragment, int titleResId, int contentResId, int dialogType)
	{
		owner = fragment;
		this.titleResId = titleResId;
		this.contentResId = contentResId;
		this.dialogType = dialogType;
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// A freshly built dialog registers its owner as target fragment, while a recreated one,
		// whose owner is null, reads it back from there.
		if (owner == null)
		{
			owner = (ContactsFragment)getTargetFragment();
		}
		else
		{
			setTargetFragment(owner, 0);
		}
		// bundle is non-null only on recreation, when the constructor values were never set and
		// are still zero.
		if (bundle != null)
		{
			titleResId = bundle.getInt("titleResId");
			contentResId = bundle.getInt("contentResId");
			dialogType = bundle.getInt("dialogType");
		}
		// Only the inflated header shows a title.
		setStyle(DialogFragment.STYLE_NO_TITLE, com.evrotia.gopim.R.style.dialog);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		bundle.putInt("titleResId", titleResId);
		bundle.putInt("contentResId", contentResId);
		bundle.putInt("dialogType", dialogType);
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
	{
		View view = layoutinflater.inflate(com.evrotia.gopim.R.layout.del_con_dialog, viewgroup, false);
		headLayout = (LinearLayout)view.findViewById(com.evrotia.gopim.R.id.dialog_head_ly);
		// Theme lookups go through owner, so this relies on onCreate having resolved it for both
		// construction paths.
		owner.mainActivity.mThemeManager.applyThemeResource(headLayout, owner.getThemeResource(ResourceKeys.dialogHeadBg));
		titleView = (TextView)view.findViewById(com.evrotia.gopim.R.id.title);
		titleView.setText(getActivity().getString(titleResId));
		contentView = (TextView)view.findViewById(com.evrotia.gopim.R.id.content);
		contentView.setText(getActivity().getString(contentResId));
		cancelButton = (Button)view.findViewById(com.evrotia.gopim.R.id.cancel);
		cancelButton.setOnClickListener(new ConfirmDialogCancelListener(this));
		sureButton = (Button)view.findViewById(com.evrotia.gopim.R.id.sure);
		owner.mainActivity.mThemeManager.applyThemeResource(sureButton, owner.getThemeResource(ResourceKeys.dialogButtonSelector));
		owner.mainActivity.mThemeManager.applyThemeResource(cancelButton, owner.getThemeResource(ResourceKeys.dialogButtonSelector));
		sureButton.setOnClickListener(new ConfirmDialogSureListener(this));
		return view;
	}
}
