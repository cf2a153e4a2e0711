/*
 * Shows one group of contacts as rows in container. container starts null, so it must be assigned
 * before bindContacts. bindContacts replaces the rows with one inflated row per non-null contact,
 * showing its primaryItem text, all of its phone numbers and its photo, and records the first
 * contact's id as groupId.
 */
package com.evrotia.gopim.contacts.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.util.ImageLoader;

import java.util.ArrayList;

public class ManualCombineView {
	
    private Context context = null;

	public LinearLayout container = null;
	public Button actionButton = null;
	public ArrayList contacts = null;
	public int groupId = -1;

	public int kind = 0;
	public int style = 0;

	public ManualCombineView(Context context, int kind, int style) {
		this.context = context;
		this.kind = kind;
		this.style = style;
	}

	public void bindContacts(String matchedString, ArrayList contacts) {
		// A null or empty list returns at once, leaving the earlier rows, contacts and groupId as
		// they were.
		if (contacts == null || contacts.size() <= 0) {
			return;
		}

		container.removeAllViews();
		this.contacts = contacts;

		LinearLayout.LayoutParams accountItemParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		groupId = ((ContactData) this.contacts.get(0)).contactId;

		ContactData contact = null;
		for (int i = 0; i < this.contacts.size(); i++) {
			contact = (ContactData) this.contacts.get(i);
			if (contact != null) {
				View itemView = inflater.inflate(R.layout.combine_repeat_manu_item, null,
						false);

				TextView nameView = (TextView) itemView.findViewById(R.id.name);
				// numberView gets no null check below, so the layout needs an R.id.number view for
				// any contact with phones.
				TextView numberView = (TextView) itemView.findViewById(R.id.number);
				ImageView photoView = (ImageView) itemView.findViewById(R.id.head_image);

				if (nameView != null && contact.primaryItem != null) {
					nameView.setText(contact.primaryItem.data);
				}

				// Numbers are joined with newlines, so 111 and 222 show as two lines. A contact
				// with no phones leaves the number view as inflated.
				if (contact.phones != null && contact.phones.size() > 0) {
					StringBuilder sb = new StringBuilder();
					for (ContactDataItem number : (ArrayList<ContactDataItem>) contact.phones) {
						if (sb.length() == 0) {
							sb.append(number.data);
						} else {
							sb.append("\n" + number.data);
						}
					}
					numberView.setText(sb.toString());
				}

				ImageLoader.display(photoView, contact.lastModified, R.drawable.list_default_head);
				container.addView(itemView, accountItemParams);
			}
		}
	}
}
