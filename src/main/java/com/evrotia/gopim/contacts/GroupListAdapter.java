/*
 * Supplies the rows of the group picker list, one per group, each with a name and a check box.
 * Checked state is kept per list position in a SparseBooleanArray. The constructor seeds it from
 * the previously chosen group ids, the item click listener updates it, and getView reads it so
 * recycled rows show the right tick. Seeding also adds each matched id to the dialog's
 * selectedIds, so that list must exist before the adapter is built.
 */
package com.evrotia.gopim.contacts;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.group.data.GroupInfo;

import java.util.List;

/**
 * 分组选择用的
 * 
 */
class GroupListAdapter extends BaseAdapter {
	private Context					context;
	private LayoutInflater			inflater			= null;
	private GroupViewHolder			holder;
	final GroupPickerDialog			dialog;
	private List					items;
	/**
	 * Maps list position to checked flag; positions follow the order of items.
	 */
	private SparseBooleanArray		checkedStates;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 */
	public GroupListAdapter(GroupPickerDialog dialog, Context context, List items, List selectedIds) {
		this.dialog = dialog;
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initCheckedStates(selectedIds);
	}

	/**
	 * 初始化选中的分组
	 */
	private void initCheckedStates(List selectedIds) {
		checkedStates = new SparseBooleanArray();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				checkedStates.put(i, false);
				GroupInfo info = (GroupInfo) items.get(i);
				// For example, with items whose group ids are 4, 7 and 9 and selectedIds [9, 4],
				// positions 0 and 2 become true, and the dialog's selectedIds receives 4 then 9,
				// in item order.
				if (selectedIds != null && selectedIds.size() > 0) {
					for (int j = 0; j < selectedIds.size(); j++) {
						if (info.groupId == (Integer) selectedIds.get(j)) {
							checkedStates.put(i, true);// 将当前分组选中
							this.dialog.selectedIds.add(Integer.valueOf(info.groupId));
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * 得到选中的分组的状态
	 * 
	 * @return
	 */
	public SparseBooleanArray getCheckedStates() {
		return checkedStates;
	}

	/**
	 * 有多少个item
	 * 
	 * @return list length
	 */
	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ((items != null) && (position < getCount())) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When no item exists at this position, the passed convertView is returned unchanged.
		GroupInfo info = (GroupInfo) getItem(position);
		if (info != null) {
			if (convertView == null) {
				holder = new GroupViewHolder(this.dialog.activity);
				convertView = inflater.inflate(R.layout.group_dialog_list_item, parent, false);
				holder.nameText = (TextView) convertView.findViewById(R.id.groupname);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.groupcheck);
				// groupId is set only when the row is first inflated, so a recycled row keeps an
				// earlier id; the click listener reads the id from the adapter item instead.
				holder.groupId = info.groupId;
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
				if (info == null) {
					convertView = null;
				}
			}

			if (items != null) {
				holder.nameText.setText(info.title);
				// The tick comes from checkedStates, not from the reused view, so scrolling does
				// not carry ticks over to other groups.
				holder.checkBox.setChecked(checkedStates.get(position));
			}
		}
		return convertView;
	}
}
