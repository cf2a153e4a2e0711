/*
 * Dialog fragment that lets the user pick a contact type for one row of the new or edit contact
 * screen. It lists ViewUtils.getTypeNames() through ContactTypeAdapter. On a click,
 * ContactTypeItemClickListener writes the choice into typeInfo, contactInfo and the activity. The
 * three-argument constructor supplies those targets; after recreation only the activity is
 * recovered, so onCreate dismisses the dialog.
 */
package com.evrotia.gopim.contacts;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.adapter.ContactDetailHolder;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.util.ViewUtils;

public class ContactTypeDialog extends DialogFragment
{
    LinearLayout headLayout;

    private ListView listView;

    ContactTypeAdapter adapter;

    /**
     * Set by the constructor, or taken from getActivity in onCreate when missing.
     */
    NewEditContactActivity activity;

    /**
     * Row holder whose contentText receives the label of the chosen type.
     */
    ContactDetailHolder typeInfo;

    /**
     * Row whose data field receives the chosen type prefix.
     */
    ContactRow contactInfo;

    // 通过新建一个叫做DialogFragment的类来实现对话框界面

    public ContactTypeDialog() {
    }

    public ContactTypeDialog(NewEditContactActivity activity, ContactDetailHolder typeInfo, ContactRow contactInfo) {
        this.activity = activity;
        this.typeInfo = typeInfo;
        this.contactInfo = contactInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = (NewEditContactActivity) getActivity();
        }
        // Restored after the screen was recreated: the row to write the type into is gone.
        if (typeInfo == null) {
            dismiss();
        }
        // setStyle only takes effect before the dialog is created, so it is called here rather
        // than in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.edit_contact_select_type, container, false);
        headLayout = (LinearLayout) convertView.findViewById(R.id.dialog_head_ly);
        // The head background and list selector come from the activity's theme resources, so the
        // dialog follows the current theme.
        activity.mThemeManager.applyThemeBackground(headLayout,
                activity.getDrawable(ResourceKeys.dialogHeadBg));
        listView = (ListView) convertView.findViewById(R.id.dialog_listview);
        listView.setSelector(activity.getDrawable(ResourceKeys.listItemBgSelector));
        adapter = new ContactTypeAdapter(this, getActivity(), ViewUtils.getTypeNames());
        listView.setAdapter(adapter);
        ViewUtils.applyListStyle(listView);
        // The listener reads dialog.adapter on each click, so the adapter must be assigned before
        // any item can be tapped.
        listView.setOnItemClickListener(new ContactTypeItemClickListener(this));
        return convertView;
    }

}
