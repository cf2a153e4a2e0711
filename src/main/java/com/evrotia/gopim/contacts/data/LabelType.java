/*
 * Pairs a platform type constant with a kind code and resolves its display label from the
 * application's resources in the constructor.
 */
package com.evrotia.gopim.contacts.data;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;

import com.evrotia.gopim.main.GOPimApp;

public class LabelType {
	public int typeId;
	public String label;
	public int kind;
	
	public LabelType(int type, int kind){
		typeId = type;
		this.kind = kind;
		// 2 is phone, 3 email, 4 SIP, 9 organization; any other kind matches no case and leaves
		// label null.
		switch(kind){
		case 2:
			label = GOPimApp.getInstances().getString(Phone.getTypeLabelResource(type));
			break;
		case 3:
			label = GOPimApp.getInstances().getString(Email.getTypeLabelResource(type));
			break;
		case 4:
			label = GOPimApp.getInstances().getString(SipAddress.getTypeLabelResource(type));
			break;
		case 9:
			label = GOPimApp.getInstances().getString(Organization.getTypeLabelResource(type));
			break;
		}
	}
}
