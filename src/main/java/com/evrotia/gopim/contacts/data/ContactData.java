/*
 * Holds one contact as a Serializable record of public fields, including raw lists of phone items,
 * email items and group ids. The phone, email and group lists stay null until the first add call
 * creates them, so null means nothing was added through these methods. equals compares content
 * rather than identity: the primary item's data, phonetic name, sort key, display name, photo
 * bytes, group ids, phones and emails, each treating two nulls as equal and one null as unequal.
 * The list checks first compare sizes and then ask a private helper whether every item of this
 * contact has a match in the other.
 */
package com.evrotia.gopim.contacts.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class ContactData implements Serializable {

    /**
     * 联系人ID
     */
    public int contactId = -1;

    /**
     * 版本号
     */
    public int version = -1;

    /**
     * 对应的账号名称
     */
    public String accountName = null;

    /**
     * 是否被设置为收藏联系人
     */
    public boolean starred = false;

    /**
     * 第一电话
     */
    public ContactDataItem primaryItem = null;

    /**
     * 最后修改时间
     */
    public long lastModified = -1;

    /**
     * Photo图片数据
     */
    public byte[] photoData = null;

    /**
     * 所有的电话
     */
    public ArrayList phones = null;

    /**
     * 所有的邮箱
     */
    public ArrayList emails = null;

    /**
     * 名称
     */
    public ContactDataItem nameItem = null;

    /**
     * 是否已经删除
     */
    public boolean deleted = false;

    /**
     * 是否需要同步
     */
    public boolean dirty = false;

    /**
     * 联系人source
     */
    public int sourceType = 0;

    /**
     * 所在分组列表
     */
    public ArrayList groupIds = null;

    /**
     * 同步状态
     */
    public int syncState = 0;

    /**
     * Contact的Flags
     */
    public int flags = 0;

    /**
     * 排序顺序
     */
    public int sortOrder = 1;

    /**
     * 联系人显示的名字
     */
    public String displayName;

    /**
     * 联系人显示的名字的Phonetic格式
     */
    public String phoneticName;

    /**
     * Key用来排序显示
     */
    public String sortKey;

    /**
     * 标签Ids
     */
    public ArrayList tagIds = null;

    /**
     * 工作信息
     */
    public ContactDataItem organizationItem = null;

    /**
     * Facebook帐号Id
     */
    public String facebookId = null;

    /**
     * Goes through getPhones, so the first call creates the list; duplicate items are kept.
     */
    public void addPhone(ContactDataItem phone) {
        getPhones().add(phone);
    }

    public void addEmail(ContactDataItem email) {
        getEmails().add(email);
    }

    /**
     * Adds the id only when absent, so this method never puts the same id in the group list twice;
     * the int is boxed to Integer for both contains and add.
     */
    public void addGroupId(int groupId) {
        ArrayList ids = getGroupIds();
        if (!ids.contains(groupId)) {
            ids.add(groupId);
        }
    }

    /**
     * Each of these lazy getters creates its list on first use and returns the field itself, so
     * callers add straight into the contact's own list.
     */
    private ArrayList getGroupIds() {
        if (groupIds == null) {
            groupIds = new ArrayList<Integer>();
        }
        return groupIds;
    }

    private ArrayList getEmails() {
        if (emails == null) {
            emails = new ArrayList<ContactDataItem>();
        }
        return emails;
    }

    private ArrayList getPhones() {
        if (phones == null) {
            phones = new ArrayList<ContactDataItem>();
        }
        return phones;
    }

    /**
     * Returns the first phone when the list exists; a list created by addPhone always holds at
     * least one item, while an empty list assigned directly would make get(0) throw.
     */
    public ContactDataItem getFirstPhone() {
        return phones != null ? (ContactDataItem) phones.get(0) : null;
    }

    public boolean hasPhone(String number) {
        if (phones == null || phones.size() == 0) {
            return false;
        }

        Iterator iterator = phones.iterator();
        while (iterator.hasNext()) {
            ContactDataItem contactDataItem = (ContactDataItem) iterator.next();
            // Matching is exact string equality on data, so "555 1234" and "5551234" count as
            // different numbers; each item's data must be non-null.
            if (contactDataItem.data.equals(number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fields such as contactId, version, accountName, starred and the deleted and dirty flags take
     * no part, so two records with different ids can be equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ContactData)) {
            return false;
        }

        ContactData target = (ContactData) obj;

        // Only the data strings are compared, not the primary item's kind, subType or label.
        if ((this.primaryItem != null && target.primaryItem == null) || (this.primaryItem == null && target.primaryItem != null)) {
            return false;
        } else if (this.primaryItem != null && target.primaryItem != null) {
            if (!this.primaryItem.data.equals(target.primaryItem.data)) {
                return false;
            }
        }

        if (this.phoneticName != null && target.phoneticName == null || this.phoneticName == null && target.phoneticName != null) {
            return false;
        } else if (this.phoneticName != null) {
            if (!this.phoneticName.equals(target.phoneticName)) {
                return false;
            }
        }

        // Same null rule as the other strings, written as nested checks: null equals only null.
        if (this.sortKey != null) {
            if (!this.sortKey.equals(target.sortKey)) {
                return false;
            }
        } else if (target.sortKey != null) {
            return false;
        }

        if ((this.displayName != null && target.displayName == null) || (this.displayName == null && target.displayName != null)) {
            return false;
        } else if (this.displayName != null) {
            if (!this.displayName.equals(target.displayName)) {
                return false;
            }
        }

        if ((this.photoData != null && target.photoData == null) || (this.photoData == null && target.photoData != null)) {
            return false;
        } else if (this.photoData != null && target.photoData != null) {
            // The length check must come first, because photoEquals indexes target up to this
            // photo's length.
            if (this.photoData.length != target.photoData.length) {
                return false;
            } else {
                if (!photoEquals(target.photoData)) {
                    return false;
                }
            }
        }

        if ((this.groupIds != null && target.groupIds == null) || (this.groupIds == null && target.groupIds != null)) {
            return false;
        } else if (this.groupIds != null && target.groupIds != null) {
            // Size plus containment: with sizes 2 and 2, this [3, 5] against target [5, 3] is
            // equal, since order is ignored.
            if (this.groupIds.size() != target.groupIds.size()) {
                return false;
            } else {
                if (!this.containsAllGroupIds(target.groupIds)) {
                    return false;
                }
            }
        }

        // A null list and an empty list compare unequal, so a contact that never had a phone added
        // differs from one given an empty list.
        if ((this.phones != null && target.phones == null) || (this.phones == null && target.phones != null)) {
            return false;
        } else if (this.phones != null && target.phones != null) {
            if (this.phones.size() != target.phones.size()) {
                return false;
            } else {
                if (!this.containsAllPhones(target.phones)) {
                    return false;
                }
            }
        }

        if ((this.emails != null && target.emails == null) || (this.emails == null && target.emails != null)) {
            return false;
        } else if (this.emails != null && target.emails != null) {
            if (this.emails.size() != target.emails.size()) {
                return false;
            } else {
                if (!this.containsAllEmails(target.emails)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Nested linear scans, so the cost grows with the product of the two list sizes.
     */
    private boolean containsAllGroupIds(ArrayList lst) {
        Iterator iterator = this.groupIds.iterator();
        while (iterator.hasNext()) {
            Integer groupId = (Integer) iterator.next();
            boolean find = false;
            Iterator iter = lst.iterator();
            while (iter.hasNext()) {
                Integer targetGroupId = (Integer) iter.next();
                if (groupId.equals(targetGroupId)) {
                    find = true;
                    break;
                }
            }

            if (!find) {
                return false;
            }
        }
        return true;
    }

    /**
     * For each phone of this contact, scans target until a match is found; kind is not compared
     * for phones, only subType, label and data.
     */
    private boolean containsAllPhones(ArrayList lst) {
        Iterator iterator = this.phones.iterator();
        while (iterator.hasNext()) {
            ContactDataItem contactData = (ContactDataItem) iterator.next();
            boolean find = false;

            Iterator iter = lst.iterator();
            while (!find && iter.hasNext()) {
                ContactDataItem targetData = (ContactDataItem) iter.next();
                // Example: subType 2 with data "123" matches any target item of subType 2 and data
                // "123", whatever the labels are.
                if (contactData.subType == targetData.subType) {
                    // 0 为自定义类型，需同时比较label
                    if (contactData.subType == 0) {
                        // For custom subType 0 the labels must be both null or both set and equal,
                        // so a null label never matches a set one.
                        if (contactData.label == null && targetData.label == null && contactData.data.equals(targetData.data)) {
                            find = true;
                        } else if (contactData.label != null && targetData.label != null && contactData.label.equals(targetData.label) && contactData.data.equals(targetData.data)) {
                            find = true;
                        }
                    } else {
                        if (contactData.data.equals(targetData.data)) {
                            find = true;
                        }
                    }
                }

            }

            if (!find) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same scan as for phones, except items must also agree on kind.
     */
    private boolean containsAllEmails(ArrayList target) {
        Iterator iterator = this.emails.iterator();
        while (iterator.hasNext()) {
            ContactDataItem contactData = (ContactDataItem) iterator.next();
            boolean find = false;

            Iterator iter = target.iterator();
            while (!find && iter.hasNext()) {
                ContactDataItem targetData = (ContactDataItem) iter.next();
                if (contactData.kind == targetData.kind && contactData.subType == targetData.subType) {
                    if (contactData.kind == 5 && contactData.subType == 3) {

                    }

                    // 0 为自定义类型，需同时比较label
                    if (contactData.subType == 0) {
                        // Unlike phones, for subType 0 a null label on either side skips the label
                        // check: label "x" against null matches when data is equal.
                        if (contactData.label != null && targetData.label != null) {
                            if (contactData.label.equals(targetData.label) && contactData.data.equals(targetData.data)) {
                                find = true;
                            }
                        } else {
                            if (contactData.data.equals(targetData.data)) {
                                find = true;
                            }
                        }

                    } else {
                        if (contactData.data.equals(targetData.data)) {
                            find = true;
                        }
                    }

                }
            }
            if (!find) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks this photo's length only; equals checks that target has the same length before
     * calling.
     */
    private boolean photoEquals(byte[] target) {
        int i = 0;
        while (i < photoData.length) {
            if (photoData[i] != target[i]) {
                return false;
            }
            i++;
        }
        return true;
    }

}
