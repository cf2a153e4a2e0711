package com.evrotia.gopim.calllog.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.calllog.holder.CallLogViewHolder;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;
import com.evrotia.gopim.util.DateTimeFormatter;
import com.evrotia.gopim.util.ImageLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for the recent-calls list. Columns are read by index: 1 is the number, 2 the date, 5 the
 * duration, 4 the type, 9 the group count, and 10 the text shown in the location view.
 */
public class RecentCallsAdapter extends CursorAdapter {

    /**
     * Cached theme access, refreshed in bindView whenever a holder's expandState differs from
     * ThemeManager.themeVersion.
     */
    private ThemeManager themeManager;
    private ThemeResourceSource themeData;

    /**
     * Loaded in the constructor and reloaded in bindView on a theme-version mismatch. If loading
     * throws, the icons stay null and bindCallTypeIcon leaves the row's type icon untouched.
     */
    private Drawable comingIcon;
    private Drawable missedIcon;
    private Drawable outgoingIcon;

    /**
     * Package-private so DialClickListener can suppress dialling while rows are selectable.
     */
    boolean editMode = false;

    /**
     * Holds the cursor positions of checked rows. Lookups use contains, which scans the linked
     * list. It is emptied whenever setEditMode runs.
     */
    private List checkedPositions = null;

    private String[] callPrefixes = {"12593", "17951", "17909"};

    /**
     * Kept so theme loading can cast it to Activity.
     */
    Context context;
    public RecentCallsAdapter(Context context, Cursor c, int flags)  {
        super(context, c, flags);
        this.context = context;
        try {
            ThemeManager themeManager = ThemeManager.getInstance(mContext);
            ThemeResourceSource themeData = themeManager.getCurrentTheme();
            comingIcon = ThemeManager.getInstance(mContext).loadDrawable(themeData, ResourceKeys.listComing,
                    (Activity) context);
            missedIcon = themeManager.loadDrawable(themeData,
                    ResourceKeys.listMissed, (Activity) context);
            outgoingIcon = themeManager.loadDrawable(themeData,
                    ResourceKeys.listOutgoing, (Activity) context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is created on first use, so callers never get null.
     */
    public List getCheckedPositions() {
        if (checkedPositions == null) {
            checkedPositions = new LinkedList();
        }

        return checkedPositions;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        CallLogViewHolder holder = (CallLogViewHolder) view.getTag();

        if (holder != null) {
            int colCount = cursor.getColumnCount();

            final String number;
            // Column 1 holds the number; a cursor with only one column gives an empty number.
            if (colCount > 1) {
                number = cursor.getString(1);
            } else {
                number = "";
            }

            // The row is reset to the default head first so a recycled row does not keep the
            // previous row's picture before ImageLoader sets one for this number.
            int placeholderResId = R.drawable.list_default_head;
            holder.actionIcon.setImageResource(placeholderResId);
            ImageLoader.loadImage(holder.actionIcon, number);

            // Duration comes from column 5 only when the cursor has more than 5 columns; otherwise
            // it stays empty.
            String duration = "";
            if (colCount > 5) {
                duration = cursor.getString(5);
            }

            long date = cursor.getLong(2);
            bindDateTime(holder, date);

            int callType = cursor.getInt(4);
            // Column 10 is shown in timeText, which is the location view.
            String time = cursor.getString(10);
            holder.timeText.setText(time);

            // Missed calls show the calls_missed text. A zero duration shows "not connected" for
            // incoming or outgoing calls and leaves other types' text unchanged. Anything else
            // shows the formatted length, so "125" displays formatDuration(125).
            if (holder.numberText != null) {
                if (duration != null) {
                    String time2 = "";
                    try {
                        time2 = DateTimeFormatter.formatDuration(Integer
                                .parseInt(duration));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (callType == CallLog.Calls.MISSED_TYPE) {
                        holder.numberText.setText(context.getResources()
                                .getString(R.string.calls_missed));
                    } else {
                        if(Integer.parseInt(duration) == 0){
                            if(callType == CallLog.Calls.INCOMING_TYPE){
                                holder.numberText.setText(context.getResources().getString(R.string.call_imcoming_no_connected));
                            } else if(callType == CallLog.Calls.OUTGOING_TYPE){
                                holder.numberText.setText(R.string.call_outgoing_no_connected);
                            }
                        } else {
                            holder.numberText.setText(time2);
                        }
                    }
                }
            }
            // descriptionText and labelText both point at the same recent_name view.
            holder.descriptionText.setVisibility(View.VISIBLE);

            // The contact name is looked up by number; an empty or null result falls back to
            // showing the number.
            String name = ContactDataManager.getInstance().getContactDisplayName(
                    number);

            //update tag
            CallLogTag callTag = (CallLogTag) holder.rowView.getTag();
            // The tag object is reused on recycled rows and only its number is updated. The same
            // object is shared by rowView, dividerView and detailView, so the dial button reads
            // the current number.
            if (callTag == null) {
                callTag = new CallLogTag();
            }
            callTag.name = number;


            // Theme-dependent work in this method runs only when the holder's expandState differs
            // from ThemeManager.themeVersion.
            if (holder.expandState != ThemeManager.themeVersion) {
                themeManager = ThemeManager.getInstance(mContext);
                themeData = themeManager.getCurrentTheme();
            }
            holder.rowView.setTag(callTag);
            holder.dividerView.setTag(callTag);




            // Reloads the type icons and the dial-button, phone and divider backgrounds from the
            // current theme.
            if (holder.expandState != ThemeManager.themeVersion) {
                comingIcon = themeManager.loadDrawable(themeData,
                        ResourceKeys.listComing, (Activity) context);
                missedIcon = themeManager.loadDrawable(themeData,
                        ResourceKeys.listMissed, (Activity) context);
                outgoingIcon = themeManager.loadDrawable(themeData,
                        ResourceKeys.listOutgoing, (Activity) context);

                themeManager.applyBackground(holder.dividerView, themeManager.loadDrawable(
                        themeData, ResourceKeys.calllogPhoneBgSelector, (Activity) context));
                themeManager.applyBackground(holder.expandIcon, themeManager.loadDrawable(
                        themeData, ResourceKeys.listPhone, (Activity) context));
                themeManager.applyBackground(holder.callIcon, themeManager.loadDrawable(
                        themeData, ResourceKeys.listVerticalDivider, (Activity) context));
            }

            bindCallTypeIcon(holder, callType);
            holder.detailView.setTag(callTag);

            if (name == null || name.length() == 0) {
                holder.labelText.setText(number);
            } else {
                holder.labelText.setText(name);
            }

            // Missed calls colour the duration, count and name with missedText; other calls use
            // the regular info and name colours. Both branches apply only on a theme-version
            // mismatch.
            if (callType == CallLog.Calls.MISSED_TYPE) {
                if (holder.numberText != null && holder.expandState != ThemeManager.themeVersion) {
                    themeManager.applyTextColor(holder.numberText,
                            themeManager.getThemeColor(themeData, ResourceKeys.missedText));
                }

                if (holder.expandState != ThemeManager.themeVersion) {
                    themeManager.applyTextColor( holder.dateText,
                            themeManager.getThemeColor(themeData, ResourceKeys.missedText));
                    themeManager.applyTextColor( holder.labelText,
                            themeManager.getThemeColor(themeData, ResourceKeys.missedText));
                }

            } else {
                if (holder.expandState != ThemeManager.themeVersion) {

                    themeManager.applyTextColor(holder.numberText,
                            themeManager.getThemeColor(themeData, ResourceKeys.contactItemAdditionalInfoColor));
                    themeManager.applyTextColor(holder.labelText,
                            themeManager.getThemeColor(themeData, ResourceKeys.listContactNameColor));
                    themeManager.applyTextColor(holder.dateText,
                            themeManager.getThemeColor(themeData, ResourceKeys.listContactNameColor));
                }
            }
            
            // Column 9 is the group count: 3 shows "(3)", 1 or less shows nothing, and a failed
            // read leaves the previous text.
            try {
                int count = cursor.getInt(9);
                if(count > 1){
                    holder.dateText.setText("(" + count + ")");
                } else {
                    holder.dateText.setText("");
                }
            } catch(Exception e) {
                // Do nothing here
            }


            // Edit mode hides the dial button and divider, shows the checkbox area and checks the
            // box when this cursor position is in the list. Normal mode reverses each of those.
            if (editMode) {
                holder.dividerView.setVisibility(View.GONE);
                holder.detailView.setVisibility(View.VISIBLE);

                if (getCheckedPositions().contains(cursor.getPosition())) {
                    holder.selectBox.setChecked(true);
                } else {
                    holder.selectBox.setChecked(false);
                }             
                holder.callIcon.setVisibility(View.GONE);
                
            } else {

                holder.dividerView.setVisibility(View.VISIBLE);
                holder.detailView.setVisibility(View.GONE);
                holder.callIcon.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.call_log_list_item, parent, false);
        initViewHolder(view);
        return view;
    }

    /**
     * The holder field names do not match their view ids. For example, dateText holds the count
     * view and numberText holds the duration view.
     */
    private void initViewHolder(View view) {
        CallLogViewHolder holder = new CallLogViewHolder();

        holder.timeText = (TextView) view.findViewById(R.id.location);
        holder.descriptionText = (TextView) view.findViewById(R.id.recent_name);

        holder.labelText = (TextView) view.findViewById(R.id.recent_name);
        holder.durationText = (TextView) view
                .findViewById(R.id.recent_call_date);
        holder.countText = (TextView) view.findViewById(R.id.recent_call_time);
        holder.photoView = (ImageView) view.findViewById(R.id.recent_call_type);
        holder.dateText = (TextView) view.findViewById(R.id.recent_count);
        holder.actionIcon = (ImageView) view.findViewById(R.id.recent_head);
        holder.numberText = (TextView) view.findViewById(R.id.recent_call_duration);
        holder.selectBox = (CheckBox) view.findViewById(R.id.history_call_checked);
        holder.rowView = view.findViewById(R.id.recent_call_detail);
        holder.expandIcon = (ImageView) view.findViewById(R.id.list_dial);
        holder.dividerView = view.findViewById((R.id.call_log_right_btn));
        // The dial listener is attached once per inflated view; bindView only refreshes the tag it
        // reads.
        holder.dividerView.setOnClickListener(new DialClickListener(this));
        holder.detailView = view.findViewById(R.id.call_log_right_checkBox);
        holder.callIcon = (ImageView) view.findViewById(R.id.list_divider);

       
        // Theme colours and backgrounds are applied once when the row is created, before bindView
        // runs.
        applyTheme(holder);
        view.setTag(holder);
    }

    /**
     * Type 1 is incoming, 2 outgoing and 3 missed. Other types keep whatever icon the recycled row
     * had.
     */
    private void bindCallTypeIcon(CallLogViewHolder holder, int value) {
        if (holder != null && holder.photoView != null) {
            Drawable icon = null;
            switch (value) {
            case 1:
                icon = comingIcon;
                break;
            case 2:
                icon = outgoingIcon;
                break;
            case 3:
                icon = missedIcon;
                break;
            }
            if (icon != null) {
                holder.photoView.setImageDrawable(icon);
            }
        }

    }

    /**
     * A date of zero or less skips both texts, leaving the recycled row's previous date and time.
     */
    private void bindDateTime(CallLogViewHolder holder, long date) {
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
     * Switching mode either way clears every checked position, so selections never carry over.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        getCheckedPositions().clear();
    }

    /**
     * Sets the text colours of every text view in the holder and the backgrounds of the divider,
     * phone icon and dial button. Here the dial button gets listItemBgSelector, while a
     * theme-version mismatch in bindView switches it to calllogPhoneBgSelector.
     */
    public void applyTheme(CallLogViewHolder holder) {
        ThemeManager themeManager = ThemeManager.getInstance(mContext);
        ThemeResourceSource themeData = themeManager.getCurrentTheme();

        // Calllog  holder resource
        themeManager.applyTextColor( holder.timeText,
                themeManager.getThemeColor(themeData, ResourceKeys.contactItemAdditionalInfoColor));
        themeManager.applyTextColor( holder.descriptionText,
                themeManager.getThemeColor(themeData, ResourceKeys.listContactNameColor));
        themeManager.applyTextColor( holder.labelText,
                themeManager.getThemeColor(themeData, ResourceKeys.listContactNameColor));
        themeManager.applyTextColor( holder.durationText,
                themeManager.getThemeColor(themeData, ResourceKeys.contactItemAdditionalInfoColor));
        themeManager.applyTextColor( holder.countText,
                themeManager.getThemeColor(themeData, ResourceKeys.contactItemAdditionalInfoColor));
        themeManager.applyTextColor( holder.dateText,
                themeManager.getThemeColor(themeData, ResourceKeys.dialListRecentCount));
        themeManager.applyTextColor( holder.numberText,
                themeManager.getThemeColor(themeData, ResourceKeys.contactItemAdditionalInfoColor));
        themeManager.applyBackground(holder.callIcon, themeManager.loadDrawable(themeData,
                ResourceKeys.listVerticalDivider, (Activity) context));
        themeManager.applyBackground(holder.expandIcon, themeManager.loadDrawable(themeData,
                ResourceKeys.listPhone, (Activity) context));
        themeManager.applyBackground(holder.dividerView, themeManager.loadDrawable(themeData,
                ResourceKeys.listItemBgSelector, (Activity) context));

    }
}
