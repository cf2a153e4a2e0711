/*
 * A plain record of one contact row's view type, photo, name, checkbox and index, with no
 * behaviour of its own.
 */
package com.evrotia.gopim.contacts.view;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactViewHolder {

	public int			viewType;
	public ImageView	headImage;
	public TextView		nameText;
	public CheckBox		checkBox;
	public int			index;
	
}
