/*
 * DialogFragment that lists the labels for one row type and hands the choice to
 * TypeItemClickListener, which reaches back through the package fields outer, holder and item.
 * Only the four-argument constructor sets these fields. After recreation through the empty
 * constructor they are null, so onCreate dismisses and onCreateView draws nothing. The list comes
 * from loadTypes, and the header and row selector take their look from the current theme.
 */
package com.evrotia.gopim.contacts.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.contacts.data.LabelLists;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;
import com.evrotia.gopim.util.ViewUtils;

import java.util.List;

public class TypePickerDialog extends DialogFragment {
    ContactEditAdapter outer;

    LinearLayout headLayout;

    TypeAdapter typeAdapter;

    private ListView listView;

    ContactDetailHolder holder;

    private int type;

    ContactRow item;

    /**
     * The framework needs this constructor to recreate the fragment; it leaves every field null.
     */
    public TypePickerDialog() {
    }

    public TypePickerDialog(ContactEditAdapter a, ContactDetailHolder h, int t, ContactRow row) {
        outer = a;
        holder = h;
        type = t;
        item = row;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after the screen was recreated: the adapter and the row to update are gone.
        if (outer == null) {
            dismiss();
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when the fragment has no adapter to report back to.
        if (outer == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.edit_contact_select_type, container, false);

        headLayout = (LinearLayout)view.findViewById(R.id.dialog_head_ly);
        ThemeManager themeManager = ThemeManager.getInstance(outer.context);
        ThemeResourceSource resourceSource = themeManager.getCurrentTheme();
        // The header background and row selector come from the current theme, and outer.context
        // must be an Activity for these casts.
        themeManager.setBackgroundTheme(headLayout, themeManager.getThemeDrawable(resourceSource, ResourceKeys.dialogHeadBg, (Activity)outer.context));

        listView = (ListView)view.findViewById(R.id.dialog_listview);
        listView.setSelector(themeManager.getThemeDrawable(resourceSource, ResourceKeys.listItemBgSelector, (Activity)outer.context));

        typeAdapter = new TypeAdapter(this, outer.context, loadTypes(type));
        listView.setAdapter(typeAdapter);
        // fixListHeight runs after setAdapter, once the rows are known.
        ViewUtils.fixListHeight(listView);
        listView.setOnItemClickListener(new TypeItemClickListener(this));
        return view;
    }

    /**
     * Maps the type from ContactKindMapper to a label list: 2, 3, 4 and 9 each select one
     * LabelLists list. Any other type returns null, which TypeAdapter shows as an empty list.
     */
    private List loadTypes(int type) {
        List items = null;
        switch (type) {
            case 2:
                items = LabelLists.getPhoneLabels();
                break;

            case 3:
                items = LabelLists.getEmailLabels();
                break;
            case 4:
                items = LabelLists.getSipLabels();
                break;
            case 9:
                items = LabelLists.getOrganizationLabels();
                break;
            default:
                break;
        }
        return items;
    }
}
