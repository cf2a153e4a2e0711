/*
 * Shows one row per named item list from a map, in the map's iteration order, each drawn by a new
 * ManualCombineView over a recycled or freshly inflated layout. Every row's action button gets the
 * listener last passed to setClickListener, so that setter has to run before rows are drawn for
 * the listener to reach them. removeGroup drops a row and triggers a redraw.
 */
package com.evrotia.gopim.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ManualCombineView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class CombineManualAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context context = null;
	private ArrayList groups = null;
	private View.OnClickListener clickListener = null;
	private int mode = 2;

	public CombineManualAdapter(Context context, Map itemMap, int mode) {
		super();
		this.context = context;
		this.mode = mode;
		this.groups = new ArrayList();

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Null keys and keys mapping to a null list are skipped, so the row count can be lower
		// than the map's size.
		Iterator it = itemMap.entrySet().iterator();
		if (it != null) {
			while (it.hasNext()) {
				Map.Entry en = (Map.Entry) it.next();
				if (en != null) {
					String key = (String) en.getKey();
					if (key != null) {
						ArrayList values = (ArrayList) itemMap.get(key);
						if(values != null){
							CombineManualGroup group = new CombineManualGroup();
							group.name = key;
							group.items = values;
							groups.add(group);
						}
					}
				}
			}
		}
	}

	public void setClickListener(View.OnClickListener listen) {
		this.clickListener = listen;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(groups == null)	return null;
		
		CombineManualGroup group = (CombineManualGroup) groups.get(position);
		if(group == null)	return null;
		
		ManualCombineView view = new ManualCombineView(context, mode,
				position);
		View recycleView = convertView;
		if (recycleView == null) {
			recycleView = inflater.inflate(R.layout.combine_manu_list_item,
					parent, false);
		}

		view.actionButton = (Button) recycleView
				.findViewById(R.id.merge);
		// The listener is reattached on every bind, so a recycled row always picks up the current
		// one, including null.
		view.actionButton.setOnClickListener(clickListener);
		view.container = (LinearLayout)recycleView
			.findViewById(R.id.repeated_list);
                  
		view.bindContacts(group.name, group.items);

		recycleView.setTag(view);

		return recycleView;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}
	
	public void removeGroup(int position){
		// Positions at or past the end are ignored; after a removal the later rows shift down by
		// one, so any index held elsewhere shifts with them.
		if(position < groups.size()){
			groups.remove(position);
			notifyDataSetChanged();
		}
	 }
}
