package com.evrotia.gopim.settings;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

	/**
	 * The visible contacts are the buckets of the enabled account names: "Phone" and "SIM" are
	 * shown until the setting keyed prefix_accountType turns one off.
	 */
	@Test
	public void enabledNamesFollowAccountSettings() {
		AppPreferences prefs = AppPreferences.getInstance();
		assertEquals(Arrays.asList("Phone", "SIM"), prefs.getEnabledNames());
		prefs.putBoolean("SIM_sim", false);
		assertEquals(Arrays.asList("Phone"), prefs.getEnabledNames());
	}
}
