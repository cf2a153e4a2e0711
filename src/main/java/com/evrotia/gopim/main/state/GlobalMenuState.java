/*
 * Static slots shared across the process: a title string and a raw id list for each of the main,
 * sub, pre, home and more menus, plus an initialized flag, a map and a list, all null or false
 * until assigned.
 */
package com.evrotia.gopim.main.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GlobalMenuState {
	public static String mainTitles = null;
	public static ArrayList mainItemIds = null;
	public static String subTitles = null;
	public static ArrayList subItemIds = null;
	public static String preTitles = null;
	public static ArrayList preItemIds = null;
	public static String homeTitles = null;
	public static ArrayList homeItemIds = null;
	public static String moreTitles = null;
	public static ArrayList moreItemIds = null;
	public static boolean initialized = false;
	public static Map itemCache = null;
	public static List pendingItems = null;
}
