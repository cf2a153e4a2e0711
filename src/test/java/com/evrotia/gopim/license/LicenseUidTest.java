package com.evrotia.gopim.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseUidTest {

	/** The channel uid is the whole of res/raw/uid, untrimmed; a real uid is not the default. */
	@Test
	public void uidComesFromRawResource() {
		assertEquals("200", LicenseUid.getUid());
		assertFalse(LicenseUid.isDefaultUid());
	}
}
