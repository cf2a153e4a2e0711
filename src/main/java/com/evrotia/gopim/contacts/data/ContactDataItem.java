package com.evrotia.gopim.contacts.data;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 联系人各项数据的表格基础类
 */
public class ContactDataItem implements Serializable {

    /**
     * Kind值
     */
    public int kind = -1;

    /**
     * SubType值
     */
    public int subType = -1;

    /**
     * 具体数据
     */
    public String data = "";

    /**
     * Label值
     */
    public String label = "";

    /**
     * 是否为Primary或者Super Primary的值
     */
    public int primary = 0;

    /**
     * 当前的ContenValues
     */
    public transient ContentValues values = null;

    /**
     * Extra值
     */
    public ArrayList extras = null;

    /**
     * Normalized的电话号或Email地址
     */
    public String normalized = "";

    /**
     * SuperPrimary值
     */
    public int superPrimary = 0;

    /**
     * 版本
     */
    public int version = 0;
}
