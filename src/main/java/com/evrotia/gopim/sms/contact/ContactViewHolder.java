/*
 * Looks up every sub-view of one contact row once, from a view inflated from sms_contacts_list, so
 * that ContactListAdapter can reuse the same holder through the view's tag. Only itemPhoto,
 * itemName, itemPhone and itemCheckBox are filled and themed by the adapter; itemLayout and
 * itemRightLayout are found but not touched by the code shown.
 */
package com.evrotia.gopim.sms.contact;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;

public class ContactViewHolder {
    /** 条目背景 */
    public RelativeLayout itemLayout;
    /** 联系人头像 */
    public ImageView itemPhoto;
    /** 联系人姓名 */
    public TextView itemName;
    /**
     * 手机号码
     */
    public TextView itemPhone;
    /**
     * 条目右侧布局
     */
    public LinearLayout itemRightLayout;
    /**
     * checkBox
     */
    public CheckBox itemCheckBox;

    public ContactViewHolder(View v) {
        itemLayout = (RelativeLayout) v.findViewById(R.id.sms_contact_layout);
        itemPhoto = (ImageView) v.findViewById(R.id.sms_contact_photo);
        itemName = (TextView) v.findViewById(R.id.sms_contact_name);
        itemPhone = (TextView) v.findViewById(R.id.sms_contact_phone);
        itemRightLayout = (LinearLayout) v.findViewById(R.id.sms_contact_right_layout);
        itemCheckBox = (CheckBox) v.findViewById(R.id.sms_contact_checkBox);
    }
}
