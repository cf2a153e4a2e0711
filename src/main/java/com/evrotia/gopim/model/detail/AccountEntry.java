package com.evrotia.gopim.model.detail;

/**
 * The account a ContactDetail is saved into.
 */
public class AccountEntry {
	public String accountName;
	public String accountType;
	public int sourceType;
}
