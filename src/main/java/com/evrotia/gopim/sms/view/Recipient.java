/*
 * Plain holder for one recipient's display name and number, together with the editor passed in.
 */
package com.evrotia.gopim.sms.view;

public class Recipient {
	final RecipientsEditor editor;

	public Recipient(RecipientsEditor editor, String name, String number) {
		this.editor = editor;
		this.name = name;
		this.number = number;
	}

	public String name;
	public String number;

}
