/*
 * Builds the SIM import summary on the UI thread and shows it in a ResultDialog.
 */
package com.evrotia.gopim.contacts;

import java.util.List;

class SimImportResultRunnable
	implements Runnable
{
	final SimImportThread2 importThread;
	final List contacts;

	SimImportResultRunnable(SimImportThread2 importThread, List list)
	{
		this.importThread = importThread;
		contacts = list;
	}

	@Override
	public void run()
	{
		// The format gets the imported and skipped counts: with 10 SIM contacts and 7 imported, it
		// receives 7 and 3. Skipped covers duplicates, failed imports and, after a cancel,
		// contacts not reached.
		String s = String.format(importThread.owner.getActivity().getString(com.evrotia.gopim.R.string.sim_import_result), new Object[] {
			Integer.valueOf(importThread.importedCount), Integer.valueOf(contacts.size() - importThread.importedCount)
		});
		(new ResultDialog(importThread.owner, s)).show(importThread.owner.getFragmentManager(), "show result");
	}
}
