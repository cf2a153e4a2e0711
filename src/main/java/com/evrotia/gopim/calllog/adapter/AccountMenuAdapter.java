/*
 * Backs a two-row account menu whose labels are the localized "create account" and "add to
 * account" strings, added in that order. Each row is inflated once, then reused. It is styled with
 * the current theme's background selector and name colour, and it gets an AccountMenuClickListener
 * for its position. That listener calls the fragment callback, then runs createAccount for
 * position 0 or addToAccount for any other position. Both static helpers end in
 * ViewUtils.openAccount and differ only in the boolean they pass.
 */
package com.evrotia.gopim.calllog.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.calllog.CallLogFragment;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;
import com.evrotia.gopim.util.ViewUtils;

import java.util.ArrayList;

public class AccountMenuAdapter extends BaseAdapter {

    /**
     * Index order is meaningful: index 0 must stay the create action and index 1 the add action,
     * because the click listener picks the action from the position alone.
     */
    public ArrayList items = null;

    private LayoutInflater inflater = null;
    /**
     * Package-private so AccountMenuClickListener can read the context and the fragment callback
     * directly.
     */
    Context context = null;
    CallLogFragment callback = null;

    public AccountMenuAdapter(Context context, CallLogFragment fragment) {
        this.context = context;
        this.callback = fragment;
        items = new ArrayList();
        items.add(this.context.getString(R.string.create_account));
        items.add(this.context.getString(R.string.add_to_account));

    }

    @Override
    public int getCount() {
        return items != null? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on the first getView call and cached for later rows.
        if (inflater == null) {
            inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (convertView == null){
            convertView = (View) inflater.inflate(R.layout.save_contact_list_item, null);
        }
        ThemeManager themeManager = ThemeManager.getInstance(context);
        ThemeResourceSource themeData = themeManager.getCurrentTheme();

        // The context is cast to Activity here, and any failure while loading or applying the
        // background is swallowed so the row still gets its text.
        try {
            themeManager.applyBackground(convertView,
                    themeManager.loadDrawable(themeData, ResourceKeys.listItemBgSelector, (Activity) context));
        } catch (Exception e) {
        }

        if (items != null && items.size() > 0) {
            String name = (String) items.get(position);
            TextView textView = (TextView) convertView.findViewById(R.id.save_text);
            themeManager.applyTextColor( textView,
                    themeManager.getThemeColor(themeData, ResourceKeys.listContactNameColor));
            textView.setText(name);
        }

        // A new listener is attached on every bind because a recycled view may now stand for a
        // different position.
        convertView.setOnClickListener(new AccountMenuClickListener(this, position));
        return convertView;
    }

    /**
     * Passes true to openAccount; addToAccount below passes false.
     */
    public static void createAccount(Context context, String number) {
        ViewUtils.openAccount(context, number, true);
    }

    public static void addToAccount(Context context, String number) {
        ViewUtils.openAccount(context, number, false);
    }
}
