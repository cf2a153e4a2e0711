package com.evrotia.gopim.util;

/**
 * Out-parameter of ViewUtils.parseDate: the parsed java.util.Date, or null.
 */
public class DateHolder {
	public Object date;
}
