package com.evrotia.gopim.contacts.adapter;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View references for one detail row. ContactDetailAdapter fills only icon, typeText and
 * contentText.
 */
public final class ContactDetailHolder {
	public ImageView icon; 
	public TextView  typeText; 
	public TextView contentText;
	
	public ImageView arrowImage;
	public TextView subtitleText;
	public EditText editText;
	
	public LinearLayout rowContainer;
	
	public int itemType;
	public int itemFlags;
}
