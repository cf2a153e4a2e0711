/*
 * Binds a list of FacebookComment objects to list rows and reuses inflated rows through a
 * CommentViewHolder stored in each view's tag. Callers replace the whole list with setComments,
 * which refreshes the list view.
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

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList comments;

	public CommentListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested before setComments supplies data.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments == null ? null : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setComments(ArrayList value) {
		this.comments = value;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		View view = null;

		// A recycled row already carries its holder in its tag, so inflation and view lookups
		// happen only for new rows.
		if (convertView == null) {
			holder = new CommentViewHolder(this);
			view = inflater.inflate(R.layout.facebook_comment_list_item, null);
			holder.avatar = (AsyncLoadView) view.findViewById(R.id.avatar);
			holder.username = (TextView) view.findViewById(R.id.username);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.message = (TextView) view.findViewById(R.id.message);
			view.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
			view = convertView;
		}

		FacebookComment comment = (FacebookComment) comments.get(position);
		// The comment itself acts as the loader for the avatar, which is keyed by the author id.
		holder.avatar.setImage(comment.getFromId(), comment);
		holder.username.setText(comment.getFromName());
		// The T separator becomes a space and the +0000 offset is removed.
		holder.time.setText(comment.getCreatedTime().replace("T", " ")
				.replace("+0000", ""));
		holder.message.setText(comment.getMessage());

		return view;
	}
}
