/*
 * Adapts a flat list of ContactItem objects to rows with a photo, a name, a phone number and a
 * checkbox. Each row's checked state is read from the shared selection set in
 * SmsSelReceiverActivity, keyed as name + "||" + phone. A row view is inflated and themed only
 * once, then recycled through a ContactViewHolder stored in its tag.
 */
package com.evrotia.gopim.sms.contact;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrotia.gopim.R;
import com.evrotia.gopim.sms.view.SmsSelReceiverActivity;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;
import com.evrotia.gopim.util.ImageLoader;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Raw list whose entries getView casts to ContactItem; it may be null, in which case the
     * adapter reports zero rows.
     */
    private ArrayList contacts = null;

    public ContactListAdapter(Context context, ArrayList contacts) {
        this.context = context;
        this.contacts = contacts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    public Object getItem(int pos) {
        return contacts != null ? contacts.get(pos) : null;
    }

    /**
     * Uses the position as the id, so ids change if the list is reordered.
     */
    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View v, ViewGroup gp) {
        // Returns no view for an empty list or a null entry.
        if (contacts == null || contacts.size() == 0) {
            return null;
        }
        ContactItem contactItem = (ContactItem) contacts.get(pos);
        if (contactItem == null) {
            return null;
        }

        // Theming happens only at inflation, so a recycled view keeps the theme that was applied
        // when it was first created.
        if (v == null) {
            v = inflater.inflate(R.layout.sms_contacts_list, gp, false);
            ContactViewHolder holder = new ContactViewHolder(v);
            applyTheme(holder); // 应用主题
            v.setTag(holder);
        }

        ContactViewHolder holder = (ContactViewHolder) v.getTag();
        holder.itemName.setText(contactItem.name);
        ImageLoader.showContactPhoto(holder.itemPhoto, contactItem.photoId);
        holder.itemPhone.setText(contactItem.phone);
        // 设定checkBox的选中状态
        if (SmsSelReceiverActivity.getConChecked().contains(
                contactItem.name + "||" + contactItem.phone)) {
            holder.itemCheckBox.setChecked(true);
        } else {
            holder.itemCheckBox.setChecked(false);
        }
        return v;
    }

    /**
     * Colours the name and phone text and gives the checkbox a themed selector drawable. The
     * context must be an Activity because of the cast; any other context throws
     * ClassCastException.
     */
    private void applyTheme(ContactViewHolder holder) {
        ThemeManager themeManager = ThemeManager.getInstance(context);
        ThemeResourceSource resSource = themeManager.getCurrentTheme();

        themeManager.setHintColorTheme(holder.itemPhone,
                themeManager.getThemeColor(resSource, ResourceKeys.dialPadNumColor));
        themeManager.setHintColorTheme(holder.itemName,
                themeManager.getThemeColor(resSource, ResourceKeys.listContactNameColorCopy));
        themeManager.setDrawableTheme(holder.itemCheckBox,
                themeManager.getThemeDrawable(resSource, "@drawable/check_state_selector",
                        (Activity) context));
    }
}
