package com.evrotia.gopim.contacts;

final class HideViewRunnable
	implements Runnable
{
	final ContactsFragment owner;

	HideViewRunnable(ContactsFragment contactsfragment)
	{
		owner = contactsfragment;
	}

	@Override
	public void run()
	{
		// 4 is View.INVISIBLE, so the view keeps its layout space.
		owner.centerAlphaText.setVisibility(4);
	}
}
