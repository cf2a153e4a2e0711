/*
 * Caches the four child-row views of a contact inside a grouped list, so they are not looked up
 * again when a row is reused.
 */
package com.evrotia.gopim.sms.contact;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ChildViewHolder {
    /**
     * 分组中联系人头像
     */
    public ImageView contactPhoto;
    /**
     * 分组中联系人姓名
     */
    public TextView contactName;
    /**
     * 分组中联系人电话号码
     */
    public TextView contactPhone;
    /**
     * 分组中联系人checkbox
     */
    public CheckBox contactCheckBox;
}
