/*
 * Renders a list of ContactRow entries as detail rows that show an icon, a type label and a
 * content text. Views are looked up once per inflated row and cached in a ContactDetailHolder set
 * as the row's tag. The theme's content color is applied to both texts only at inflation. The list
 * can be replaced through setItems, and a position with no row leaves the recycled view as it was.
 */
package com.evrotia.gopim.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;
import com.evrotia.gopim.util.Logger;
import com.evrotia.gopim.util.ViewUtils;

import java.util.List;

public class ContactDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context context = null;

	private List items = null;
	/**
	 * Refers to the holder of the row most recently bound; getView reassigns it on every call, so
	 * its value only means something inside one getView.
	 */
	private ContactDetailHolder holder = null;

	public ContactDetailAdapter(Context context, List items) {
		super();
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Swaps the backing list without notifying observers, so the list view only redraws with it
	 * once a caller notifies.
	 */
	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or for a position outside 0 to getCount() minus one, which
		// getView treats as nothing to bind.
		return ( items != null && position < getCount() && position >= 0 ) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactRow item = (ContactRow) getItem(position);
		if(item != null){
			View rowView = convertView;
			if (rowView == null) {
				holder = new ContactDetailHolder();
				rowView = inflater.inflate(R.layout.contact_detail_list_item,
						parent, false);

				holder.icon = (ImageView) rowView
						.findViewById(R.id.detail_type_image);
				holder.typeText = (TextView) rowView
						.findViewById(R.id.detail_type_text);
				holder.contentText = (TextView) rowView
						.findViewById(R.id.detail_content);

				rowView.setTag(holder);
                
                ThemeManager themeManager = ThemeManager
                            .getInstance(context);
                ThemeResourceSource theme = themeManager.getCurrentTheme();
                // The color is set only here, on first inflation, so recycled rows keep whatever
                // color was applied then even if the theme changes later.
                themeManager.setHintColorTheme(holder.typeText,
                            themeManager.resolveColor(theme,"@color/contact_detail_content"));	
                themeManager.setHintColorTheme(holder.contentText,
                            themeManager.resolveColor(theme,"@color/contact_detail_content"));
			} else {
				holder = (ContactDetailHolder) rowView.getTag();
				
				if (item == null)
					rowView = null;
			}

			if (items != null) {
				// setImageResource takes a resource id, so dataType has to hold a drawable
				// resource id.
				holder.icon.setImageResource( item.dataType );  
				holder.typeText.setText( item.accountType );
				Logger.debug("cccc", item.accountType);
				// With kind 13 the type label sizes to its text; every other row gives it the
				// fixed width ViewUtils.dp(69.33f).
				if ( item.kind == 13 ) {
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.typeText.setLayoutParams(ll);
				} else {
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewUtils.dp( 69.33f ), LinearLayout.LayoutParams.WRAP_CONTENT );
					holder.typeText.setLayoutParams(ll);
				}
				
				holder.contentText.setText( item.data );  
			}
			
			return rowView;
		} 
		
		// With no row at this position the recycled view, which may be null, is returned
		// unchanged.
		return convertView;
	}

}
