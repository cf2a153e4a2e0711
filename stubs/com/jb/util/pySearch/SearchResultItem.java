package com.jb.util.pySearch;

/**
 * Stand-in for the result holder of the maker's native pinyin matcher (not obtainable): filled by
 * NdkPySearch.GetPYMatchValueEx.
 */
public class SearchResultItem {
	/** Match score, 0 when the key does not match. */
	public int mMatchValue;
	/** Index of the first segment used by the match. */
	public int mMatchPos;
	/** Number of segments the match spans. */
	public int mMatchWords;

	public SearchResultItem() {
	}
}
