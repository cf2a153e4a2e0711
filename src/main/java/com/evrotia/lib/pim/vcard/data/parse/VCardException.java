package com.evrotia.lib.pim.vcard.data.parse;

/**
 * Thrown when a vCard cannot be read or written.
 */
public class VCardException extends Exception {

	private static final long serialVersionUID = 1L;

	public VCardException(String message) {
		super(message);
	}
}
