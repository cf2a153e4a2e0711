/*
 * Shows a themed progress bar with a cancel button, and accepts progress values before its view
 * exists. Early values wait in the pending fields until onCreateView builds the bar; later calls
 * go straight to the bar. The cancel button and the teardown of the view both report to
 * listener.onDismiss. owner and listener are assigned from outside and must be set before the view
 * is created.
 */
package com.evrotia.gopim.contacts;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.callback.ProgressDialogCallback;

class ProgressDialog2 extends DialogFragment
{
	private Button cancelButton;
	LinearLayout headLayout;
	ContactsFragment owner;
	/**
	 * Held until the bar exists; 0 or less leaves the layout's own maximum.
	 */
	private int pendingMax;
	private int pendingProgress;
	/**
	 * Both held values are applied: with pendingProgressValue 3 and pendingProgress 2, the bar
	 * opens at 5.
	 */
	private int pendingProgressValue;
	private ProgressBar progressBar;
	ProgressDialogCallback listener;
	private boolean shown;
	private int titleResId;
	private TextView titleView;

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setStyle(DialogFragment.STYLE_NO_TITLE, com.evrotia.gopim.R.style.dialog);
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
	{
		View view = layoutinflater.inflate(com.evrotia.gopim.R.layout.progress_dialog, viewgroup, false);
		headLayout = (LinearLayout)view.findViewById(com.evrotia.gopim.R.id.dialog_head_ly);
		owner.mainActivity.mThemeManager.applyThemeResource(headLayout, owner.getThemeResource(ResourceKeys.dialogHeadBg));
		progressBar = (ProgressBar)view.findViewById(com.evrotia.gopim.R.id.progressbar);
		if (pendingMax > 0)
		{
			progressBar.setMax(pendingMax);
		}
		progressBar.setProgress(pendingProgressValue);
		progressBar.incrementProgressBy(pendingProgress);
		// Reset so a rebuilt view does not add the same increments again.
		pendingProgress = 0;
		titleView = (TextView)view.findViewById(com.evrotia.gopim.R.id.title);
		titleView.setText(titleResId);
		cancelButton = (Button)view.findViewById(com.evrotia.gopim.R.id.cancel);
		owner.mainActivity.mThemeManager.applyThemeResource(cancelButton, owner.getThemeResource(ResourceKeys.dialogButtonSelector));
		cancelButton.setOnClickListener(new ProgressCancelListener(this));
		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// setProgress writes to the bar only between onStart and onStop; at other times the value
		// waits for the next onCreateView.
		shown = true;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		shown = false;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Runs on every teardown of the view, so a SimImportThread2 callback stops its import when
		// the dialog goes away.
		listener.onDismiss();
	}

	public void setProgress(int i)
	{
		if (shown)
		{
			progressBar.setProgress(i);
			return;
		} else
		{
			pendingProgressValue = i;
			return;
		}
	}

	public void setMax(int i)
	{
		if (progressBar != null)
		{
			progressBar.setMax(i);
			return;
		} else
		{
			pendingMax = i;
			return;
		}
	}

	public void incrementProgress(int i)
	{
		if (progressBar != null)
		{
			progressBar.incrementProgressBy(i);
			return;
		} else
		{
			pendingProgress = pendingProgress + i;
			return;
		}
	}
}
