/*
 * Lists friends for the search screen. setItems swaps the backing list and notifies observers.
 * getView inflates a row once, caches its views in a SearchViewHolder tag, and on every call binds
 * the friend's avatar and title.
 */
package com.evrotia.gopim.facebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.cache.AsyncLoadView;

import java.util.List;

public class SearchWallListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items = null;

	public SearchWallListAdapter(Context context) {

		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {

		// A null list reads as empty, so the adapter can be attached before any items are set.
		return (items == null) ? 0 : items.size();
	}

	public Object getItem(int position) {

		return (items == null) ? null : items.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public void setItems(List items) {

		this.items = items;
		notifyDataSetChanged();
	}

	public View getView(int position, View view, ViewGroup parent) {

		SearchViewHolder viewHolder = null;

		// Only a new row is inflated; recycled rows reuse the holder kept in their tag.
		if (view == null) {
			viewHolder = new SearchViewHolder(this);
			view = inflater.inflate(R.layout.facebook_search_wall_list_item,
					null);

			viewHolder.avatarView = (AsyncLoadView) view
					.findViewById(R.id.avatar);

			viewHolder.usernameView = (TextView) view
					.findViewById(R.id.username);

			view.setTag(viewHolder);
		} else {
			viewHolder = (SearchViewHolder) view.getTag();
		}

		// Entries must be FacebookFriend objects, or this cast throws.
		FacebookFriend friend = (FacebookFriend) items.get(position);

		viewHolder.avatarView.setImage(friend.getId(), friend);
		viewHolder.usernameView.setText(friend.getTitle());

		return view;
	}
}
