/*
 * Turns a map of group names to item lists into list rows, one per group, each drawn by a fresh
 * AutoCombineView bound to a recycled or newly inflated row layout. Groups follow the map's
 * iteration order, and a group's index is both its row position and its item id. Alongside the
 * groups it keeps a sparse map of per-row check flags, all set true as groups are added, and a
 * linked list holding each group's item list in group order.
 */
package com.evrotia.gopim.contacts.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.AutoCombineView;
import com.evrotia.gopim.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class CombineAutoAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context context = null;
	private ArrayList groups = null;
	private View.OnClickListener clickListener = null;
	private int mode = 2;
	/**
	 * Keyed by row index and created lazily by getCheckStates; getView reads the flag stored under
	 * view.style to set the row's checkbox.
	 */
	private SparseArray checkStates = null;
	private LinkedList mergedItems = null;

	public CombineAutoAdapter(Context context, Map itemMap, int mode) {
		super();
		this.context = context;
		this.mode = mode;
		this.groups = new ArrayList();

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Entries with a null key or a null value list are skipped, and the values are read back
		// through get(key) rather than from the entry.
		Iterator it = itemMap.entrySet().iterator();
		if (it != null) {
			while (it.hasNext()) {
				Map.Entry en = (Map.Entry) it.next();
				if (en != null) {
					String key = (String) en.getKey();
					if (key != null) {
						ArrayList values = (ArrayList) itemMap.get(key);
						if(values != null){
							CombineAutoGroup group = new CombineAutoGroup();
							group.name = key;
							group.items = values;

							groups.add(group);
							// Both rebuild from scratch after every added group, so when the loop
							// ends there is one true flag per group and one merged entry per
							// group; e.g. three groups give flags at 0, 1 and 2 and three lists.
							initCheckStates();
							rebuildMergedItems();
						}
					}
				}
			}
		}
	}

	public void initCheckStates() {
		for (int i = 0; i < getCount(); i++) {
			getCheckStates().put(i, true);
		}
	}

	public void rebuildMergedItems() {
		getMergedItems().clear();
		if (groups != null && groups.size() > 0) {
			for (Iterator it = groups.iterator(); it.hasNext();) {
				CombineAutoGroup group = (CombineAutoGroup) it.next();
				// Each group's list is added as a single element, not its contents, so the size
				// logged below counts groups rather than items.
				getMergedItems().add(group.items);
			}
		}
		Logger.debug("Merge", "total size:" + getMergedItems().size());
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
		
		CombineAutoGroup group = (CombineAutoGroup) groups.get(position);
		if(group == null)	return null;
		
		AutoCombineView view = new AutoCombineView(context, mode, position);
		View recycleView = convertView;
		if (recycleView == null) {
			recycleView = inflater.inflate(R.layout.combine_auto_list_item,
					parent, false);

		}

		view.rootLayout = (LinearLayout) recycleView
				.findViewById(R.id.out_check);
		view.checkBox = (CheckBox) recycleView
				.findViewById(R.id.combine_check);
		view.checkBox.setChecked((Boolean) getCheckStates().get(
				view.style));
		view.container = (LinearLayout) recycleView
				.findViewById(R.id.repeated_list);
		view.bindContacts(group.name, group.items);

		recycleView.setTag(view);

		return recycleView;
	}

	@Override  
	public boolean isEnabled(int position) {  
	      return super.isEnabled(position);  
	}  
    
	public SparseArray getCheckStates() {
		if(checkStates == null){
			checkStates = new SparseArray();
		}
		return checkStates;
	}

	public LinkedList getMergedItems() {
		if(mergedItems == null){
			mergedItems = new LinkedList();
		}
		return mergedItems;
	}
	
}
