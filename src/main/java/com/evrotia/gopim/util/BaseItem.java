package com.evrotia.gopim.util;

/**
 * A named list item that SearchFilter can match: by name and pinyin for a letter or digit key,
 * by its search key otherwise.
 */
public abstract class BaseItem implements Searchable {

	public String getName() {
		return null;
	}

	public String getSortKey() {
		return null;
	}

	public String getKey() {
		return null;
	}

	/** The spelled (pinyin) form matched beside the name. */
	public String getPinyin() {
		return getSortKey();
	}

	@Override
	public String getSearchKey() {
		return getKey();
	}
}
