/*
 * Declares the string an item exposes for search-key matching.
 */
package com.evrotia.gopim.util;

public interface Searchable {

    String getSearchKey();
}
