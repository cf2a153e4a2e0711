/*
 * When run, makes the owner's centerAlphaText view invisible while keeping its space in the
 * layout.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

final class HideViewRunnable
	implements Runnable
{
	final ContactsFragment owner;

	HideViewRunnable(ContactsFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public void run()
	{
		owner.centerAlphaText.setVisibility(View.INVISIBLE);
	}
}
