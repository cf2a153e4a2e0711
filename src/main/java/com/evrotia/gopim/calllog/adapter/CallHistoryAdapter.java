/*
 * Binds a call-history cursor to rows of date, relative time, call-type icon, description and
 * duration, with an optional selection checkbox. newView inflates a row and stores a
 * CallLogViewHolder as its tag, and bindView fills that holder from cursor columns read by index:
 * 2 is the date, 3 the duration (read only when there are more than 3 columns) and 4 the call
 * type. The three type icons are loaded once in the constructor. In edit mode each row's checkbox
 * shows the Boolean stored under its cursor position in checkedStates.
 */
package com.evrotia.gopim.calllog.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.calllog.holder.CallLogViewHolder;
import com.evrotia.gopim.util.DateTimeFormatter;
import com.evrotia.gopim.util.Logger;

public class CallHistoryAdapter extends CursorAdapter {

	private Drawable comingIcon;
	private Drawable missedIcon;
	private Drawable outgoingIcon;

	private boolean editMode = false;

	/**
	 * Maps a cursor position to a Boolean checked flag; it is created lazily by getCheckedStates.
	 */
	private SparseArray checkedStates = null;

	public CallHistoryAdapter(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);

		comingIcon = context.getResources().getDrawable(R.drawable.list_coming);
		missedIcon = context.getResources().getDrawable(R.drawable.list_missed);
		outgoingIcon = context.getResources().getDrawable(
				R.drawable.list_outgoing);
	}

	/**
	 * Sets positions 0 to count-1 to false; with no cursor it does nothing, and entries at or
	 * beyond the current count are left as they were.
	 */
	public void clearCheckedStates() {
		if (getCursor() != null) {
			for (int i = 0; i < getCursor().getCount(); i++) {
				getCheckedStates().put(i, false);
			}
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		long time = System.currentTimeMillis();
		CallLogViewHolder holder = (CallLogViewHolder) view.getTag();
		// Views without a holder tag are left unbound.
		if (holder != null) {
			int colCount = cursor.getColumnCount();

			String duration = "";
			if (colCount > 3) {
				duration = cursor.getString(3);
			}

			long date = cursor.getLong(2);
			bindDateTime(holder, date);

			int callType = cursor.getInt(4);
			bindCallType(holder, callType, duration);

			// Missed calls get the missed_text colour; every other type gets call_history_text.
			if (callType == CallLog.Calls.MISSED_TYPE) {
				holder.descriptionText.setTextColor(context.getResources()
						.getColor(R.color.missed_text));
			} else {
				holder.descriptionText.setTextColor(context.getResources()
						.getColor(R.color.call_history_text));
			}

			if (holder.numberText != null) {
				// The duration string is formatted first, and a parse or format failure leaves it
				// empty. It is then blanked for missed or zero-length calls, so "75" on an
				// answered call shows formatDuration(75), while "0" shows nothing.
				if (duration != null) {
					String time2 = "";
					try {
						time2 = DateTimeFormatter.formatDuration(Integer
								.parseInt(duration));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (callType == CallLog.Calls.MISSED_TYPE
							|| Integer.parseInt(duration) == 0) {
						holder.numberText.setText("");
					} else {
						holder.numberText.setText(time2);
					}
				}
			}

			// INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not
			// shift when edit mode is toggled.
			if (editMode) {
				holder.selectBox.setVisibility(View.VISIBLE);
				holder.selectBox.setChecked((Boolean) getCheckedStates().get(
						cursor.getPosition()));
			} else {
				holder.selectBox.setVisibility(View.INVISIBLE);
			}

			// Logs how many milliseconds this bind took.
			Logger.log("jane.doe", "bind view cost time"
					+ (System.currentTimeMillis() - time));
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		long time = System.currentTimeMillis();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.calls_history_list_item, parent,
				false);
		initViewHolder(view);
		Logger.log("jane.doe",
				"newView cost" + (System.currentTimeMillis() - time));
		return view;
	}

	/**
	 * The holder field names do not match the views they hold: durationText holds the date,
	 * countText the relative time and numberText the duration.
	 */
	private void initViewHolder(View view) {
		CallLogViewHolder holder = new CallLogViewHolder();
		holder.photoView = (ImageView) view
				.findViewById(R.id.history_call_type);
		holder.descriptionText = (TextView) view
				.findViewById(R.id.call_type_description);
		holder.numberText = (TextView) view
				.findViewById(R.id.history_call_duration);
		holder.durationText = (TextView) view
				.findViewById(R.id.history_call_date);
		holder.countText = (TextView) view
				.findViewById(R.id.history_call_time);
		holder.selectBox = (CheckBox) view
				.findViewById(R.id.history_call_checked);
		view.setTag(holder);
	}

	/**
	 * Type 1 is incoming, 2 outgoing and 3 missed, matching CallLog.Calls. A zero duration picks
	 * the "not connected" text for the first two types. Any other type leaves the recycled row's
	 * icon and description as they were.
	 */
	private void bindCallType(CallLogViewHolder holder, int value,
			String duration) {
		if (holder != null && holder.photoView != null) {
			Drawable icon = null;
			int dur = Integer.parseInt(duration);
			switch (value) {
			case 1:
				icon = comingIcon;
				if (dur == 0) {
					holder.descriptionText.setText(mContext.getResources()
							.getString(R.string.call_imcoming_no_connected));
				} else {
					holder.descriptionText.setText(mContext.getResources()
							.getString(R.string.call_imcoming_description));
				}
				break;
			case 2:
				icon = outgoingIcon;
				if (dur == 0) {
					holder.descriptionText.setText(mContext.getResources()
							.getString(R.string.call_outgoing_no_connected));
				} else {
					holder.descriptionText.setText(mContext.getResources()
							.getString(R.string.call_outgoing_description));
				}
				break;
			case 3:
				icon = missedIcon;
				holder.descriptionText.setText(mContext.getResources()
						.getString(R.string.call_missed_description));
				break;
			}
			if (icon != null) {
				holder.photoView.setImageDrawable(icon);
			}
		}
	}

	private void bindDateTime(CallLogViewHolder holder, long date) {
		// A date of zero or less skips both texts, leaving whatever the recycled row last showed.
		if (holder != null && date > 0) {
			String dateString = DateTimeFormatter.formatDate(date, 0, true);
			String timeString = DateTimeFormatter.formatRelative(date, true);
			if (holder.durationText != null && dateString != null) {
				holder.durationText.setText(dateString);
			}
			if (holder.countText != null && timeString != null) {
				holder.countText.setText(timeString);
			}
		}
	}

	/**
	 * Only the flag changes here; rows reflect it when they are next bound.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public SparseArray getCheckedStates() {
		if (checkedStates == null) {
			checkedStates = new SparseArray();
		}

		return checkedStates;
	}

}
