/*
 * Lists wall posts, recycling rows through a WallViewHolder stored as each row's tag. getView
 * inflates and caches the views once per row, and bindView then fills them from the FacebookPost
 * at that position. Any field that is set conditionally must therefore also be reset for recycled
 * rows.
 */
package com.evrotia.gopim.facebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.cache.AsyncLoadView;

import java.util.ArrayList;

public class WallListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList items;

	public WallListAdapter(Context context) {

		inflater = LayoutInflater.from(context);
	}

	public int getCount() {

		// A null list reads as empty until setItems is called.
		return (items == null) ? 0 : items.size();
	}

	public Object getItem(int position) {

		return (items == null) ? null : items.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public void setItems(ArrayList items) {

		// The list is kept by reference, and notifyDataSetChanged makes attached views redraw.
		this.items = items;
		notifyDataSetChanged();
	}

	public View getView(int position, View view, ViewGroup parent) {

		WallViewHolder viewHolder = null;

		if (view == null) {
			viewHolder = new WallViewHolder(this);
			view = inflater.inflate(R.layout.facebook_wall_list_item, null);

			viewHolder.avatarView = (AsyncLoadView) view
					.findViewById(R.id.avatar);
			viewHolder.imageView = (AsyncLoadView) view.findViewById(R.id.image);
			viewHolder.photoLayout = (RelativeLayout) view.findViewById(R.id.facebook_photo);
			viewHolder.commentImageView = (ImageView) view
					.findViewById(R.id.comment_img);
			viewHolder.usernameView = (TextView) view
					.findViewById(R.id.username);
			viewHolder.timeView = (TextView) view.findViewById(R.id.time);
			viewHolder.contentView = (TextView) view.findViewById(R.id.content);
			viewHolder.subjectView = (TextView) view
					.findViewById(R.id.subject);
			viewHolder.imageDescView = (TextView) view
					.findViewById(R.id.image_des);
			viewHolder.commentCountView = (TextView) view
					.findViewById(R.id.comment_num);

			view.setTag(viewHolder);
		} else {
			viewHolder = (WallViewHolder) view.getTag();
		}

		bindView(viewHolder, position);

		return view;
	}

	public void bindView(WallViewHolder viewHolder, int position) {

		// Entries must be FacebookPost objects, or this cast throws.
		FacebookPost post = (FacebookPost) items.get(position);

		viewHolder.avatarView.setImage(post.getFromId(), post);

		// Visibility is set in both branches because a recycled row may still show the previous
		// post's picture.
		if (post.getPicture() != null) {

			viewHolder.photoLayout.setVisibility(View.VISIBLE);
			viewHolder.imageView.setImage(post.getPicture(), post);
		} else {
			viewHolder.photoLayout.setVisibility(View.GONE);
		}

		viewHolder.usernameView.setText(post.getFromName());
		// Makes the timestamp readable: T becomes a space and a "+0000" suffix is dropped, so
		// "...T10:20:30+0000" shows as "... 10:20:30". Any other offset stays in the text.
		viewHolder.timeView.setText(post.getCreatedTime().replace("T", " ").replace("+0000", ""));
		// A null message is set to an empty string so that recycled rows do not keep old text.
		if (post.getMessage() != null) {
			viewHolder.contentView.setText(post.getMessage());
		} else {
			viewHolder.contentView.setText("");
		}
		viewHolder.subjectView.setText(post.getName());
		viewHolder.imageDescView.setText(post.getCaption());
		viewHolder.commentCountView.setText(post.getCommentCount());

	}
}
