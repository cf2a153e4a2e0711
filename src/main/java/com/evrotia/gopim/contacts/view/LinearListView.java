/*
 * LinearLayout driven by an Adapter through a LinearListDataObserver made with this view, plus an
 * optional ItemClickListener that can be set or cleared.
 */
package com.evrotia.gopim.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class LinearListView extends LinearLayout {
	ItemClickListener clickListener;
	Adapter adapter;
	LinearListDataObserver dataObserver = new LinearListDataObserver(this,this);
	
	public LinearListView(Context context) {
		super(context);
	}
	
	public LinearListView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	public LinearListView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}

	public void setAdapter(Adapter adapter){
		// Swapping adapters moves the observer, so the old adapter stops notifying this view;
		// onChanged then runs once so the new data is applied at once. The new adapter must be
		// non-null.
		if(this.adapter!=null){
			this.adapter.unregisterDataSetObserver(dataObserver);
		}		
		this.adapter = adapter;
		adapter.registerDataSetObserver(dataObserver);
		dataObserver.onChanged();
	}

	public void setClickListener(ItemClickListener listener){
		this.clickListener = listener;
	}

	public void removeClickListener(){
		this.clickListener = null;
	}
}
