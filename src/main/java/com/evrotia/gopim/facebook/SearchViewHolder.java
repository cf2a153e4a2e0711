/*
 * Caches the avatar and name views of one search-result row; SearchWallListAdapter stores it as
 * the row's tag.
 */
package com.evrotia.gopim.facebook;

import android.widget.TextView;

import com.evrotia.gopim.cache.AsyncLoadView;

public class SearchViewHolder {

	public AsyncLoadView avatarView;

	public TextView usernameView;

	final SearchWallListAdapter adapter;

	public SearchViewHolder(SearchWallListAdapter adapter) {

		this.adapter = adapter;
	}
}
