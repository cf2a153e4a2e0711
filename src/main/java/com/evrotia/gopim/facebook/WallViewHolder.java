/*
 * Caches the views of one wall row. WallListAdapter fills these fields once when it inflates the
 * row and reuses the holder from the row's tag afterwards.
 */
package com.evrotia.gopim.facebook;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.gopim.cache.AsyncLoadView;

public class WallViewHolder {

	public AsyncLoadView avatarView;

	public AsyncLoadView imageView;

	public RelativeLayout photoLayout;

	public ImageView commentImageView;

	public TextView usernameView;

	public TextView timeView;

	public TextView contentView;

	public TextView subjectView;

	public TextView imageDescView;

	public TextView commentCountView;

	final WallListAdapter adapter;

	public WallViewHolder(WallListAdapter adapter) {

		this.adapter = adapter;
	}
}
