/*
 * Reacts to a choice in an account picker. It stores the chosen account's name and type on the
 * owning contacts fragment, or clears both, and then starts that fragment's vCard scan.
 */
package com.evrotia.gopim.contacts;

import android.accounts.Account;
import android.view.View;

import com.evrotia.gopim.dialog.SingleChoiceDialog;
import com.evrotia.gopim.dialog.SingleChoiceListener;

import java.util.ArrayList;

class AccountSelectListener implements SingleChoiceListener
{
	final int accountCount;
	final ArrayList accounts;
	final ContactsFragment owner;

	AccountSelectListener(ContactsFragment fragment, int i, ArrayList arraylist)
	{
		owner = fragment;
		accountCount = i;
		accounts = arraylist;
	}

	@Override
	public void OnCertain(SingleChoiceDialog singlechoicedialog, int i)
	{
		// Any index of accountCount or more maps to no account: with 2 accounts, choice 2 sets
		// both fields to null.
		if (i < accountCount)
		{
			owner.accountName = ((Account)accounts.get(i)).name;
			owner.accountType = ((Account)accounts.get(i)).type;
		} else
		{
			owner.accountName = null;
			owner.accountType = null;
		}
		// Runs after both fields are written, so the scan sees the account just chosen.
		owner.startVcardScan();
	}

	@Override
	public void OnItemSelected(View view, int i)
	{
	}
}
