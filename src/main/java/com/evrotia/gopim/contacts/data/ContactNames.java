package com.evrotia.gopim.contacts.data;

/**
 * 联系人名称信息
 */
public class ContactNames {

    /**
     * 前缀
     */
    public String prefix;
    
    /**
     * 姓
     */
    public String firstName;
    
    /**
     * 名
     */
    public String lastName;
    
}
