package com.evrotia.gopim.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ViewUtilsTest {

	/** Duplicate contacts are merged on this key: digits only, a leading '+' kept. */
	@Test
	public void normalizeNumberKeepsDigitsAndLeadingPlus() {
		assertEquals("+8613800138000", ViewUtils.normalizeNumber("+86 (138) 0013-8000"));
		assertEquals("5551234", ViewUtils.normalizeNumber("555-12+34"));
		assertEquals("", ViewUtils.normalizeNumber(null));
	}
}
