/*
 * Caches the views of a contact-group header row.
 */
package com.evrotia.gopim.sms.contact;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GroupViewHolder {
    /** 联系人分组名称 */
    public TextView groupName;
    /** 分组下联系人数量 */
    public TextView groupCount;
    /**checkbox**/
    public CheckBox groupCheckBox;
    /** checkbox的点击区域 **/
    public RelativeLayout groupClickArea;
}
