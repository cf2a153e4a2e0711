/*
 * Holds the lookup strings that screens pass to ThemeManager.getDrawable and getThemeColor.
 * ResourceHelper.getResourceId splits each "@type/name" value into a resource type and an entry
 * name, then looks them up in the theme's package. When the theme yields no id above zero,
 * ThemeManager repeats the lookup in the default package. Several fields near the end repeat the
 * string of an earlier field.
 */
package com.evrotia.gopim.theme;

/**
 * The fields are static but not final, so they are not compile-time constants: every use reads the
 * field at run time, and an assignment anywhere changes the key for all later lookups. The aliases
 * near the end are separate literals, so changing one field leaves its aliases as they were.
 */
public class ResourceKeys {
    //tab
    public static String tabBg = "@drawable/tab_bg";

    public static String tabSelector = "@drawable/tab_selector";

    /**
     * ThemeSelectActivity sets this as the back icon's background. If it resolves to a plain,
     * non-nine-patch bitmap, the background becomes a ThemeDrawable and resetPadding zeroes the
     * view's padding.
     */
    public static String back = "@drawable/back";

    //listView
    public static String listBg = "@drawable/list_bg";
    
    /**
     * Whether a key goes through the bitmap cache depends on the resolved value, not on the key's
     * name. Values of the color types (TypedValue types 28 to 31), and paths not ending in .png or
     * .jpg, come straight from the theme's getDrawable; only .png and .jpg files are decoded and
     * cached.
     */
    public static String listItemBgSelector = "@drawable/list_item_bg_selector";

    /**
     * listDivider near the end holds this same string, so both resolve to one resource name and
     * therefore to one bitmap cache key, whose reference count each fetch raises.
     */
    public static String listHorizontalDivider = "@drawable/list_horizontal_divider";

    /**
     * bottomBarBg near the end holds this same string.
     */
    public static String dockBg = "@drawable/dock_bg";

    /**
     * bottomBarItemBg near the end holds this same string.
     */
    public static String bottomBarSelector ="@drawable/bottom_bar_selector";

    /**
     * dividerLine near the end holds this same string.
     */
    public static String bottomBarDivider = "@drawable/bottom_bar_divider";

    public static String tabIndicator = "@drawable/tab_indicator";
    public static String tabDivider = "@drawable/tab_divider";

    /** Group Tag **/
    public static String favGou = "@drawable/fav_gou";
    
    public static String combineCancel = "@drawable/combine_cancel";
    
    public static String contactDetailListDividerGreen = "@drawable/contact_detail_list_divider_green";
    
    public static String groupDetailBottomBgSelector = "@drawable/group_detail_bottom_bg_selector";
    
    public static String combineSkip = "@drawable/combine_skip";
    
    public static String combineMerge = "@drawable/combine_merge";
    
    public static String dialogButtonSelector = "@drawable/dialog_button_selector";
    
    public static String centerAlphaBg = "@drawable/center_alpha_bg";
    
    /**
     * dialogHeadBg, dialogHeadBackground, dialogBg and toastBackground near the end all hold this
     * same string and share its cache entry.
     */
    public static String dialogTitleBg = "@drawable/dialog_title_bg";
    
    public static String hasNoGroup = "@drawable/has_no_group";

    /** Speed Dial **/
    public static String speeddialNumBg = "@drawable/speeddial_num_bg";


    /** Contacts  Details **/
    public static String contactDetailBg = "@drawable/contact_detail_bg";

    /**Main Activity**/
    public static String tabCalllogNormal = "@drawable/tab_calllog_normal";

    public static String tabContactNormal = "@drawable/tab_contact_normal";

    public static String tabMessageNormal = "@drawable/tab_message_normal";
    public static String tabCalllog = "@drawable/tab_calllog";

    public static String tabContact = "@drawable/tab_contact";

    public static String tabMessage = "@drawable/tab_message";

    public static String bottomBarButtonBgSelector = "@drawable/bottom_bar_button_bg_selector";

    /** Dial PAD **/
    public static String dipadButtonUp = "@drawable/dipad_button_up";

    public static String dipadButtonDown = "@drawable/dipad_button_down";

    public static String dialPadDelIcon = "@drawable/dial_pad_del_icon";
    
    public static String bottomBarDialpadBtnDownSelector = "@drawable/bottom_bar_dialpad_btn_down_selector";
    
    public static String calloutBgSelector = "@drawable/callout_bg_selector";
    
    public static String bottomCallout = "@drawable/bottom_callout";
    
    public static String dialPadDelSelector = "@drawable/dial_pad_del_selector";

    /** Contact List Bottom Bar **/
    public static String contactBottomGroup = "@drawable/contact_bottom_group";

    public static String contactBottomAddContact = "@drawable/contact_bottom_add_contact";

    public static String smsNewMessage = "@drawable/sms_new_message";

    /**
     * deleteIcon near the end holds this same string despite its name; lookups go only by the
     * string.
     */
    public static String bottomBarBtnSelector = "@drawable/bottom_bar_btn_selector";

    /**
     * deleteIconDisabled near the end holds this same string.
     */
    public static String messageUndelete = "@drawable/message_undelete";

    /** Contact Add/Remove group Bottom Bar **/
    public static String bottomBarCheckedSelector = "@drawable/bottom_bar_checked_selector";

    public static String bottomBarContactList = "@drawable/bottom_bar_contact_list";

    public static String bottomBarAddGroup = "@drawable/bottom_bar_add_group";

    /** DialPad **/
    public static String dialpadBg = "@drawable/dialpad_bg";

    public static String dialNumTextBg = "@drawable/dial_num_text_bg";

    public static String textCursor = "@drawable/text_cursor";

    public static String dialPadButtonSelector = "@drawable/dial_pad_button_selector";

    /**
     * The twelve dial pad keys from here to dialPadStar each name their own resource, so each
     * decoded image is a separate cache entry, counted and released on its own.
     */
    public static String dialPadNum1 = "@drawable/dial_pad_num1";

    public static String dialPadNum2 = "@drawable/dial_pad_num2";

    public static String dialPadNum3 = "@drawable/dial_pad_num3";

    public static String dialPadNum4 = "@drawable/dial_pad_num4";

    public static String dialPadNum5 = "@drawable/dial_pad_num5";

    public static String dialPadNum6 = "@drawable/dial_pad_num6";

    public static String dialPadNum7 = "@drawable/dial_pad_num7";

    public static String dialPadNum8 = "@drawable/dial_pad_num8";

    public static String dialPadNum9 = "@drawable/dial_pad_num9";

    public static String dialPadNum0 = "@drawable/dial_pad_num0";

    public static String dialPadPound = "@drawable/dial_pad_pound";

    public static String dialPadStar = "@drawable/dial_pad_star";

    public static String dialPanelDivider = "@drawable/dial_panel_divider";

    /** Calllog item **/
    public static String listPhone = "@drawable/list_phone";

    public static String listComing = "@drawable/list_coming";

    public static String listMissed = "@drawable/list_missed";

    public static String listOutgoing = "@drawable/list_outgoing";

    public static String listVerticalDivider = "@drawable/list_vertical_divider";
    
    public static String calllogPhoneBgSelector = "@drawable/calllog_phone_bg_selector";

    /** Message(SMS) Main **/
    public static String bottomBarSmsSelector = "@drawable/bottom_bar_sms_selector";

    /** Search **/
    public static String bottomBarCallSelector = "@drawable/bottom_bar_call_selector";
    
    /** Ruler View Bg Selector **/
    public static String rulerBgSelector = "@drawable/ruler_bg_selector";
    
    public static String alphaListBg = "@drawable/alpha_list_bg";

    public static String contactSearchBg = "@drawable/contact_search_bg";
    
    public static String tabEdit = "@drawable/tab_edit";
    
    /** 一些图片**/
    /** conversation detail **/
    public static String smsCall = "@drawable/sms_call";
    public static String smsAddPerson = "@drawable/sms_add_person";
    public static String smsContactsTabUnselect = "@drawable/sms_contacts_tab_unselect";
    public static String smsContactsGroupUnselect = "@drawable/sms_contacts_group_unselect";
    /**
     * contactsTabBg near the end holds the unselect variant two lines up, not this one.
     */
    public static String smsContactsTabSelect = "@drawable/sms_contacts_tab_select";
    public static String smsContactsGroupSelect = "@drawable/sms_contacts_group_select";
    public static String smsForward = "@drawable/sms_forward";
    public static String messageUnsend = "@drawable/message_unsend";
    public static String smsAtta = "@drawable/sms_atta";
    public static String copy = "@drawable/copy";
    public static String retrans = "@drawable/retrans";
    public static String delete = "@drawable/delete";
    public static String selectallUnchecked = "@drawable/selectall_unchecked";
    public static String bottomBarChecked = "@drawable/bottom_bar_checked";
    
    //color
    public static String white = "@color/white";

    public static String bottomBarText = "@color/bottom_bar_text";
    
    /**
     * After the '/', the entry name is the text "#ffcecece", which goes to getIdentifier unchanged
     * under type "color". The hex digits are part of the name and are not read as a color value.
     */
    public static String grayColorCecece = "@color/#ffcecece";
    
    /**
     * Handled the same way as the line above; the entry name passed on is "#ff909090".
     */
    public static String grayColor909090 = "@color/#ff909090";

    public static String dialPadNumColor = "@color/dial_pad_num_color";

    public static String dialpadButtonAlphaColor = "@color/dialpad_button_alpha_color";

    public static String listContactNameColor = "@color/list_contact_name_color";

    public static String missedText = "@color/missed_text";

    public static String contactItemAdditionalInfoColor = "@color/contact_item_additional_info_color";

    public static String dialListRecentCount = "@color/dial_list_recent_count";

    /**
     * This value has no leading '@', so getResourceId returns -1. getThemeColor treats any id at
     * or below zero as missing and repeats the lookup in the default package, where the same rule
     * again gives -1.
     */
    public static String color666666 = "#FF666666";
    
    public static String contactListSortAlphaColor = "@color/contact_list_sort_alpha_color";
    
    /**
     * Holds exactly the same string as listContactNameColor, so both give the same color.
     */
    public static String listContactNameColorCopy = "@color/list_contact_name_color";
    
    public static String contactCenterTipAlphaColor = "@color/contact_center_tip_alpha_color";
    
    public static String conversationSmsListItemSubject = "@color/conversation_sms_list_item_subject";
    
    public static String searchResultHighlightColor = "@color/search_result_highlight_color";
    
    public static String rulerViewTextcolor = "@color/ruler_view_textcolor";
    
    public static String favGridviewBg = "@color/fav_gridview_bg";

    /** Keys read under these names by the screens; each names a resource of the keys above. **/
    public static String mainBg = "@drawable/tab_bg";
    /**
     * mainBg, this line and the next two all hold tabBg's string. loadDrawable keys the cache by
     * the hash of the resolved resource name, so an image fetched through any of them is one cache
     * entry. Each fetch adds one reference and one tracked key for the calling activity, and
     * releaseActivity gives back exactly as many.
     */
    public static String topBarBg = "@drawable/tab_bg";
    public static String topTabBg = "@drawable/tab_bg";
    public static String titleBarBg = "@drawable/tab_bg";
    public static String dialogHeadBg = "@drawable/dialog_title_bg";
    public static String dialogHeadBackground = "@drawable/dialog_title_bg";
    public static String dialogBg = "@drawable/dialog_title_bg";
    public static String toastBackground = "@drawable/dialog_title_bg";
    /**
     * Same string as listBg.
     */
    public static String contentBackground = "@drawable/list_bg";
    public static String listDivider = "@drawable/list_horizontal_divider";
    public static String listSelector = "@drawable/list_item_bg_selector";
    public static String bottomBarBg = "@drawable/dock_bg";
    public static String bottomBarItemBg = "@drawable/bottom_bar_selector";
    /**
     * Color keys such as this one go through getThemeColor, which reads a value and does not use
     * the bitmap cache.
     */
    public static String bottomBarTextColor = "@color/bottom_bar_text";
    public static String centerAlphaTextColor = "@color/contact_center_tip_alpha_color";
    public static String backIcon = "@drawable/back";
    public static String backButtonBg = "@drawable/tab_selector";
    public static String deleteIcon = "@drawable/bottom_bar_btn_selector";
    public static String deleteIconDisabled = "@drawable/message_undelete";
    public static String callIcon = "@drawable/bottom_bar_call_selector";
    public static String smsIcon = "@drawable/bottom_bar_sms_selector";
    public static String dividerLine = "@drawable/bottom_bar_divider";
    /**
     * Holds smsContactsTabUnselect's string.
     */
    public static String contactsTabBg = "@drawable/sms_contacts_tab_unselect";

}
