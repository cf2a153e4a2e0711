package com.jbapps.contactpro.util.phonenuminfo;

/**
 * Stand-in for the maker's phone-number location record (not obtainable): where a number is
 * registered and which carrier runs it. Either field may be null.
 */
public class PhoneNumberInfo {
	public String province;
	public String provider;
}
