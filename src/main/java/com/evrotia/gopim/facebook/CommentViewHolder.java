/*
 * Holds the avatar, name, time and message views of one comment row, so a recycled row can be
 * rebound without looking them up again.
 */
package com.evrotia.gopim.facebook;

import android.widget.TextView;

import com.evrotia.gopim.cache.AsyncLoadView;

public class CommentViewHolder {
	final CommentListAdapter adapter;
	
	public AsyncLoadView avatar;
	public TextView username;
	public TextView time;
	public TextView message;

	public CommentViewHolder(CommentListAdapter adapter) {
		this.adapter = adapter;
	}
}
