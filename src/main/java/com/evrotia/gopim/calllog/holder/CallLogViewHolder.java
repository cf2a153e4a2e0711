/*
 * Plain holder for the views of one call-log row, filled and read by code elsewhere; it has no
 * behaviour of its own, so every view lookup and all binding happen in the caller, and expandState
 * starts at 0.
 */
package com.evrotia.gopim.calllog.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 最近联系人ViewHolder
 */
public final class CallLogViewHolder {
	public int expandState = 0;
	public TextView countText;
	public View rowView;
	public View dividerView;
	public ImageView photoView;
	public TextView nameText;
	public TextView numberText;
	public ImageView actionIcon;
	public ImageView callIcon;
	public TextView dateText;
	public TextView timeText;
	public TextView durationText;
	public TextView labelText;
	public TextView descriptionText;
	public ImageView expandIcon;
	public View detailView;
	public CheckBox selectBox;
}
