package com.evrotia.gopim.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.util.ImageLoader;

import java.util.ArrayList;

/**
 * 描述：联系人列表适配器
 */
public class SpeedDialAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    /**
     * Replaced by setItems. The caller must then call notifyDataSetChanged, as the activity does.
     */
    private ArrayList items = null;
    final SpeedDialSettingActivity activity;

    /**
     * 构造联系人列表适配器
     * 
     */
    SpeedDialAdapter(SpeedDialSettingActivity activity, Context context, ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null. getView then returns the row unfilled.
        return position < getCount() ? items.get(position) : null;
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactData cd = (ContactData) getItem(position);

        // Rows are recycled. Every branch below sets both the name and the image, so no old
        // content carries over.
        if (convertView == null) {
            convertView = (LinearLayout) inflater.inflate(
                    R.layout.speeddial_listitem, null);
        }
        if (cd != null) {
            ImageView personImg = (ImageView) convertView
                    .findViewById(R.id.contactimg);
            TextView numberView = (TextView) convertView
                    .findViewById(R.id.dial_number);
            activity.mThemeManager.applyBackground(numberView, activity.getDrawable(ResourceKeys.speeddialNumBg));
            // Slot label is position + 1, e.g. position 0 shows "1".
            numberView.setText((position + 1) + "");
            TextView nameView = (TextView) convertView
                    .findViewById(R.id.contactname);
            // Slot 0 always shows its fixed title and image, whatever number it holds.
            if (position == 0) {
                nameView.setText(activity.getString(R.string.quicknum_setting_num1title));
                personImg.setImageResource(R.drawable.bg_speeddial_num1);
            } else {
                // An empty number shows the "add number" prompt and icon. Otherwise the raw number
                // is shown as the name and the contact photo is loaded.
                if (cd.primaryItem.data.length() < 1) {
                    nameView.setText("");
                    nameView.setText(R.string.quicknum_setting_addnum);
                    personImg.setImageResource(R.drawable.favourites_add);
                } else {
                    nameView.setText(cd.primaryItem.data);
                    ImageLoader.loadContactPhoto(personImg, cd);
                }
            }
        }
        return convertView;
    }

}
