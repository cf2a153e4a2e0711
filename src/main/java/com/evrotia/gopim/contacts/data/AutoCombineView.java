/*
 * Shows one group of duplicate contacts as rows inside container. container starts null, so it
 * must be assigned before bindContacts. bindContacts replaces the rows with one inflated row per
 * non-null contact, showing its primaryItem text and photo, and records the group's id.
 */
package com.evrotia.gopim.contacts.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.util.ImageLoader;

import java.util.ArrayList;

public class AutoCombineView {

    private Context context = null;
	
	public LinearLayout rootLayout = null;
	public LinearLayout container = null;
	public CheckBox checkBox = null;
	public ArrayList contacts = null;
	public int groupId = -1;
	
	public int kind = 0;
	public int style = 0;
	
	public AutoCombineView(Context context, int kind, int style) {
		this.context = context;
		this.kind = kind;
		this.style = style;
	}
	
	public void bindContacts(String matchedString, ArrayList contacts) {
        // A null or empty list returns before anything changes, so earlier rows, contacts and
        // groupId stay as they were.
        if(contacts == null || contacts.size() <= 0) {
        	return;
        }
        
        container.removeAllViews();
        this.contacts = contacts;
        
        LinearLayout.LayoutParams accountItemParams = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // The first contact's id stands for the whole group.
        groupId = ((ContactData)this.contacts.get(0)).contactId;
        
        ContactData contact = null;
        for(int i = 0; i < contacts.size(); i++) {
        	contact = (ContactData)contacts.get(i);
        	if(contact != null) {
        		// Inflated with no parent; the layout params are applied by addView below.
        		View itemView = inflater.inflate(R.layout.combine_repeat_auto_item, null, false);
	        	
	        	TextView nameView = (TextView)itemView.findViewById(R.id.name);
	        	ImageView photoView = (ImageView)itemView.findViewById(R.id.head_image);
	
	        	if(nameView != null && contact.primaryItem != null) {
	        		nameView.setText(contact.primaryItem.data);
	        	}

	        	ImageLoader.display(photoView, contact.lastModified, R.drawable.list_default_head);
	    		
	        	container.addView(itemView, accountItemParams);
        	}
        }
	}
}
