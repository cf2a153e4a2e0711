/*
 * Backs the contact list, where each entry is either an alphabet header row (flags -1) or a
 * contact row with a name, a photo and an optional selection checkbox. As an ItemStyler it also
 * supplies section header text and a per-position style, both taken from the SectionIndexer given
 * through setIndexer; without one, titles are blank and every valid position gets style 1. Row
 * views keep a ContactListItem in their tag and reapply the theme whenever the global
 * ThemeManager.themeVersion differs from the version they were last styled with. Which static
 * selection set drives the checkboxes depends on mode.
 */
package com.evrotia.gopim.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.ContactsFragment;
import com.evrotia.gopim.contacts.SelectContactActivity;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.view.ContactListItem;
import com.evrotia.gopim.contacts.view.ContactSectionIndexer;
import com.evrotia.gopim.contacts.view.ItemStyler;
import com.evrotia.gopim.group.GroupDetailActivity;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;
import com.evrotia.gopim.util.ImageLoader;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter implements ItemStyler {
	private LayoutInflater inflater = null;
	private Context context = null;
	/**
	 * Set through setShowCheckBoxes and read by getView on each bind, so a change only shows once
	 * rows are redrawn.
	 */
	private boolean showCheckBoxes = false;
	private SectionIndexer indexer = null;
    private ArrayList contacts = null;
    /**
     * Selects the selection set in getView: 1 uses ContactsFragment, 2 uses GroupDetailActivity,
     * and 3 and 4 use SelectContactActivity; any other value leaves the checkbox as it was.
     */
    private int mode = 0;
    private ThemeManager themeManager;
	private ThemeResourceSource theme;
    
	public ContactListAdapter(Context context, ArrayList contacts, int mode, ThemeManager themeManager, ThemeResourceSource theme){
		super();
		this.context = context;
		this.theme=theme;
		this.themeManager=themeManager;
		this.contacts = contacts;
		this.mode = mode;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
    public void setShowCheckBoxes(boolean flag) {
    	showCheckBoxes = flag;
    }

    /* 0: no style, 2: last item of its section, 1: any other item */
    @Override
    public int getItemStyle(int position) {
        int itemCount = getCount();
        if (itemCount < 1) {
            return 0;
        }

        int section = toSectionPosition(position);
        // This only rejects negative positions, because toSectionPosition returns its argument
        // unchanged.
        if (section < 0) {
            return 0;
        }

        // The next section's start minus one is the last position of this section. E.g. with
        // sections starting at 0, 5 and 9, position 8 lies in section 1 and the next section
        // starts at 9, so start is 8 and the style is 2, while position 7 gets 1. Without an
        // indexer start is -2, which gives 1.
        int start = positionOfSection(sectionOf(section) + 1)-1;

        return start != -1 && section == start ? 2 : 1;
    }
    
	private int toSectionPosition(int animalPosition) {
		return animalPosition;
	}

	private int sectionOf(int sectionPosition) {
		if (indexer == null) {
			return -1;
		}
		return indexer.getSectionForPosition(sectionPosition);
	}

	private int positionOfSection(int sectionNum) {
		if (indexer == null) {
			return -1;
		}
		return indexer.getPositionForSection(sectionNum);
	}

    public String getSectionTitle(int section) {
    	if (indexer != null
                && section >= 0 && section < indexer.getSections().length) {
            return (String) indexer.getSections()[section];
        }
        // When there is no indexer or the section is out of range, a single space is returned
        // rather than an empty string.
        return " ";
    }

    @Override
    public void bindHeader(View view, int position, int style) {
        // The holder is created once per header view and kept in its tag, so later binds skip
        // findViewById.
        AlphaHeaderHolder holder = (AlphaHeaderHolder) view.getTag();

        if (holder == null) {
            holder = new AlphaHeaderHolder();
            holder.alphaText = (TextView) view.findViewById(R.id.top_alpha_text);
            view.setTag(holder);
        }

        int sectionPosition = toSectionPosition(position);

        int section = sectionOf(sectionPosition);
        
        holder.alphaText.setText(getSectionTitle(section));
    }
    
    public void setIndexer(ContactSectionIndexer contactIndexer) {
    	indexer = contactIndexer;
    }
    
    @Override
    public int getCount() {
    	return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int i) {
    	return contacts != null ? contacts.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
    	return i;
    }
    
    @Override 
    public View getView(int position, View convertView, ViewGroup parent) {
    	ContactData contact = (ContactData)contacts.get(position);
    	if(contact == null)	return null;
    	
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.contact_list_item, parent, false);
        	ContactListItem tag = new ContactListItem(convertView, context);
        	tag.applyTheme();
        	convertView.setTag(tag);
        }
        ContactListItem tag = (ContactListItem)convertView.getTag();
        
        // A row built before a theme change still carries the older version number, so it is
        // restyled on its next bind.
        if (tag.backgroundStyle != ThemeManager.themeVersion) {
        	tag.applyTheme();
        	tag.backgroundStyle = ThemeManager.themeVersion;
        }
		
		if (contact.flags == -1) {
			if (contact.primaryItem != null) {
				tag.alphaText.setText(contact.primaryItem.data);
			}
			/*字母头*/
			tag.contactLayout.setVisibility(View.GONE);
			tag.alphaLayout.setVisibility(View.VISIBLE);
		} else {
			if (contact.primaryItem != null) {
				tag.contactName.setText(contact.primaryItem.data);
			}
			
			// The default head image is set before the loader call, so a recycled row does not
			// keep the previous contact's photo unless the loader replaces it.
			tag.contactPhoto.setImageResource(R.drawable.list_default_head);
			ImageLoader.display(tag.contactPhoto , contact.contactId );
			
			tag.contactLayout.setVisibility(View.VISIBLE);
			tag.alphaLayout.setVisibility(View.GONE);
			
			if (showCheckBoxes) {
				// Visibility is checked before it is set so that redundant changes are skipped;
				// below, INVISIBLE rather than GONE keeps the column's space in the layout.
				if(tag.rightLayout.getVisibility() != View.VISIBLE){
					tag.rightLayout.setVisibility(View.VISIBLE);
				}
				switch (mode) {
					case 1 :
						if (ContactsFragment.getSelectedContacts().contains(contact.contactId)) {
							tag.checkBox.setChecked(true);
						} else {
							tag.checkBox.setChecked(false);
						}
						break;
					case 2 :
						if (GroupDetailActivity.getConChecked().contains(contact.contactId)) {
							tag.checkBox.setChecked(true);
						} else {
							tag.checkBox.setChecked(false);
						}
						break;
					case 3 :
						if (SelectContactActivity.getConChecked().contains(contact.contactId)) {
							tag.checkBox.setChecked(true);
						} else {
							tag.checkBox.setChecked(false);
						}
						break;
					case 4 :
						// Mode 4 differs from mode 3 only in giving the checkbox the radio-button
						// selector as its background.
						tag.checkBox.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.dialog_radiobutton_selector));
						if (SelectContactActivity.getConChecked().contains(contact.contactId)) {
							tag.checkBox.setChecked(true);
						} else {
							tag.checkBox.setChecked(false);
						}
						break;
				}
			} else {
				if(tag.rightLayout.getVisibility() != View.INVISIBLE){
					tag.rightLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
        
        return convertView;
    }

    public void setContacts(ArrayList items) {
        contacts = items;
        // An empty or null list invalidates the data set instead of just reporting a change.
        if (contacts == null || contacts.size() == 0) {
            notifyDataSetInvalidated();  
        } else {
            notifyDataSetChanged();
        }
    }
}
