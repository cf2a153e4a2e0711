package com.evrotia.gopim.update;

/**
 * Result of an update check: 0 when the server answered (see UpdateStatus), 2 when it failed.
 */
public interface UpdateCheckListener {
	void OnUpdateCheckResult(int result);
}
