/*
 * Backs the list on the contact edit screen: each ContactRow in items becomes a row whose layout
 * is chosen by item.kind, and editable rows get a ContactTextWatcher that copies typed text back
 * into the row. Before removeItem, insertItem and addItem rebind the list, they mark every
 * position pending in pendingTextPositions, which keeps the watchers from writing while setText
 * runs. ItemTouchListener clears a position's flag when the user touches its field. Taps for
 * delete, label and date go to ItemClickListener, and each list change asks the hosting
 * NewEditContactActivity to resize its list views.
 */
package com.evrotia.gopim.contacts.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.NewEditContactActivity;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;
import com.evrotia.gopim.util.Logger;

import java.util.List;

/**
 * Expects context to be a NewEditContactActivity: the list-changing methods cast it to that
 * activity and applyTheme casts it to Activity, so any other context throws ClassCastException
 * there.
 */
public class ContactEditAdapter extends BaseAdapter implements View.OnTouchListener {
    private LayoutInflater inflater = null;

    Context context = null;

    /**
     * Raw list of ContactRow that getView casts element by element; add, insert and remove change
     * this same list object in place, so whoever passed it in sees every edit.
     */
    private List items = null;

    /**
     * Holder of the row bound most recently by getView; every call overwrites it, and
     * FocusRequestTask reads it only when it runs.
     */
    ContactDetailHolder holder = null;

    /**
     * Set true by every list change and never reset within this class.
     */
    private boolean dirty = false;

    private ViewGroup listGroup = null;

    /**
     * Per-position flag where true means the watcher at that position must not copy text into its
     * row. SparseBooleanArray returns false for keys never put, so a position writes through until
     * markAllPending sets it.
     */
    SparseBooleanArray pendingTextPositions = new SparseBooleanArray();

    public ContactEditAdapter(Context context, List list) {
        this.context = context;
        this.items = list;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the list reference; the views refresh only once notifyDataSetChanged is called.
     */
    public void setItems(List list) {
        this.items = list;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list or the position is not below getCount(); getView then
        // binds nothing and hands back convertView as it came.
        return items != null && position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row in three stages: reuse or inflate a layout that matches item.kind, bind text,
     * watcher, focus and click handlers, then apply the theme background.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        listGroup = parent;
        final ContactRow item = (ContactRow)getItem(position);
        if (item != null) {
            // No recycled view, so the layout is inflated for this kind. Kinds 7, 1, 3 and 6 get
            // the spec layout with a clickable left area and a subtitle. Kinds 8, 9 and 14 get a
            // read-only line layout, and every other kind gets the normal editable layout.
            if (view == null) {
                holder = new ContactDetailHolder();
                holder.itemType = position;
                holder.itemFlags = item.kind;
                if (item != null && (item.kind == 7
                        || item.kind == 1
                        || item.kind == 3 || item.kind == 6)) {
                    view = inflater.inflate(R.layout.edit_contact_spec_list_item, parent, false);
                    holder.icon = (ImageView)view.findViewById(R.id.edit_contact_icon);
                    holder.rowContainer = (LinearLayout)view.findViewById(R.id.left_area);
                    holder.subtitleText = (TextView)view.findViewById(R.id.edit_contact_inner_type);
                    holder.editText = (EditText)view.findViewById(R.id.edit_contact_content);
                    holder.editText.setTag(position);
                    holder.editText.setHint(item.label);
                    holder.arrowImage = (ImageView)view.findViewById(R.id.edit_contact_delete);
                    // Kind 7 gets the phone keypad; the other spec kinds take plain text.
                    if (item.kind == 7) {
                        holder.editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    } else {
                        holder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                } else if (item != null && (item.kind == 8
                        || item.kind == 9 || item.kind == 14)) {
                    view = inflater.inflate(R.layout.edit_contact_line_list_item, parent, false);
                    holder.icon = (ImageView)view.findViewById(R.id.detail_type_image);
                    holder.typeText = (TextView)view.findViewById(R.id.detail_type_text);
                    holder.contentText = (TextView)view.findViewById(R.id.detail_content);
                } else {
                    view = inflater.inflate(R.layout.edit_contact_normal_list_item, parent, false);
                    holder.icon = (ImageView)view.findViewById(R.id.edit_contact_icon);
                    holder.typeText = (TextView)view.findViewById(R.id.edit_contact_inner_type);
                    holder.editText = (EditText)view.findViewById(R.id.edit_contact_content);

                    holder.editText.setTag(position);
                    holder.arrowImage = (ImageView)view.findViewById(R.id.edit_contact_delete);
                }

                applyTextColors(holder);

                // The holder rides on the view tag so that a recycled view brings its child
                // references back without new findViewById calls.
                view.setTag(holder);
            } else {
                holder = (ContactDetailHolder)view.getTag();
                // A recycled view inflated for another kind lacks the widgets this kind needs, so
                // a fresh view is inflated exactly as above. For example, a view built for kind 8
                // has no editText to reuse for kind 7.
                if (item == null || holder.itemFlags != item.kind) {
                    holder = new ContactDetailHolder();
                    holder.itemFlags = item.kind;
                    holder.itemType = position;
                    if (item != null && (item.kind == 7
                            || item.kind == 1
                            || item.kind == 3 || item.kind == 6)) {
                        view = inflater.inflate(R.layout.edit_contact_spec_list_item, parent, false);
                        holder.icon = (ImageView)view.findViewById(R.id.edit_contact_icon);
                        holder.rowContainer = (LinearLayout)view.findViewById(R.id.left_area);
                        holder.subtitleText = (TextView)view.findViewById(R.id.edit_contact_inner_type);
                        holder.editText = (EditText)view.findViewById(R.id.edit_contact_content);
                        holder.editText.setTag(position);
                        holder.editText.setHint(item.label);
                        holder.arrowImage = (ImageView)view.findViewById(R.id.edit_contact_delete);
                        if (item.kind == 7) {
                            holder.editText.setInputType(InputType.TYPE_CLASS_PHONE);
                        } else {
                            holder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                    } else if (item != null
                            && (item.kind == 8
                                    || item.kind == 9 || item.kind == 14)) {
                        view = inflater.inflate(R.layout.edit_contact_line_list_item, parent, false);
                        holder.icon = (ImageView)view.findViewById(R.id.detail_type_image);
                        holder.typeText = (TextView)view.findViewById(R.id.detail_type_text);
                        holder.contentText = (TextView)view.findViewById(R.id.detail_content);
                    } else {
                        view = inflater.inflate(R.layout.edit_contact_normal_list_item, parent, false);
                        holder.icon = (ImageView)view.findViewById(R.id.edit_contact_icon);
                        holder.typeText = (TextView)view.findViewById(R.id.edit_contact_inner_type);
                        holder.editText = (EditText)view.findViewById(R.id.edit_contact_content);
                        holder.editText.setTag(position);
                        holder.arrowImage = (ImageView)view.findViewById(R.id.edit_contact_delete);
                    }
                    applyTextColors(holder);
                    view.setTag(holder);
                }
            }

            // The icon resource comes from item.dataType. The type text goes to subtitleText for
            // spec kinds and to typeText for all others.
            if (items != null) {
                holder.icon.setImageResource(item.dataType);
                if (item != null && (item.kind == 7
                        || item.kind == 1
                        || item.kind == 3 || item.kind == 6)) {
                    holder.subtitleText.setText(item.accountType);
                } else {
                    holder.typeText.setText(item.accountType);
                }
                // Only editable kinds pass here; line kinds 8, 9 and 14 have no editText and show
                // item.data in contentText.
                if (item.kind != 8
                        && item.kind != 9
                        && item.kind != 14) {
                    // The previous watcher is stored under the content id tag. Removing it before
                    // setText stops the recycled field from writing this row's value into the row
                    // it showed before.
                    Object oldWatcher = holder.editText.getTag(R.id.edit_contact_content);
                    if (oldWatcher instanceof TextWatcher) {
                        holder.editText.removeTextChangedListener((TextWatcher)oldWatcher);
                    }
                    if (item.data != null && item.data.length() > 0) {
                        Logger.debug("bbc", "length > 0");
                        holder.editText.setText(item.data);
                    } else {
                        Logger.debug("bbc", "length = 0 hint:" + item.label);
                        holder.editText.setText("");
                        holder.editText.setHint(item.label);
                    }
                    // The new watcher is attached only after setText, so binding the stored value
                    // does not fire it.
                    TextWatcher watcher = new ContactTextWatcher(this, item, holder, holder.editText.getId(), position);
                    holder.editText.addTextChangedListener(watcher);
                    holder.editText.setTag(R.id.edit_contact_content, watcher);
                    // Touching the field clears this position's pending flag, after which typing
                    // updates item.data.
                    holder.editText.setOnTouchListener(new ItemTouchListener(this, position));
                    // An empty primary row is focused once, 100 ms later, and the posted task
                    // resets isPrimary so later rebinds do not schedule it again. Kinds 7 and 1
                    // use FocusRequestTask, which focuses whatever holder the adapter field points
                    // to when it runs; other kinds focus this exact field.
                    if (holder.editText.getText().toString().length() == 0) {
                        try {
                            if (item.isPrimary) {
                                if (item.kind == 7
                                        || item.kind == 1) {
                                    Logger.debug("bbc", "getRequestFocus");
                                    holder.editText.postDelayed(new FocusRequestTask(this, item), 100);
                                } else {
                                    holder.editText.postDelayed(new EditFocusTask(this, holder.editText, item), 100);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    holder.contentText.setText(item.data);
                }
                // On every editable row the delete icon removes the row through ItemClickListener.
                if (item != null
                        && item.kind != 8
                        && item.kind != 9
                        && item.kind != 14) {
                    holder.arrowImage.setOnClickListener(new ItemClickListener(this, position, holder));
                }

                // On spec rows, tapping the left area opens TypePickerDialog to choose a label.
                if (item != null
                        && (item.kind == 7
                                || item.kind == 1 || item.kind == 3 || item.kind == 6)) {

                    holder.rowContainer.setOnClickListener(new ItemClickListener(this, position, holder));
                }

                // Kind 10 rows with groupRowId 3 or 1 cannot take focus, so a tap opens the date
                // picker instead of the keyboard. Other kind 10 rows are made typeable again,
                // which undoes that setting on a recycled field.
                if (item != null && item.kind == 10
                        && (item.groupRowId == 3 || item.groupRowId == 1)) {
                    holder.editText.setFocusable(false);
                    holder.editText.setOnClickListener(new ItemClickListener(this, position, holder));
                } else if (item.kind == 10) {
                    holder.editText.setFocusableInTouchMode(true);
                    holder.editText.setOnClickListener(null);
                }
            }

            applyTheme(view);
        }

        return view;
    }

    /**
     * Applies the theme's contact_detail_content color to every text slot of the holder, including
     * the edit field's hint. Slots that the chosen layout lacks stay null, and the hint color is
     * set only when an edit field exists.
     */
    private void applyTextColors(ContactDetailHolder holder) {
        ThemeManager themeManager = ThemeManager.getInstance(context);
        ThemeResourceSource resourceSource = themeManager.getCurrentTheme();
        themeManager.setTextColorTheme(holder.typeText,
                themeManager.getThemeColor(resourceSource, "@color/contact_detail_content"));
        themeManager.setTextColorTheme(holder.contentText,
                themeManager.getThemeColor(resourceSource, "@color/contact_detail_content"));
        themeManager.setTextColorTheme(holder.editText,
                themeManager.getThemeColor(resourceSource, "@color/contact_detail_content"));
        if (holder.editText != null) {
            holder.editText.setHintTextColor(themeManager.getThemeColor(resourceSource, "@color/contact_detail_content"));
        }
        themeManager.setTextColorTheme(holder.subtitleText,
                themeManager.getThemeColor(resourceSource, "@color/contact_detail_content"));
    }

    /**
     * Marks positions pending while they still cover the old size, then removes the row, sets
     * dirty, refreshes the list and asks the activity to resize. It returns false and changes
     * nothing when rawPosition is negative or greater than items.size().
     */
    public boolean removeItem(int rawPosition) {
        if (rawPosition >= 0 && rawPosition <= items.size()) {
            markAllPending();
            items.remove(rawPosition);
            dirty = true;
            notifyDataSetChanged();
            NewEditContactActivity active = (NewEditContactActivity)context;
            active.resizeListviews();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts an index from 0 to size() inclusive, where size() appends. Marking runs after the
     * add, so the new last position is covered too; for example, inserting into 4 rows marks
     * positions 0 through 4.
     */
    public boolean insertItem(int index, ContactRow item) {
        if (index >= 0 && index <= items.size()) {
            items.add(index, item);
            markAllPending();
            dirty = true;
            notifyDataSetChanged();
            NewEditContactActivity active = (NewEditContactActivity)context;
            active.resizeListviews();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends with no bounds check, then does the same marking, refresh and resize as insertItem.
     */
    public void addItem(ContactRow item) {
        items.add(item);
        markAllPending();
        dirty = true;
        notifyDataSetChanged();
        ((NewEditContactActivity)context).resizeListviews();
    }

    /**
     * Sets the flag for positions 0 to getCount()-1 and leaves any flag beyond that range as it
     * is.
     */
    public void markAllPending() {
        for (int i = 0; i < getCount(); i++) {
            pendingTextPositions.put(i, true);
        }
    }

    /**
     * Wraps the given edit field in an OK/Cancel dialog; only OK calls the listener, and Cancel
     * just closes the dialog.
     */
    Dialog createLabelDialog(DialogInterface.OnClickListener listener, EditText view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.customLabelPickerTitle);
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, listener);
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    /**
     * If DatePickerDialog rejects the initial date with IllegalArgumentException, the dialog is
     * rebuilt with a fixed fallback date.
     */
    public Dialog createDatePickerDialog(DatePickerDialog.OnDateSetListener listener, int initialYear, int initialMonth, int initialDay) {
        Dialog dialog = null;
        try {
            dialog = new DatePickerDialog(context, listener, initialYear, initialMonth, initialDay);
        } catch (IllegalArgumentException e) {
            dialog = new DatePickerDialog(context, listener, 2012, 11, 21);
        }
        return dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Does not consume the event
        return false;
    }

    /**
     * Sets the theme's list item selector as the background of left_area when the layout has one,
     * and of the whole row.
     */
    private void applyTheme(View view) {
        ThemeManager themeManager = ThemeManager.getInstance(context);
        ThemeResourceSource resourceSource = themeManager.getCurrentTheme();

        View leftArea = view.findViewById(R.id.left_area);
        if (leftArea != null) {
            themeManager.setBackgroundTheme(leftArea,
                    themeManager.getThemeDrawable(resourceSource, ResourceKeys.listItemBgSelector, (Activity)context));
        }

        themeManager.setBackgroundTheme(view,
                themeManager.getThemeDrawable(resourceSource, ResourceKeys.listItemBgSelector, (Activity)context));
    }

}
