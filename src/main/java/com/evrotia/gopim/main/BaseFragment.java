/*
 * Common base for the app's fragments, so hosting code can call the dial pad, selection, delete,
 * back and update hooks on whichever fragment is current without knowing its type. Optional hooks
 * do nothing by default. Menu preparation, back handling, padding and edit state must be supplied
 * by each subclass.
 */
package com.evrotia.gopim.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Menu;

public abstract class BaseFragment extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onResumeSync() {

	}

	protected abstract boolean onPrepareOptionsMenuSyn(Menu menu);

	public void onDelectBtnClick() {

	}

	public void onSelectBtnClick(boolean selected) {

	}

	public void onDialBtnClick() {

	}

	public void onDialPadUpClick() {

	}

	public void onDialPadDownClick() {

	}

	public void onDialCallOutClick() {

	}

	public void onDialDelNumClick() {

	}

	public void onDialDelNumLongClick() {

	}

	public void handleMessage(Message msg) {

	}

	public void restoreUI()
	{

	}

	public abstract void onBackPressed();

	public void createNewAccount()
	{

	}

	public void update() {

	}

	public abstract void setWholeViewPadding(int padding);

	public abstract boolean isEditState();
}
