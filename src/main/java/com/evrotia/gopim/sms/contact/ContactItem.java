/*
 * Plain data record for one selectable phone entry of a contact.
 */
package com.evrotia.gopim.sms.contact;

public class ContactItem {
    /**
     * 联系人姓名
     */
    public String name;
    /**
     * 电话号码
     */
    public String phone;
    /**
     * 电话号码标签
     */
    public String label;
    /** 联系人头像 */
    public int photoId;
    /** 联系人ID */
    public int contactId;
}
