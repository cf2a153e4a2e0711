/*
 * Holds the text view of an alphabet header row so it can be reused through the view's tag.
 */
package com.evrotia.gopim.contacts.adapter;

import android.widget.TextView;

/*top_alpha*/
final class AlphaHeaderHolder {
	public TextView  alphaText; 
}
