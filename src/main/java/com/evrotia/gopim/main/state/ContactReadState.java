package com.evrotia.gopim.main.state;

/**
 * While sBlocked is true, GOPimBroadcastReceiver starts no new contact read on
 * ACTION_START_READ_CONTACT.
 */
public class ContactReadState {
	public static boolean sBlocked = false;
}
