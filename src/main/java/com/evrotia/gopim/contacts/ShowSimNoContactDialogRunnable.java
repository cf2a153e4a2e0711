/*
 * Posted to the UI thread to show a ConfirmDialog of type 0, whose confirm button only dismisses
 * it, with the given title and message.
 */
package com.evrotia.gopim.contacts;

class ShowSimNoContactDialogRunnable
	implements Runnable
{
	final ContactsFragment owner;
	private final int titleResId;
	private final int contentResId;

	public ShowSimNoContactDialogRunnable(ContactsFragment fragment, int titleResId, int contentResId)
	{
		owner = fragment;
		this.titleResId = titleResId;
		this.contentResId = contentResId;
	}

	@Override
	public void run()
	{
		// Exceptions from show, such as a commit after the state was saved, are printed instead of
		// thrown.
		try
		{
			(new ConfirmDialog(owner, titleResId, contentResId, 0)).show(owner.getFragmentManager(), "sim card has no contacts");
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
