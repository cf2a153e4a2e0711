/*
 * Hosts the three-page main screen (call log, contacts, messages) in a pager and keeps the tab
 * icons, the sliding tab cursor, the top bar and a single bottom dock in step with the page shown.
 * Pages reach the activity through the DialPadCallback and ListScreenCallback methods and through
 * the static handler, whose message codes are either forwarded to the pages or change the top bar.
 * A long press enters edit mode, which swaps in the delete dock and a selection top bar and locks
 * paging; reset, the back key or a page change leave it. Theme drawables are fetched per view from
 * the current theme package in loadTheme, and changeTheme re-scales the cursor and asks each page
 * to re-theme itself.
 */
package com.evrotia.gopim.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.gosms.modules.packages.PackageUtils;
import com.evrotia.android.mms.ui.SmsFragment;
import com.evrotia.gopim.R;
import com.evrotia.gopim.calllog.CallLogFragment;
import com.evrotia.gopim.calllog.adapter.CallLogPagerAdapter;
import com.evrotia.gopim.contacts.ContactsFragment;
import com.evrotia.gopim.callback.DialPadCallback;
import com.evrotia.gopim.callback.ListScreenCallback;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.main.state.IndexLetters;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemePackageSource;
import com.evrotia.gopim.util.ContactActionHelper;
import com.evrotia.gopim.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import lang.LanguageManager;

/**
 * Acts as its own handler callback, click and long-click listener for the bottom bars, and
 * callback target for the page fragments, so most UI events end up in this class and are routed to
 * the fragment of the current page.
 */
public class MainActivity extends ThemeFragmentActivity implements Callback, OnClickListener, OnLongClickListener, DialPadCallback, ListScreenCallback {

    private LinearLayout contactBottomAddLayout;

    ImageView tabContact;

    private View smsTab;

    private LinearLayout smsCreateMessageLayout;

    private View contactsTab;

    private LinearLayout callLogBottomLayout;

    ImageView tabMessage;

    private LinearLayout groupBottomContactLayout;

    ImageView cursorImage;

    private View callTab;

    private LinearLayout groupBottomAddGroupLayout;

    private ImageView backImage;

    private ImageView smsNewMessageBtn;

    private ImageView contactListBtn;

    private ImageView contactBottomGroupBtn;

    private ImageView contactBottomAddBtn;

    private ImageView addGroupBtn;

    private ImageView tabDivider1;

    private ImageView tabDivider2;

    private ImageView bottomBatDivider;

    /** viewPager对象 */
    CustomViewPager viewPager;

    ImageView tabCalllog;

    private ImageView deleteImage;

    private TextView deleteText;

    private CheckBox selectAllCheck;

    private TextView selectAllText;

    private View largeBack;

    View smsDock;

    View deleteDock;

    private View selectAllBar;

    View groupsDock;

    private ImageButton calloutButton = null;

    private ImageView delNumButton = null;

    private LinearLayout contactBottomGroupLayout;

    com.evrotia.gopim.calllog.adapter.CallLogPagerAdapter pagerAdapter = null;

    /**
     * Width in pixels of one tab, the screen width divided by 3 with integer division; the cursor
     * moves in steps of this value.
     */
    int tabWidth;

    /** 游标边距 */
    int cursorOffset = 0;

    /** 0:通话记录tab 1:联系人tab 2:短信tab */
    int tabIndex = 0;

    // 联系人tab是否显示分组底部栏
    boolean showGroupsDock = false;

    /**
     * 通话页面tab id
     */
    public static final int VIEW_ID_CALLLOG = 0;

    /** 联系人页面tab id */
    public static final int VIEW_ID_CONTACT = 1;

    /** 短信页面tab id */
    public static final int VIEW_ID_SMS = 2;

    /**
     * In handleIntent these three strings are compared with the class name of the intent's
     * component, not with its action, to choose the starting page.
     */
    public static final String INTENT_VIEW_CALLS = "com.evrotia.gopim.viewCalls";

    public static final String INTENT_VIEW_SMS = "com.evrotia.gopim.viewSms";

    public static final String INTENT_VIEW_CONTACT = "com.evrotia.gopim.viewContacts";

    /** Handler */
    public static Handler sHandler = null;
    /**
     * Keeps this instance's own handler so onDestroy can tell whether the static sHandler still
     * belongs to it.
     */
    private Handler ownHandler = null;

    // mainTab 用于记录通话记录和短信的tab
    private View mainTab = null;

    // topBarSelected 用于保存选中联系人数目的界面
    private View topBarSelected = null;

    // deleteBar 底部条的删除栏
    private View deleteBar;

    private TextView topTitle = null;

    private LinearLayout dialpadUpLayout = null;

    private LinearLayout dialpadDownLayout = null;

    private LinearLayout calloutLayout = null;

    private LinearLayout delNumLayout = null;

    View calllogDock;

    View contactsDock;

    private ImageButton dialpadUpButton = null;

    private ImageButton dialpadDownButton = null;

    /**
     * Application Context
     */
    Context appContext = null;

    /**
     * Holds the five dock views in a fixed order: call log, contacts, sms, delete, groups.
     * showDock and getVisibleDock only work on views found in this list.
     */
    private List dockViews;

    /**
     * Dock that was visible before edit mode started, shown again when edit mode ends; it stays
     * null until the first call to setEditMode(true).
     */
    private View lastVisibleDock;

    /**
     * Loading dialog that onPause dismisses only when it is currently added, so pausing with no
     * dialog shown does nothing.
     */
    android.support.v4.app.DialogFragment loadingDialog = null;

    private TextView toastTextView;

    /**
     * Static page index saved in onPause and restored by handleIntent when the launching component
     * matches none of the three view strings; it starts at the contacts page.
     */
    public static int sVIEW_ID_LAST = VIEW_ID_CONTACT;

    /**
     * The offscreen limit is derived from this count: 3 - 1 = 2 keeps both other pages alive
     * beside the current one.
     */
    public static final int KTOTAL_SCREEN_NUM = 3; // 设定总屏数

    /**
     * The init calls run in a set order: the cursor needs the theme source and the screen width,
     * the docks and top bar must exist before listeners use them, and handleIntent runs last
     * because it returns early when viewPager is still null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLanguage();

        setContentView(R.layout.activity_main);

        // The full screen size goes into IndexLetters' static fields before any page is created,
        // so pages can read it while they lay out.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        IndexLetters.screenWidth = metrics.widthPixels;
        IndexLetters.screenHeight = metrics.heightPixels;

        // The application context is stored because changeTheme builds each ThemePackageSource
        // from it.
        appContext = this.getApplicationContext();
        initCursor();
        initBottomBar();
        initTopBar();
        initHandler();
        initTabs();
        initViewPager();

        handleIntent(getIntent());
    }

    /**
     * Analytics tracking starts before super.onStart, and the theme drawables are reapplied on
     * every start.
     */
    @Override
    protected void onStart() {
        AnalyticsTracker.startActivityTracking(this);
        super.onStart();
        loadTheme();
    }

    @Override
    protected void onStop() {
        AnalyticsTracker.stopActivityTracking(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only a dialog that is currently attached is dismissed; a null or detached dialog is
        // skipped.
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }

        // backup current page
        sVIEW_ID_LAST = viewPager.getCurrentItem();
    }

    /*
     * (non-Javadoc)
     * @see com.evrotia.gopim.theme.ThemeFragmentActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The call log is refreshed and the contact section labels are rebuilt on every resume;
        // each page is skipped when the adapter has not created its fragment yet.
        int iCurId = viewPager.getCurrentItem();
        // 页面在resume时候刷新数据
        CallLogFragment pagerItem0 = (CallLogFragment) pagerAdapter.getFragment(viewPager,
                VIEW_ID_CALLLOG);
        if (pagerItem0 != null) {
            pagerItem0.refresh();
        }
        ContactsFragment pagerItem1 = (ContactsFragment) pagerAdapter.getFragment(viewPager,
                VIEW_ID_CONTACT);
        if (pagerItem1 != null) {
            pagerItem1.refreshSectionLabels();
        }

        // The dock is picked again after the refresh, and onResumeSync is called only when the
        // call log is the page shown.
        showPageDock(iCurId);
        if (iCurId == VIEW_ID_CALLLOG && pagerItem0 != null) {
            pagerItem0.onResumeSync();
        }
    }

    /**
     * Shows the dock of the given page: onResume and every page change pick it the same way.
     */
    void showPageDock(int iCurId) {
        // Edit state of the current page takes priority: on any of the three pages it shows the
        // delete dock, and only outside edit mode is the page's own dock chosen. Any other index
        // leaves the docks unchanged.
        switch (iCurId) {
            case VIEW_ID_CALLLOG:
                if (getCurrentActionHandler() != null
                        && getCurrentActionHandler().isEditState()) {
                    showDock(deleteDock);
                } else {
                    showDock(calllogDock);
                }
                break;
            case VIEW_ID_CONTACT:
                if (getCurrentActionHandler() != null
                        && getCurrentActionHandler().isEditState()) {
                    showDock(deleteDock);
                } else {
                    // On the contacts page the groups dock replaces the contacts dock while
                    // showGroupsDock is set; handleIntent clears the flag.
                    if (showGroupsDock) {
                        showDock(groupsDock);
                    } else {
                        showDock(contactsDock);
                    }
                }
                break;

            case VIEW_ID_SMS:
                if (getCurrentActionHandler() != null
                        && getCurrentActionHandler().isEditState()) {
                    showDock(deleteDock);
                } else {
                    showDock(smsDock);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called when the activity is already running and receives a new intent; the theme check and
     * handleIntent below run even after a restart has been requested.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "restart" extra finishes this activity and starts the package's launch intent, which
        // brings up a fresh instance.
        if (intent.getBooleanExtra("restart", false)) {
            finish();
            startActivity(getBaseContext().getPackageManager().getLaunchIntentForPackage(
                    getBaseContext().getPackageName()));
        }

        // The stored theme package is checked against the installed apps; if it has been removed,
        // the default theme is used and written back to preferences so later reads agree.
        final String currentThemePkgName = AppPreferences.getInstance().getString(
                "theme_curtheme_pkg_name", ThemeManager.defaultThemePackage);
        String nextTheme = currentThemePkgName;
        if (!PackageUtils.isAppPackageInstalled(currentThemePkgName)) {
            nextTheme = ThemeManager.defaultThemePackage;
            AppPreferences.getInstance().putString("theme_curtheme_pkg_name",
                    ThemeManager.defaultThemePackage);
        }
        // Re-registering the listener after changeTheme lets theme changes keep reaching this
        // activity.
        changeTheme(nextTheme);
        mThemeManager.registerListener(this);
        handleIntent(intent);
    }

    private void initLanguage() {
        LanguageManager.initialize(this);
    }

    /**
     * 判断Intent来自哪里，当来自信息或通话详情的时候，控制显示位置
     */
    private void handleIntent(Intent intent) {
        // A null intent does nothing; a non-null one first resets the contacts dock state and
        // syncs the call log, and only then picks a page.
        if (intent != null) {
            if (viewPager == null) {
                return;
            }
            // Clearing the flag and showing the contacts dock drops any groups view left from
            // before, so a new intent always starts from the plain contacts dock.
            showGroupsDock = false;
            // 结束编辑状态 也还原成默认Dock
            showDock(contactsDock);
            // Message code 1009 goes straight to the contacts fragment and is not sent through the
            // handler; the page is skipped when the fragment does not exist yet.
            Message message = Message.obtain();
            message.what = 1009;
            ContactsFragment pagerItem1 = (ContactsFragment) pagerAdapter.getFragment(viewPager, 1);
            if (pagerItem1 != null) {
                pagerItem1.handleMessage(message);
            }
            CallLogFragment pagerItem0 = (CallLogFragment) pagerAdapter.getFragment(viewPager, 0);
            if (pagerItem0 != null) {
                pagerItem0.onResumeSync();
            }

            // The component class name decides the page: calls, sms, contacts, or the page saved
            // in onPause.
            ComponentName component = intent.getComponent();
            String sourceActivity = component.getClassName();
            boolean isFromSms = false;
            // Both notification extras must be true for the intent to open the sms page, whatever
            // its component is.
            if (intent.getBooleanExtra("from_notification_key", false)
                    && intent.getBooleanExtra("from_notification_unique_thread_count", false)) {
                isFromSms = true;
            }

            if (sourceActivity != null) {
                // viewCall
                if (sourceActivity.equals(INTENT_VIEW_CALLS)) {
                    // The call log branch also passes a tel: number to the dial pad and clears
                    // notifications through ContactActionHelper.
                    viewPager.setCurrentItem(VIEW_ID_CALLLOG);
                    Uri uri = intent.getData();
                    if (pagerItem0 == null) {
                        // On a cold start the pager has not added its pages yet; the adapter's
                        // page keeps the number until its view is made.
                        pagerItem0 = (CallLogFragment) pagerAdapter.getItem(VIEW_ID_CALLLOG);
                    }
                    if (pagerItem0 != null && uri != null && "tel".equals(uri.getScheme())) {
                        // This passes the decoded number after the "tel:" scheme, for example
                        // "tel:12345" becomes "12345".
                        pagerItem0.setDialNumber(uri.getSchemeSpecificPart());
                    }

                    // 取消通知栏
                    ContactActionHelper.cancelNotifications(getApplicationContext());
                } else if (sourceActivity.equals(INTENT_VIEW_SMS) || isFromSms) {
                    // The sms page is chosen either by the component name or by the notification
                    // flags set above.
                    viewPager.setCurrentItem(VIEW_ID_SMS);
                }
                // view Contact
                else if (sourceActivity.equals(INTENT_VIEW_CONTACT)) {
                    viewPager.setCurrentItem(VIEW_ID_CONTACT);
                } else {
                    // 还原到之前所在页面
                    this.viewPager.setCurrentItem(sVIEW_ID_LAST);
                }
            }
        }

    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        // The same Handler object goes into both fields, with this activity as its callback; any
        // code holding sHandler sends messages into handleMessage below.
        sHandler = ownHandler = new Handler(this);
    }

    /**
     * 初始化游标
     */
    private void initCursor() {
        // Scales the theme's tab indicator to one tab wide and 7 pixels high. For a 1080-pixel
        // screen and a 120x14 bitmap the scale is 360/120 = 3.0 by 7/14 = 0.5, which gives a 360x7
        // cursor.
        cursorImage = (ImageView) findViewById(R.id.cursor);
        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        // When the theme has no decodable indicator, the cursor view keeps whatever image it
        // already has.
        Bitmap decodeResource = BitmapFactory.decodeResource(mCurTheme.getResources(),
                mCurTheme.getResourceId(ResourceKeys.tabIndicator));
        if (decodeResource != null) {
            int width = decodeResource.getWidth();
            int height = decodeResource.getHeight();
            Matrix matrix = new Matrix();
            // screenW / 3 is integer division before the float cast, so 1081 pixels gives 360 and
            // not 360.33.
            float scaleWidth = ((float) (screenW / 3)) / width;
            matrix.postScale(scaleWidth, 7 / (float) height);
            Bitmap tabImageResized = Bitmap.createBitmap(decodeResource, 0, 0, width, height,
                    matrix, true);
            cursorImage.setImageBitmap(tabImageResized);
        }
        // cursorOffset is set to 0 here, so the cursor for tab n sits at n * tabWidth.
        tabWidth = screenW / 3;
        cursorOffset = 0;
        int p = tabWidth + cursorOffset * 2;
        // A 1 ms animation with fillAfter moves the cursor from tabWidth back to offset 0, which
        // leaves it over the first tab to match tabIndex 0.
        TranslateAnimation animation = new TranslateAnimation(p, 0, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(1);
        cursorImage.startAnimation(animation);
    }

    /**
     * Binds the three tab views to their page indices and keeps their icon views so onPageSelected
     * can mark the selected one.
     */
    private void initTabs() {
        mainTab = findViewById(R.id.main_tab);

        tabDivider1 = (ImageView) findViewById(R.id.tab_divider1);
        tabDivider2 = (ImageView) findViewById(R.id.tab_divider2);

        callTab = findViewById(R.id.call_tab);
        contactsTab = findViewById(R.id.contacts_tab);
        smsTab = findViewById(R.id.sms_tab);
        // Tapping a tab only changes the pager item; cursor, icons and dock are then updated by
        // onPageSelected.
        callTab.setOnClickListener(new ItemSelectedListener(VIEW_ID_CALLLOG));
        contactsTab.setOnClickListener(new ItemSelectedListener(VIEW_ID_CONTACT));
        smsTab.setOnClickListener(new ItemSelectedListener(VIEW_ID_SMS));

        // 通话记录、联系人和短信的tab图标
        tabCalllog = (ImageView) findViewById(R.id.tab_calllog);
        tabContact = (ImageView) findViewById(R.id.tab_contact);
        tabMessage = (ImageView) findViewById(R.id.tab_message);
    }

    /**
     * 初始化底部栏
     */
    private void initBottomBar() {

        // Each dock is looked up from the activity layout and its inner buttons are looked up
        // inside that dock.
        dockViews = new ArrayList();

        calllogDock = findViewById(R.id.dock_calllog);
        contactsDock = findViewById(R.id.dockr_contacts);
        smsDock = findViewById(R.id.dock_sms);
        deleteDock = findViewById(R.id.dock_delete);
        groupsDock = findViewById(R.id.dock_groups);

        // The order added here is the order getVisibleDock searches.
        dockViews.add(calllogDock);
        dockViews.add(contactsDock);
        dockViews.add(smsDock);
        dockViews.add(deleteDock);
        dockViews.add(groupsDock);

        // Delete and select-all bars report to this activity's onClick, which forwards the action
        // to the current page.
        deleteBar = deleteDock.findViewById(R.id.bottom_bar_delete);
        deleteBar.setOnClickListener(this);
        deleteImage = (ImageView) deleteBar.findViewById(R.id.delete_image);
        deleteText = (TextView) deleteBar.findViewById(R.id.delete_textview);

        selectAllBar = deleteDock.findViewById(R.id.bottom_bar_selectall);
        selectAllBar.setOnClickListener(this);
        selectAllCheck = (CheckBox) deleteDock.findViewById(R.id.bottom_bar_check);
        selectAllText = (TextView) deleteDock.findViewById(R.id.selectall_text);
        bottomBatDivider = (ImageView) deleteDock.findViewById(R.id.bottom_bat_divider);

        callLogBottomLayout = (LinearLayout) calllogDock.findViewById(R.id.call_log_bottom_ly);

        dialpadUpLayout = (LinearLayout) calllogDock.findViewById(R.id.bottom_dialpad_up_layout);
        dialpadDownLayout = (LinearLayout) calllogDock
                .findViewById(R.id.bottom_dialpad_down_layout);
        calloutLayout = (LinearLayout) calllogDock.findViewById(R.id.bottom_callout_layout);
        delNumLayout = (LinearLayout) calllogDock.findViewById(R.id.bottom_delnum_layout);
        calloutButton = (ImageButton) calloutLayout.findViewById(R.id.bottom_callout_button);
        delNumButton = (ImageView) delNumLayout.findViewById(R.id.bottom_delnum_button);
        dialpadUpButton = (ImageButton) dialpadUpLayout.findViewById(R.id.dipad_up);
        dialpadDownButton = (ImageButton) dialpadDownLayout
                .findViewById(R.id.bottom_dialpad_down_button);

        // The dial pad bar views use the activity's onClick; only the delete-number layout also
        // gets a long-click listener.
        dialpadUpLayout.setOnClickListener(this);
        dialpadDownLayout.setOnClickListener(this);
        delNumLayout.setOnClickListener(this);
        delNumLayout.setOnLongClickListener(this);
        calloutButton.setOnClickListener(this);

        // The contacts, sms and groups dock buttons get separate listener objects that receive
        // this activity.
        initContactBottom();
        initGroupBottom();
    }

    // 分组底部栏初始化
    private void initGroupBottom() {
        // The groups dock has two actions: return to the contact list and add a group.
        groupBottomContactLayout = (LinearLayout) groupsDock
                .findViewById(R.id.group_bottom_contact_layout);
        contactListBtn = (ImageView) groupBottomContactLayout.findViewById(R.id.contact_list_btn);

        groupBottomContactLayout.setOnClickListener(new ContactsDockClickListener(this));

        groupBottomAddGroupLayout = (LinearLayout) groupsDock
                .findViewById(R.id.group_bottom_add_group_layout);
        addGroupBtn = (ImageView) groupBottomAddGroupLayout.findViewById(R.id.add_group_btn);

        groupBottomAddGroupLayout.setOnClickListener(new AddGroupClickListener(this));

    }

    // 联系人底部栏初始化
    private void initContactBottom() {
        contactBottomGroupBtn = (ImageView) contactsDock.findViewById(R.id.contact_bottom_group_btn);

        contactBottomGroupLayout = (LinearLayout) contactsDock
                .findViewById(R.id.contact_bottom_group_layout);
        contactBottomAddBtn = (ImageView) contactsDock.findViewById(R.id.contact_bottom_add_btn);
        // The group button on the contacts dock opens the groups dock through its own listener.
        contactBottomGroupLayout.setOnClickListener(new GroupsDockClickListener(this));

        contactBottomAddLayout = (LinearLayout) contactsDock
                .findViewById(R.id.contact_bottom_add_layout);

        contactBottomAddLayout.setOnClickListener(new AddContactClickListener(this));

        // The sms dock's new-message button is set up here together with the contacts dock.
        smsCreateMessageLayout = (LinearLayout) smsDock.findViewById(R.id.sms_ly_create_message);
        smsNewMessageBtn = (ImageView) smsDock.findViewById(R.id.sms_btn_new_message);
        smsCreateMessageLayout.setOnClickListener(new NewMessageClickListener(this));

    }

    /**
     * Package-level entry point that lets the dock click listeners switch docks through showDock.
     */
    void setSelectedDock(View v) {
        showDock(v);
    }

    /**
     * 更新Dock界面显示
     */
    private void showDock(View dockView) {
        // Every dock is hidden before the chosen one is made visible, so at most one dock shows at
        // a time; a view that is not in the list, null included, leaves all docks as they are.
        if (dockViews.contains(dockView)) {
            // 一定先隐藏所有后显示需要显示的
            for (int i = 0; i < dockViews.size(); i++) {
                ((View) dockViews.get(i)).setVisibility(View.GONE);
            }
            dockView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the first visible dock in list order. If none is visible, the loop ends on the last
     * entry, so the groups dock is returned.
     */
    private View getVisibleDock() {
        View visibleDock = null;
        for (int i = 0; i < dockViews.size(); i++) {
            visibleDock = (View) dockViews.get(i);
            if (visibleDock.getVisibility() == View.VISIBLE) {
                break;
            }
        }
        return visibleDock;
    }

    /**
     * 初始化TopBar，包含mainTab（2），textTitle
     */
    private void initTopBar() {
        // The selection top bar and the main tab strip share the top area; setTopBarMode and
        // message 1006 switch between them.
        topBarSelected = findViewById(R.id.top_bar_selected);

        largeBack = findViewById(R.id.large_back);
        backImage = (ImageView) findViewById(R.id.back);

        // The large back area leaves batch mode through its own listener.
        largeBack.setOnClickListener(new BatchModeBackClickListener(this));

        topTitle = (TextView) findViewById(R.id.top_title);
    }

    /**
     * Leaves edit mode in three steps: top bar back to tabs, previous dock restored, and paging
     * re-enabled.
     */
    @Override
    public void resetCurrentScreen() {
        setTopBarMode(null, false);
        setEditMode(false);
        setPagingEnabled(true);
    }

    /**
     * The adapter lives on the support fragment manager, and the page change listener drives the
     * cursor, icons, dock and reset on every page switch.
     */
    private void initViewPager() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        pagerAdapter = new CallLogPagerAdapter(supportFragmentManager);

        viewPager = (CustomViewPager) findViewById(R.id.vPager);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        viewPager.setOffscreenPageLimit(KTOTAL_SCREEN_NUM - 1);
        // 8 dip is converted to pixels for the gap between pages, which is drawn in the
        // page_margin color.
        viewPager.setPageMargin(ViewUtils.dipToPx(8));
        viewPager.setPageMarginDrawable(R.color.page_margin);
    }

    /**
     * Returns true only for the codes forwarded to the pages; the top bar, title and reset codes
     * return false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // These codes are handed to the adapter, which delivers them to the page fragments.
            case 1001:
            case 1002:
            case 1004:
            case 1101:
            case 1102:
                pagerAdapter.dispatchMessage(viewPager, msg);
                return true;
            case 1003:
            case 1107:
            case 1108:
            case 1109:
                pagerAdapter.dispatchMessage(viewPager, msg);
                return true;
            // arg1 1 shows the tab strip and 2 shows the selection bar; any other value changes
            // nothing.
            case 1006:
                if (msg.arg1 == 1) {
                    mainTab.setVisibility(View.VISIBLE);
                    topBarSelected.setVisibility(View.GONE);
                } else if (msg.arg1 == 2) {
                    mainTab.setVisibility(View.GONE);
                    topBarSelected.setVisibility(View.VISIBLE);
                }
                return false;
            // msg.obj must be a String here, because it is cast before being set as the top title.
            case 1007:
                String topTitle = (String) msg.obj;
                setTopTitle(topTitle);
                break;
            // Code 1008 leaves edit mode the same way as the back area and then lets the current
            // page restore its own UI.
            case 1008:
                resetCurrentScreen();
                getCurrentActionHandler().restoreUI();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * A long press on a page enters edit mode: the title is shown in the selection bar, the delete
     * dock replaces the current one and swiping between pages is blocked.
     */
    @Override
    public void onLongPressed(String topTitle, int tabType) {
        setTopBarMode(topTitle, true);
        setEditMode(true);
        setPagingEnabled(false);
    }

    @Override
    public void changeTopTitle(String title) {
        setTopTitle(title);
    }

    /**
     * Skips the call while the pager is not bound yet.
     */
    private void setPagingEnabled(boolean isEnabled) {
        if (viewPager != null) {
            viewPager.setPagingEnabled(isEnabled);
        }
    }

    private void setEditMode(boolean isEdit) {
        if (isEdit) {
            // The previous dock is saved only when the delete dock is not already showing, so a
            // second long press does not store the delete dock as the one to go back to.
            if (!getVisibleDock().equals(deleteDock)) {
                lastVisibleDock = getVisibleDock();
                showDock(deleteDock);
            }
            // Edit mode always starts with select-all unchecked.
            if (selectAllCheck.isChecked()) {
                selectAllCheck.toggle();
            }
        } else {
            // Restores the dock saved on entry; before any edit mode this is null and the docks
            // stay unchanged.
            showDock(lastVisibleDock);
        }
    }

    /**
     * isDelMode true hides the tab strip and shows the selection bar with the given title; false
     * reverses this and leaves the title text unchanged.
     */
    private void setTopBarMode(String topTitle, boolean isDelMode) {
        if (isDelMode) {
            mainTab.setVisibility(View.GONE);
            topBarSelected.setVisibility(View.VISIBLE);

            setTopTitle(topTitle);
        } else {
            mainTab.setVisibility(View.VISIBLE);
            topBarSelected.setVisibility(View.GONE);
        }
    }

    private void setTopTitle(String title) {
        topTitle.setText(title);
    }

    /**
     * Each view check is its own if, not else-if, and every action goes to the fragment of the
     * page shown when the click happens.
     */
    @Override
    public void onClick(View v) {
        final BaseFragment handler = getCurrentActionHandler();

        // The delete bar sends two analytics events, one before and one after the page handles the
        // delete.
        if (v.equals(deleteBar)) {
            AnalyticsTracker
                    .trackEvent("通话列表页", "批量操作模式", "删除", 0);
            handler.onDelectBtnClick();
            AnalyticsTracker.trackEvent("联系人列表", "长按删除", null, 0);
        }
        if (v.equals(selectAllBar)) {
            AnalyticsTracker
                    .trackEvent("通话列表页", "批量操作模式", "全选", 0);
            // The checkbox is toggled first, and its new state then drives the delete button, the
            // checkbox background, the label and the value passed to onSelectBtnClick.
            selectAllCheck.toggle();
            if (selectAllCheck.isChecked()) {
                switchDeleteBtnState(true);
                mThemeManager.applyBackground(selectAllCheck,
                        getDrawable(ResourceKeys.bottomBarChecked));
                selectAllText.setText(getResources().getString(
                        R.string.bottom_bar_deselect));
                AnalyticsTracker.trackEvent("联系人列表", "长按全选", null, 0);
            } else {
                switchDeleteBtnState(false);
                mThemeManager.applyBackground(selectAllCheck, getDrawable(ResourceKeys.selectallUnchecked));
                selectAllText.setText(getResources().getString(
                        R.string.bottom_bar_select_all));
            }
            handler.onSelectBtnClick(selectAllCheck.isChecked());
        }
        // Same exit path as message 1008: leave edit mode, then let the page restore its UI.
        if (v.equals(largeBack)) {
            AnalyticsTracker.trackEvent("通话列表页", "批量操作模式", "返回", 0);
            resetCurrentScreen();
            getCurrentActionHandler().restoreUI();
        }
        // Opening the pad hides the up button and shows the down, call and delete-number buttons
        // before the page opens its own pad.
        if (v.equals(dialpadUpLayout)) {
            AnalyticsTracker.trackEvent("通话列表页", "键盘伸缩按钮", null, 0);
            setDialPadVisibility(View.VISIBLE);
            handler.onDialPadUpClick();
        }
        if (v.equals(calloutButton)) {
            handler.onDialCallOutClick();
        }

        // Closing the pad reverses this: down, call and delete-number hide and the up button shows
        // again.
        if (v.equals(dialpadDownLayout)) {
            AnalyticsTracker.trackEvent("通话列表页", "键盘伸缩按钮", null, 0);
            setDialPadVisibility(View.GONE);
            handler.onDialPadDownClick();
        }
        if (v.equals(delNumLayout)) {
            handler.onDialDelNumClick();
        }
    }

    /**
     * Returns true only for the delete-number button or layout, so the long press is consumed and
     * no click follows; other views return false.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean ret = true;
        final BaseFragment handler = getCurrentActionHandler();
        if (v.equals(delNumButton)) {
            handler.onDialDelNumLongClick();
        } else if (v.equals(delNumLayout)) {
            handler.onDialDelNumLongClick();
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Null when the adapter has not been created; otherwise the adapter decides which fragment is
     * current from the pager.
     */
    final BaseFragment getCurrentActionHandler() {
        return pagerAdapter == null ? null : pagerAdapter.getCurrentFragment(viewPager);
    }

    /**
     * The up button is always the opposite of the other three: VISIBLE hides it, and any other
     * value, GONE included, shows it.
     */
    private void setDialPadVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            dialpadUpLayout.setVisibility(View.GONE);
        } else {
            dialpadUpLayout.setVisibility(View.VISIBLE);
        }
        dialpadDownLayout.setVisibility(visibility);
        calloutLayout.setVisibility(visibility);
        delNumLayout.setVisibility(visibility);
    }

    @Override
    public void setDialPadShowed(int visibility) {
        setDialPadVisibility(visibility);
    }

    /**
     * Builds a centered short toast from a custom layout and keeps its root text view so loadTheme
     * can give it the theme's dialog title background.
     */
    final void showAlreadyExistToast() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.can_not_add_group_already_exist_toast, null);
        toastTextView = (TextView) layout;
        Toast toast = new Toast(MainActivity.this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * A held menu key is swallowed after its first event, and every other key except back on the
     * task root goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() > 0) {
            return ret;
        }
        // Back on the task root never finishes the activity: it either leaves edit mode or moves
        // the task to the background.
        if (keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot()) {

            // Edit mode is left as in resetCurrentScreen, and select-all is also cleared before
            // the page handles back.
            if (getCurrentActionHandler().isEditState()) {
                setTopBarMode(null, false);
                setEditMode(false);
                setPagingEnabled(true);
                switchSelectAllBtnState(false);
                getCurrentActionHandler().onBackPressed();
                // getVisibleDock now returns the restored dock; when that is the call log dock,
                // the page is told the pad state that matches the up button's visibility.
                if (getVisibleDock().equals(calllogDock)) {
                    if (dialpadUpLayout.getVisibility() == View.VISIBLE) {
                        getCurrentActionHandler().onDialPadDownClick();
                    } else {
                        getCurrentActionHandler().onDialPadUpClick();
                    }
                }
            } else {
                // Moving the task to the back keeps this activity alive rather than destroying it.
                moveTaskToBack(false);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Releasing the menu key asks the current page to prepare its menu, passing no menu
        // object.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            getCurrentActionHandler().onPrepareOptionsMenuSyn(null);
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;

    }

    /**
     * The static handler is cleared only if it is still this instance's, so a newer instance that
     * has replaced sHandler keeps its own handler and messages.
     */
    @Override
    public void onDestroy() {
        if (ownHandler != null && sHandler == ownHandler) {
            sHandler.removeCallbacksAndMessages(null);
            sHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Sets the checkbox and its label only; the checkbox background set in onClick is not changed
     * here.
     */
    @Override
    public void switchSelectAllBtnState(boolean enable) {
        if (selectAllCheck != null) {
            selectAllCheck.setChecked(enable);
            if (enable) {
                selectAllText.setText(getResources().getString(R.string.bottom_bar_deselect));
            } else {
                selectAllText.setText(getResources().getString(R.string.bottom_bar_select_all));
            }
        }
    }

    @Override
    public void switchDeleteBtnState(boolean isEnable) {
        // Works only when the enabled state actually changes, so repeated calls with the same
        // value do not restyle the bar.
        if (deleteBar != null && deleteBar.isEnabled() != isEnable) {
            deleteBar.setEnabled(isEnable);
            // The enabled state uses the theme's selector and text color; the disabled state uses
            // the undelete drawable and a fixed app color.
            if (isEnable) {
                deleteImage.setBackgroundDrawable(getDrawable(ResourceKeys.bottomBarBtnSelector));
                deleteText.setTextColor(mThemeManager.getThemeColor(mCurTheme, ResourceKeys.bottomBarText));
            } else {
                deleteImage.setBackgroundDrawable(getDrawable(ResourceKeys.messageUndelete));
                deleteText.setTextColor(getResources().getColor(R.color.bottom_bar_text_disable));
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == 188) {
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Stores the page index given when the listener is made; one instance is created per tab.
     */
    class ItemSelectedListener implements OnClickListener {

        int index = 0;

        public ItemSelectedListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * tabIndex holds the previous page until the end of onPageSelected, so the checks below
     * compare the new position with the old page.
     */
    private class MyOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

            // A page is refreshed only when it is entered from another page, not when the same
            // page is selected again.
            if (position == VIEW_ID_CALLLOG && tabIndex != VIEW_ID_CALLLOG) {
                CallLogFragment pagerItem0 = (CallLogFragment) pagerAdapter.getFragment(viewPager,
                        VIEW_ID_CALLLOG);
                if (pagerItem0 != null) {
                    pagerItem0.refresh();
                }
            } else if (position == VIEW_ID_CONTACT && tabIndex != VIEW_ID_CONTACT) {
                ContactsFragment pagerItem1 = (ContactsFragment) pagerAdapter.getFragment(
                        viewPager, VIEW_ID_CONTACT);
                if (pagerItem1 != null) {
                    pagerItem1.refreshSectionLabels();
                }
            }

            // Moving from page 0 to 2 with a 360-pixel tab animates the cursor from 0 to 720
            // pixels over 200 ms; leaving a page also leaves edit mode through resetCurrentScreen.
            if (tabIndex != position) {
                // 移动tab游标
                TranslateAnimation cursorAnimation = new TranslateAnimation(
                        tabIndex * tabWidth + cursorOffset, position * tabWidth + cursorOffset, 0, 0);
                cursorAnimation.setFillAfter(true);
                cursorAnimation.setDuration(200);
                cursorImage.startAnimation(cursorAnimation);
                resetCurrentScreen();
            }

            tabIndex = position;

            // Exactly one tab icon is marked selected, the one matching the new position.
            tabCalllog.setSelected((position == VIEW_ID_CALLLOG));
            tabContact.setSelected((position == VIEW_ID_CONTACT));
            tabMessage.setSelected((position == VIEW_ID_SMS));

            // The dock follows the page on every swipe or tab tap.
            showPageDock(position);

        }
    }

    /**
     * The theme source is rebuilt from the application context, each existing page re-themes
     * itself, the cursor bitmap is scaled again as in initCursor, and finally loadTheme restyles
     * this activity's own views.
     */
    @Override
    public void changeTheme(final String packagename) {
        mThemeManager.setCurrentTheme(packagename);
        mCurTheme = new ThemePackageSource(appContext, packagename);

        // Pages the adapter has not created yet are skipped; they are not re-themed here.
        CallLogFragment pagerItem0 = (CallLogFragment) pagerAdapter.getFragment(viewPager,
                VIEW_ID_CALLLOG);
        if (pagerItem0 != null) {
            pagerItem0.applyTheme();
        }
        ContactsFragment pagerItem1 = (ContactsFragment) pagerAdapter.getFragment(viewPager,
                VIEW_ID_CONTACT);
        if (pagerItem1 != null) {
            pagerItem1.applyTheme();
        }
        SmsFragment pagerItem2 = (SmsFragment) pagerAdapter.getFragment(viewPager,
                VIEW_ID_SMS);
        if (pagerItem2 != null) {
            pagerItem2.loadTheme();
        }

        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Same scaling as initCursor: one third of the screen wide and 7 pixels high, with the
        // image left as it is when decoding fails.
        int id = mCurTheme.getResourceId(ResourceKeys.tabIndicator);
        // 切割并显示tab游标图片
        Bitmap decodeResource = BitmapFactory.decodeResource(mCurTheme.getResources(), id);
        if (decodeResource != null) {
            int width = decodeResource.getWidth();
            int height = decodeResource.getHeight();
            Matrix matrix = new Matrix();
            float scaleWidth = ((float) (screenW / 3)) / width;
            matrix.postScale(scaleWidth, 7 / (float) height);
            Bitmap tabImageResized = Bitmap.createBitmap(decodeResource, 0, 0, width, height,
                    matrix, true);
            cursorImage.setImageBitmap(tabImageResized);
        }
        loadTheme();
    }

    /**
     * Every themed view in the tab bar, docks and top bars gets its drawable or text color from
     * the current theme through getDrawable below.
     */
    @Override
    public void loadTheme() {
        mThemeManager.applyBackground(tabCalllog,
                getDrawable(ResourceKeys.tabCalllogNormal));
        mThemeManager.applyBackground(tabContact,
                getDrawable(ResourceKeys.tabContactNormal));
        mThemeManager.applyBackground(tabMessage,
                getDrawable(ResourceKeys.tabMessageNormal));

        mThemeManager.applyBackground(callTab,
                getDrawable(ResourceKeys.tabSelector));
        mThemeManager.applyBackground(contactsTab,
                getDrawable(ResourceKeys.tabSelector));
        mThemeManager.applyBackground(smsTab,
                getDrawable(ResourceKeys.tabSelector));
        mThemeManager.applyBackground(mainTab,
                getDrawable(ResourceKeys.mainBg));

        mThemeManager.applyBackground(dialpadUpLayout, getDrawable(ResourceKeys.bottomBarButtonBgSelector));
        mThemeManager.applyBackground(dialpadDownLayout, getDrawable(ResourceKeys.bottomBarButtonBgSelector));
        mThemeManager.applyBackground(calloutLayout, getDrawable(ResourceKeys.bottomBarButtonBgSelector));
        mThemeManager.applyBackground(delNumLayout, getDrawable(ResourceKeys.bottomBarButtonBgSelector));
        mThemeManager.applyBackground(calloutButton, getDrawable(ResourceKeys.calloutBgSelector));
        mThemeManager.applyBackground(delNumButton, getDrawable(ResourceKeys.dialPadDelIcon));
        mThemeManager.applyBackground(calloutButton,
                getDrawable(ResourceKeys.bottomCallout));

        // Each dock gets the theme's dock background, and its buttons get the shared bottom-bar
        // button selector.
        mThemeManager.applyBackground(contactsDock, getDrawable(ResourceKeys.dockBg));
        mThemeManager.applyBackground(contactBottomGroupLayout, getDrawable(ResourceKeys.bottomBarButtonBgSelector));
        mThemeManager.applyBackground(contactBottomAddLayout, getDrawable(ResourceKeys.bottomBarButtonBgSelector));
        mThemeManager.applyBackground(contactBottomGroupBtn, getDrawable(ResourceKeys.contactBottomGroup));
        mThemeManager.applyBackground(contactBottomAddBtn,
                getDrawable(ResourceKeys.contactBottomAddContact));
        mThemeManager.applyBackground(smsNewMessageBtn,
                getDrawable(ResourceKeys.smsNewMessage));
        mThemeManager.applyBackground(deleteBar,
                getDrawable(ResourceKeys.bottomBarSelector));
        mThemeManager.applyBackground(deleteImage,
                getDrawable(ResourceKeys.bottomBarBtnSelector));
        mThemeManager.applyBackground(selectAllBar,
                getDrawable(ResourceKeys.bottomBarSelector));
        mThemeManager.applyBackground(selectAllCheck,
                getDrawable(ResourceKeys.selectallUnchecked));
        mThemeManager.applyBackground(dialpadUpButton,
                getDrawable(ResourceKeys.dipadButtonUp));
        mThemeManager.applyBackground(dialpadDownButton,
                getDrawable(ResourceKeys.dipadButtonDown));
        mThemeManager.applyBackground(smsDock, getDrawable(ResourceKeys.dockBg));
        mThemeManager.applyBackground(deleteDock, getDrawable(ResourceKeys.dockBg));
        mThemeManager.applyBackground(groupsDock, getDrawable(ResourceKeys.dockBg));
        mThemeManager.applyBackground(callLogBottomLayout, getDrawable(ResourceKeys.dockBg));
        mThemeManager.applyBackground(smsCreateMessageLayout,
                getDrawable(ResourceKeys.bottomBarButtonBgSelector));

        mThemeManager.applyBackground(groupBottomContactLayout,
                getDrawable(ResourceKeys.bottomBarButtonBgSelector));
        mThemeManager.applyBackground(groupBottomAddGroupLayout,
                getDrawable(ResourceKeys.bottomBarButtonBgSelector));
        mThemeManager.applyBackground(contactListBtn,
                getDrawable(ResourceKeys.bottomBarContactList));
        mThemeManager.applyBackground(addGroupBtn,
                getDrawable(ResourceKeys.bottomBarAddGroup));

        mThemeManager.applyBackground(tabDivider1,
                getDrawable(ResourceKeys.tabDivider));
        mThemeManager.applyBackground(tabDivider2,
                getDrawable(ResourceKeys.tabDivider));

        mThemeManager.applyBackground(backImage, getDrawable(ResourceKeys.back));

        mThemeManager.applyBackground(topBarSelected,
                getDrawable(ResourceKeys.mainBg));
        mThemeManager.applyBackground(largeBack,
                getDrawable(ResourceKeys.tabSelector));
        mThemeManager.setTextColorTheme(topTitle,
                mThemeManager.getThemeColor(mCurTheme, ResourceKeys.white));

        mThemeManager.applyBackground(bottomBatDivider,
                getDrawable(ResourceKeys.bottomBarDivider));
        mThemeManager.setTextColorTheme(deleteText,
                mThemeManager.getThemeColor(mCurTheme, ResourceKeys.bottomBarText));
        mThemeManager.setTextColorTheme(selectAllText,
                mThemeManager.getThemeColor(mCurTheme, ResourceKeys.bottomBarText));

        // toast theme modify
        mThemeManager.applyBackground(toastTextView,
                getDrawable(ResourceKeys.dialogTitleBg));

    }

    /**
     * Looks up a drawable by theme resource key in the current theme through the theme manager; it
     * takes a String key, so it overloads the framework's getDrawable(int) rather than replacing
     * it.
     */
    public Drawable getDrawable(String drawableIndex) {
        return mThemeManager.getThemeDrawable(mCurTheme, drawableIndex, this);
    }
}
