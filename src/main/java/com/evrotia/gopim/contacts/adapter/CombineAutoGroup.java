/*
 * Pairs a group name with its list of items for one adapter row.
 */
package com.evrotia.gopim.contacts.adapter;

import java.util.ArrayList;

class CombineAutoGroup {
    public String name;
    public ArrayList items;
}
