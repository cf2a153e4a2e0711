/*
 * Shows the phone's call log grouped by number, next to a dial pad that types a number, searches
 * with it and places calls. A CursorLoader queries CallLog.Calls, narrowed to one call type when
 * the static callFilter is set. loadCursor then folds the result into one MatrixCursor row per
 * group of numbers that share their last seven characters, adding a call count and, when
 * locationEnabled, a looked-up location. Keypad input builds dialNumber, which submitDialNumber
 * stores in GlobalMenuState.mainTitles before waking the shared DialSearchThread. handleMessage
 * and updateListVisibility then pick which of the recent, search and save lists is shown. onAttach
 * must run before onCreateView, because the menu, adapters and theme need the host activity.
 */
package com.evrotia.gopim.calllog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jbapps.contactpro.util.phonenuminfo.NumLocationTool;
import com.jbapps.contactpro.util.phonenuminfo.PhoneNumberInfo;
import com.evrotia.gopim.R;
import com.evrotia.gopim.calllog.adapter.AccountMenuAdapter;
import com.evrotia.gopim.calllog.adapter.CallLogAdapter;
import com.evrotia.gopim.calllog.adapter.RecentCallsAdapter;
import com.evrotia.gopim.calllog.data.CallLogProjection;
import com.evrotia.gopim.dialog.DialogUtils;
import com.evrotia.gopim.callback.DialPadCallback;
import com.evrotia.gopim.callback.ListScreenCallback;
import com.evrotia.gopim.license.LicenseUid;
import com.evrotia.gopim.main.BaseFragment;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.MainActivity;
import com.evrotia.gopim.main.SearchThreadManager;
import com.evrotia.gopim.main.state.GlobalMenuState;
import com.evrotia.gopim.menu.GGMenuPopup;
import com.evrotia.gopim.menu.MenuIconIds;
import com.evrotia.gopim.search.DialSearchThread;
import com.evrotia.gopim.set.GoPimSettingDiyActivity;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeSelectActivity;
import com.evrotia.gopim.util.DtmfPlayer;
import com.evrotia.gopim.util.Logger;
import com.evrotia.gopim.util.SpecialCharSequenceMgr;
import com.evrotia.gopim.util.ViewUtils;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the loader callback for loader id 0, and as the click, long-click and touch
 * listener for the dial pad, the number field and the three lists, so one instance routes all of
 * that input.
 */
public class CallLogFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener {

    private View rootView = null;
    private View recentEmptyView = null;
    private ListView recentListView = null;
    private ListView searchListView = null;
    private ListView saveListView = null;

    private LinearLayout dialPadView = null;
    /**
     * On-screen copy of dialNumber. It is hidden whenever the typed number is empty. Setting its
     * text also fires the CallLogSearchWatcher added in initDialPad.
     */
    EditText dialNumText = null;
    private Button[] dialButtons = null;

    private TextView emptyText = null;
    /**
     * The typed number itself. Every path that changes it also updates dialNumText, or sets it
     * before that view exists, as setDialNumber does. It starts as "" and is only ever given
     * non-null strings.
     */
    private String dialNumber = "";

    boolean keyFlag = false;
    RecentCallsAdapter recentCallAdapter = null;
    CallLogAdapter searchCallAdapter = null;
    private AccountMenuAdapter saveCallAdapter = null;
    ListScreenCallback multiSelectListener = null;
    private DialPadCallback dialPadListener = null;

    Context mContext;
    MainActivity mainActivity;

    Toast deleteToast = null;
    private TextView deleteSuccessView;

    private LayoutInflater layoutInflater = null;

    /**
     * Numbers of the rows picked in batch edit mode. onSelectBtnClick fills it from column 1 of
     * the adapter cursor. It is created lazily, so read it only through getSelectedItems.
     */
    private List selectedItems = null;
    /**
     * True while batch edit mode is on. While it is set, onPrepareOptionsMenuSyn does not open the
     * popup menu.
     */
    boolean editState = false;

    private GGMenuPopup menuHelper = null;

    // theme
    private ImageView dividerRow1Ver1, dividerRow1Ver2, dividerRow2Ver1, dividerRow2Ver2, dividerRow3Ver1,
            dividerRow3Ver2, dividerRow4Ver1, dividerRow4Ver2;

    /**
     * Dial pad visibility saved when batch editing starts from the menu, so setEditMode(false) can
     * restore the pad as it was.
     */
    int dialPadVisibility = View.GONE;

    /**
     * Started in onResume and stopped in onPause. The tone index passed to play() equals the
     * pressed button's index in dialButtons, 0 to 11.
     */
    private DtmfPlayer dialToneHelper = null;

    // 归属地
    private NumLocationTool numLocationTool;
    /**
     * Location lookups keyed by the raw number. A null result is stored too; containsKey still
     * finds it, so the direct lookup is skipped and only the prefix retry runs again.
     */
    private HashMap locationCache;
    /**
     * When a number begins with one of these prefixes and has no location of its own, the prefix
     * is removed and the rest is looked up.
     */
    private String[] callingCardPrefixes = {
            "12593", "17951", "17909"
    };
    /**
     * Recomputed on every onCreateView: it is false when LicenseUid.isDefaultUid() returns true,
     * and then loadCursor leaves every location empty.
     */
    private boolean locationEnabled = false;

    /**
     * -1 means all call types. Any other value is a CallLog.Calls type that onCreateLoader uses in
     * its selection. Being static, it is shared by all instances and outlives the fragment, which
     * is why onResumeSync resets it.
     */
    public static int callFilter = -1;

    /** Set by setDialNumber so the next onResumeSync keeps the number. */
    private boolean keepDialNumber = false;

    /**
     * onCreateLoader only ever returns a CursorLoader, so the data handed back here is always a
     * Cursor or null.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        loadCursor(loader, (Cursor)data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext and mainActivity are the same activity. Later code relies on it being both a
        // MainActivity, for its theme manager, and an Activity, for getThemeDrawable's cast.
        mContext = activity;
        mainActivity = (MainActivity)getActivity();
        // The adapters are built here, before any view exists, so the init*ListView steps in
        // onCreateView can attach them straight away.
        recentCallAdapter = new RecentCallsAdapter(activity, null, 0);
        searchCallAdapter = new CallLogAdapter(activity, this, 1);
        saveCallAdapter = new AccountMenuAdapter(activity, this);
        // Both casts throw ClassCastException unless the host activity implements
        // ListScreenCallback and DialPadCallback.
        multiSelectListener = (ListScreenCallback)activity;
        dialPadListener = (DialPadCallback)activity;
        dialToneHelper = new DtmfPlayer(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. The root view is returned as is and later padded by
        // setWholeViewPadding.
        rootView = inflater.inflate(R.layout.call_log, null);
        locationEnabled = !LicenseUid.isDefaultUid();
        // initMenu needs rootView, so it must come after the inflate. initViews calls it again
        // through applyTheme.
        initMenu();
        initViews();

        // The preference defaults to true, so the pad starts open unless the user turned this off.
        if (AppPreferences.getInstance().getBoolean("key_dial_pad_expend", true)) {
            setDialPadVisibility(View.VISIBLE);
        } else {
            setDialPadVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResumeSync() {
        // A filter chosen earlier is dropped on every resume. The list reloads unfiltered, and the
        // popup returns to the default item set that case 1 of handleMenuSelection also uses.
        if (callFilter != -1) {
            callFilter = -1;
            getLoaderManager().restartLoader(0, null, this);
            if (menuHelper != null) {
                menuHelper.setMenuItems(MenuIconIds.iconSet2, MenuIconIds.idSet2, R.layout.menu_item_default);
            }
        }

        if (AppPreferences.getInstance().getBoolean("key_dial_pad_expend", true)) {
            setDialPadVisibility(View.VISIBLE);
        } else {
            setDialPadVisibility(View.GONE);
        }

        // Clears any typed number each time the screen syncs on resume, except once right after
        // setDialNumber brought one in from outside.
        if (keepDialNumber) {
            keepDialNumber = false;
        } else {
            // Besides emptying the field, this re-runs updateListVisibility, so the recent list
            // comes back in place of the search or save list.
            onDialDelNumLongClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dialToneHelper != null) {
            dialToneHelper.start();
        }

        // The field is hidden first; updateListVisibility shows it again only if dialNumber is not
        // empty.
        dialNumText.setVisibility(View.GONE);
        updateListVisibility();
    }

    @Override
    public void onPause() {
        if (dialToneHelper != null) {
            dialToneHelper.stop();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        AnalyticsTracker.trackView("通话记录页");
        super.onStart();
    }

    @Override
    public void onStop() {
        // The popup is anchored to rootView, so it is dismissed before the fragment leaves the
        // screen.
        if (menuHelper != null) {
            if (menuHelper.isShowing()) {
                menuHelper.dismissMenu();
            }
        }
        // Leaves edit mode and resets the host's screen, so coming back never shows a
        // half-finished selection.
        restoreUI();
        super.onStop();
    }

    /**
     * The order matters: the lists, then the dial pad (applyTheme and setDialNumber use
     * dialButtons and dialNumText), then the inflater, which initDeleteToast needs, and the toast
     * view, which applyTheme themes.
     */
    private void initViews() {
        initSaveListView();
        initSearchListView();
        initRecentListView();
        initDialPad();
        initInflater();
        initDeleteToast();
        applyTheme();
        // A number given through setDialNumber before the view existed is only stored. Once
        // dialNumText exists, it is replayed here so it is shown and searched.
        if (keepDialNumber) {
            setDialNumber(dialNumber);
        }
    }

    /**
     * Builds the popup from mainActivity's theme manager and current theme, so it needs onAttach
     * to have run first. Calling it again replaces the popup with one in the current theme.
     */
    private void initMenu() {
        menuHelper = new GGMenuPopup(getActivity(), rootView, R.layout.ggmenu_default, mainActivity.mThemeManager,
                mainActivity.mCurTheme);
        menuHelper.setMenuItems(MenuIconIds.iconSet2, MenuIconIds.idSet2, R.layout.menu_item_default);
        menuHelper.setMenuListener(new CallLogMenuItemListener(this));
    }

    /**
     * Handles popup menu choices. Cases 1 and 3 to 5 set callFilter before restartLoader, because
     * onCreateLoader reads that static field. They also swap the popup's item set, so the next
     * menu matches the active filter. Ids with no case only clear the number.
     */
    void handleMenuSelection(int menuId) {
        // 清空编辑内容
        onDialDelNumLongClick();
        switch (menuId) {
            case 1:
                AnalyticsTracker.trackEvent("通话列表页", "Menu操作", "全部", 0);

                callFilter = -1;
                getLoaderManager().restartLoader(0, null, this);
                setDialPadVisibility(View.GONE);
                menuHelper.setMenuItems(MenuIconIds.iconSet2, MenuIconIds.idSet2, R.layout.menu_item_default);
                break;
            case 3:
                AnalyticsTracker.trackEvent("通话列表页", "Menu操作", "已接来电", 0);
                callFilter = CallLog.Calls.INCOMING_TYPE;
                getLoaderManager().restartLoader(0, null, this);
                setDialPadVisibility(View.GONE);
                menuHelper.setMenuItems(MenuIconIds.iconSet3, MenuIconIds.idSet3, R.layout.menu_item_default);
                break;
            case 4:
                AnalyticsTracker.trackEvent("通话列表页", "Menu操作", "未接来电", 0);
                callFilter = CallLog.Calls.MISSED_TYPE;
                getLoaderManager().restartLoader(0, null, this);
                setDialPadVisibility(View.GONE);
                menuHelper.setMenuItems(MenuIconIds.iconSet4, MenuIconIds.idSet4, R.layout.menu_item_default);
                break;
            case 5:
                AnalyticsTracker.trackEvent("通话列表页", "Menu操作", "呼出记录", 0);
                callFilter = CallLog.Calls.OUTGOING_TYPE;
                getLoaderManager().restartLoader(0, null, this);
                setDialPadVisibility(View.GONE);
                menuHelper.setMenuItems(MenuIconIds.iconSet5, MenuIconIds.idSet5, R.layout.menu_item_default);
                break;
            case 6:
                AnalyticsTracker.trackEvent("通话列表页", "Menu操作", "批量操作", 0);
                // Edit mode is entered only when the recent list has rows, so an empty log never
                // shows a selection bar.
                if (recentCallAdapter != null && recentCallAdapter.getCount() > 0) {
                    // Read before the pad is hidden; otherwise it would always save GONE.
                    dialPadVisibility = getDialPadVisibility();
                    setDialPadVisibility(View.GONE);
                    setEditMode(true);
                }
                break;
            case 7:
                AnalyticsTracker.trackEvent("通话列表页", "Menu操作", "设置", 0);
                Intent it = new Intent(GOPimApp.getInstances(), GoPimSettingDiyActivity.class);
                startActivity(it);
                break;
            case 8:
                Intent intent = new Intent(GOPimApp.getInstances(), ThemeSelectActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void initInflater() {
        // Kept in a field for initDeleteToast.
        layoutInflater = (LayoutInflater)this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The toast uses a custom centred text view in place of the default look. applyTheme later
     * gives that view a theme background.
     */
    private void initDeleteToast() {
        deleteSuccessView = (TextView)layoutInflater.inflate(R.layout.del_success_toast, null);
        deleteToast = new Toast(getActivity());
        deleteToast.setDuration(Toast.LENGTH_SHORT);
        deleteToast.setView(deleteSuccessView);
        deleteToast.setGravity(Gravity.CENTER, 0, 0);
    }

    private void initSaveListView() {
        saveListView = (ListView)rootView.findViewById(R.id.savelistview);
        saveListView.setAdapter(saveCallAdapter);
        // Like the other lists, touching it hides the dial pad through onTouch.
        saveListView.setOnTouchListener(this);
    }

    private void initSearchListView() {
        searchListView = (ListView)rootView.findViewById(R.id.searchlistview);
        searchListView.setAdapter(searchCallAdapter);
        searchListView.setOnTouchListener(this);
        searchListView.setOnItemClickListener(new CallLogContactClickListener(this));
    }

    private void initRecentListView() {
        recentListView = (ListView)rootView.findViewById(R.id.recentlistview);
        recentEmptyView = rootView.findViewById(R.id.recent_calls_empty);
        emptyText = (TextView)recentEmptyView.findViewById(R.id.empty_text);
        // Once given an empty view, the ListView itself switches between the list and
        // recentEmptyView as its adapter's data changes.
        recentListView.setEmptyView(recentEmptyView);
        recentListView.setAdapter(recentCallAdapter);
        recentListView.setOnTouchListener(this);
        recentListView.setOnItemClickListener(new CallLogItemClickListener(this));
        recentListView.setOnCreateContextMenuListener(new CallLogContextMenuListener(this));

        recentListView.setOnScrollListener(new CallLogScrollListener(this));
    }

    /**
     * Turns batch selection on or off for the recent list. Each switch starts with an empty
     * selection.
     */
    public void setEditMode(boolean activation) {
        boolean wasEditing = editState;
        editState = activation;
        getSelectedItems().clear();
        // The adapter is told first and then redrawn, so the rows pick up the new mode, for
        // example checkboxes appearing or going away.
        recentCallAdapter.setEditMode(activation);
        recentCallAdapter.notifyDataSetChanged();
        if (activation) {
            // The title counts the selection, which was just cleared, so it always ends in "(0)"
            // here.
            String title = getResources().getString(R.string.has_selected) + "(" + getSelectedItems().size() + ")";
            multiSelectListener.onLongPressed(title, View.VISIBLE);
        } else if (wasEditing) {
            setDialPadVisibility(dialPadVisibility);
        }
    }

    /**
     * Creates the list on first use, so callers never see null.
     */
    final List getSelectedItems() {
        if (selectedItems == null) {
            selectedItems = new LinkedList();
        }
        return selectedItems;
    }

    /**
     * With three numbers picked, the title becomes the has_selected text followed by "(3)".
     */
    final void updateSelectedTitle() {
        String title = getResources().getString(R.string.has_selected) + "(" + getSelectedItems().size() + ")";
        multiSelectListener.changeTopTitle(title);
    }

    /**
     * Called from onStop as well as by the host. It leaves edit mode and asks the host to reset
     * its screen.
     */
    @Override
    public void restoreUI() {
        setEditMode(false);
        multiSelectListener.resetCurrentScreen();
    }

    private void initDialPad() {
        dialPadView = (LinearLayout)rootView.findViewById(R.id.dial_pad);
        dialNumText = (EditText)dialPadView.findViewById(R.id.dial_num_text);
        dialNumText.setOnTouchListener(this);
        // The watcher is added before any text is set, so every later setText, including replays
        // from setDialNumber, reaches it.
        dialNumText.addTextChangedListener(new CallLogSearchWatcher(this));
        // Index layout: 0 to 9 are the digits, 10 is star and 11 is pound. onClick, onLongClick,
        // updateDialPadLabels and applyTheme all index the buttons this way.
        dialButtons = new Button[12];
        dialButtons[0] = (Button)dialPadView.findViewById(R.id.dial_btn_num0);
        dialButtons[1] = (Button)dialPadView.findViewById(R.id.dial_btn_num1);
        dialButtons[2] = (Button)dialPadView.findViewById(R.id.dial_btn_num2);
        dialButtons[3] = (Button)dialPadView.findViewById(R.id.dial_btn_num3);
        dialButtons[4] = (Button)dialPadView.findViewById(R.id.dial_btn_num4);
        dialButtons[5] = (Button)dialPadView.findViewById(R.id.dial_btn_num5);
        dialButtons[6] = (Button)dialPadView.findViewById(R.id.dial_btn_num6);
        dialButtons[7] = (Button)dialPadView.findViewById(R.id.dial_btn_num7);
        dialButtons[8] = (Button)dialPadView.findViewById(R.id.dial_btn_num8);
        dialButtons[9] = (Button)dialPadView.findViewById(R.id.dial_btn_num9);
        dialButtons[10] = (Button)dialPadView.findViewById(R.id.dial_btn_star);
        dialButtons[11] = (Button)dialPadView.findViewById(R.id.dial_btn_pound);

        // theme
        dividerRow1Ver1 = (ImageView)dialPadView.findViewById(R.id.divider_row1_ver1);
        dividerRow1Ver2 = (ImageView)dialPadView.findViewById(R.id.divider_row1_ver2);
        dividerRow2Ver1 = (ImageView)dialPadView.findViewById(R.id.divider_row2_ver1);
        dividerRow2Ver2 = (ImageView)dialPadView.findViewById(R.id.divider_row2_ver2);
        dividerRow3Ver1 = (ImageView)dialPadView.findViewById(R.id.divider_row3_ver1);
        dividerRow3Ver2 = (ImageView)dialPadView.findViewById(R.id.divider_row3_ver2);
        dividerRow4Ver1 = (ImageView)dialPadView.findViewById(R.id.divider_row4_ver1);
        dividerRow4Ver2 = (ImageView)dialPadView.findViewById(R.id.divider_row4_ver2);

        // The labels depend on the key_dial_language preference; refresh calls this again when
        // that may have changed.
        updateDialPadLabels();

        for (Button button : dialButtons) {
            button.setOnClickListener(this);
            button.setOnLongClickListener(this);
        }
    }

    /**
     * Adds four items with ids Menu.FIRST to Menu.FIRST+3 in the order all, missed, incoming,
     * outgoing. onOptionsItemSelected maps them back in that order.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, getActivity().getResources().getString(R.string.calls_all));
        menu.add(Menu.NONE, Menu.FIRST + 1, Menu.FIRST + 1, getActivity().getResources()
                .getString(R.string.calls_missed));
        menu.add(Menu.NONE, Menu.FIRST + 2, Menu.FIRST + 2, getActivity().getResources().getString(
                R.string.calls_incoming));
        menu.add(Menu.NONE, Menu.FIRST + 3, Menu.FIRST + 3, getActivity().getResources().getString(
                R.string.calls_outgoing));
    }

    /**
     * Any id reloads the list and returns true. An id outside the four leaves callFilter as it was
     * but still restarts the loader.
     */
    @Override
    public synchronized boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST:
                callFilter = -1;
                break;
            case Menu.FIRST + 1:
                callFilter = CallLog.Calls.MISSED_TYPE;
                break;
            case Menu.FIRST + 2:
                callFilter = CallLog.Calls.INCOMING_TYPE;
                break;
            case Menu.FIRST + 3:
                callFilter = CallLog.Calls.OUTGOING_TYPE;
                break;
        }

        getLoaderManager().restartLoader(0, null, this);
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a loader that already exists for id 0, while restartLoader elsewhere
        // forces a new query built from the current callFilter.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Without a filter, all calls are queried. Otherwise only rows whose type equals callFilter
     * are returned. CallLog.Calls.DEFAULT_SORT_ORDER sorts by date, newest first, which loadCursor
     * relies on when it picks each group's row.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader cl;
        if (callFilter == -1) {
            cl = new CursorLoader(getActivity(), CallLog.Calls.CONTENT_URI, CallLogProjection.columns, null, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
        } else {
            String selection = buildSelection();
            String[] selectionArgs = buildSelectionArgs(callFilter);
            cl = new CursorLoader(getActivity(), CallLog.Calls.CONTENT_URI, CallLogProjection.columns, selection,
                    selectionArgs, CallLog.Calls.DEFAULT_SORT_ORDER);
        }
        return (cl);
    }

    /**
     * Binds the filter as a string argument. For example, CallLog.Calls.MISSED_TYPE, which is 3,
     * becomes {"3"}.
     */
    private String[] buildSelectionArgs(int filterType) {
        return new String[] {
            String.valueOf(filterType)
        };
    }

    /**
     * Yields "type=?", with the value bound through buildSelectionArgs instead of being written
     * into the SQL.
     */
    private String buildSelection() {
        final StringBuilder where = new StringBuilder();

        where.append(android.provider.CallLog.Calls.TYPE);
        where.append("=?");

        return where.toString();
    }

    /**
     * Turns the call log cursor into one row per caller. The first pass groups cursor positions by
     * a key. The second pass builds one MatrixCursor row for each group, from that group's first
     * position. The new cursor replaces the adapter's cursor, and the empty-list text is set to
     * match callFilter.
     */
    public void loadCursor(Loader loader, Cursor data) {
        Logger.log("fcc", "recent call onloadfinished");
        // A null cursor clears the list without touching emptyText.
        if (data == null) {
            Logger.log("fcc", "cursor null");
            recentCallAdapter.swapCursor(null);
            return;
        }
        final MatrixCursor c = new MatrixCursor(CallLogProjection.cursorColumns);
        List numberHeadList = new ArrayList();
        // LinkedHashMap keeps the keys in first-seen order, so the grouped rows follow the
        // cursor's newest-first order. numberHeadList only answers whether a key was seen already.
        Map numberHeadPositions = new LinkedHashMap();
        data.moveToFirst();
        while (!data.isAfterLast()) {
            String numberHead = data.getString(1);
            // Numbers of seven characters or more are keyed by their last seven. For example,
            // "0123456789" becomes "3456789", so it joins calls from any number ending the same
            // way. Shorter numbers, and null, are keys as they are.
            if (numberHead != null && numberHead.length() > 6) {
                numberHead = numberHead.substring(numberHead.length() - 7);// 暂时将后7位相同的号码定为同一联系人
            }
            // The first call for a key opens its list of positions; later calls only add their
            // position to it.
            if (!numberHeadList.contains(numberHead)) {
                numberHeadList.add(numberHead);
                List numArray = new ArrayList();
                numberHeadPositions.put(numberHead, numArray);
            }
            ((List)numberHeadPositions.get(numberHead)).add(data.getPosition());
            data.moveToNext();
        }
        // Second pass, one entry per key. total is the group size; for example, three calls whose
        // numbers share the same last seven characters give a single row with total 3.
        Iterator iterator = numberHeadPositions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            String key = (String)entry.getKey();
            List array = (List)entry.getValue();
            int total = array.size();
            // The first stored position is the group's newest call, because of the date sort, so
            // that call's number, name, type and duration represent the whole group.
            data.moveToPosition((Integer)array.get(0));
            // Columns are read by index, so these positions must match the order of
            // CallLogProjection.columns; index 6 is never read.
            String number = data.getString(1);
            long callId = data.getLong(0);
            long dateTime = data.getLong(2);
            String callName = data.getString(3);
            int callType = data.getInt(4);
            int duration = data.getInt(5);
            // 添加归属地
            String location = "";
            PhoneNumberInfo info = null;
            // Location lookup runs only when enabled, and the lookup tool is fetched on the first
            // row that needs it.
            if (locationEnabled) {
                if (numLocationTool == null) {
                    numLocationTool = NumLocationTool.getInstance();
                }
                if (numLocationTool != null) {
                if (locationCache == null) {
                    locationCache = new HashMap();
                }

                // A cached entry, even a null one, avoids calling lookup again for the same full
                // number.
                if (!locationCache.isEmpty() && locationCache.containsKey(number)) {
                    info = (PhoneNumberInfo)locationCache.get(number);
                } else {
                    info = numLocationTool.lookup(number);
                    locationCache.put(number, info);
                    // The check comes after the put, so once the cache passes 150 entries it is
                    // emptied completely and refills from scratch.
                    if (locationCache.size() > 150) {
                        locationCache.clear();
                    }
                }
                // 当获取不到归属地时
                if (info == null) {
                    // Only runs when the direct lookup, or the cached result, gave nothing. For
                    // each prefix the number starts with, the prefix is removed, the rest is
                    // looked up, and the result is cached under the full number. A later matching
                    // prefix overwrites info.
                    for (int i = 0; i < callingCardPrefixes.length; i++) {
                        String prefix = callingCardPrefixes[i];
                        // 判断是否加过卡前缀的号码
                        if (prefix == null || prefix.length() <= 0 || number == null || !number.startsWith(prefix)) {
                            continue;
                        }
                        String strippedNumber = number.substring(prefix.length());
                        info = numLocationTool.lookup(strippedNumber);
                        locationCache.put(number, info);
                    }
                }
                // The province is used when it is non-empty. Otherwise the provider is used, and
                // otherwise the location stays "".
                if (info != null) {
                    String provider = info.provider;
                    String province = info.province;
                    if (province == null || province.length() <= 0) {
                        if (provider == null || provider.length() <= 0) {
                            location = "";
                        } else {
                            location = provider;
                        }
                    } else {
                        location = province;
                    }
                }
                }
            }

            String countryIso = data.getString(7);
            String geocodedLocation = data.getString(8);

            // Values go in the order of CallLogProjection.cursorColumns: the group key sits
            // between duration and countryIso, and total and location come last.
            c.addRow(new Object[] {
                    callId, number, dateTime, callName, callType, duration, key, countryIso, geocodedLocation, total,
                    location
            });
        }
        recentCallAdapter.swapCursor(c);
        // Sets the text shown by recentEmptyView when the new cursor has no rows, with one message
        // for each callFilter value. A filter value matching none of these leaves the previous
        // text.
        if (callFilter == -1) {
            emptyText.setText(R.string.recent_call_no_record);
        } else if (callFilter == CallLog.Calls.INCOMING_TYPE) {
            emptyText.setText(R.string.recent_call_no_incoming_record);

        } else if (callFilter == CallLog.Calls.OUTGOING_TYPE) {
            emptyText.setText(R.string.recent_call_no_outgoing_record);
        } else if (callFilter == CallLog.Calls.MISSED_TYPE) {
            emptyText.setText(R.string.recent_call_no_missed_record);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Logger.log("fcc", "recent call onloadreset");
        // Drops the adapter's cursor so the list holds no reference to data the loader is
        // releasing.
        recentCallAdapter.swapCursor(null);
    }

    @Override
    public void onClick(View v) {
        // Both preferences are read on every press, so changes in settings apply without reloading
        // the screen.
        boolean connectFeedbackToneEnable = AppPreferences.getInstance().getBoolean("key_dial_key_sound",
                true);
        // Each branch appends its character and plays the tone with the same index as the button,
        // for example button 10 appends "*" and plays tone 10.
        if (v.equals(dialButtons[0])) {
            appendDigit("0");
            if (connectFeedbackToneEnable) {
                dialToneHelper.play(0);
            }
        } else if (v.equals(dialButtons[1])) {
            appendDigit("1");
            if (connectFeedbackToneEnable) {
                dialToneHelper.play(1);
            }
        } else if (v.equals(dialButtons[2])) {
            appendDigit("2");
            if (connectFeedbackToneEnable) {
                dialToneHelper.play(2);
            }
        } else if (v.equals(dialButtons[3])) {
            appendDigit("3");
            if (connectFeedbackToneEnable) {
                dialToneHelper.play(3);
            }
        } else if (v.equals(dialButtons[4])) {
            appendDigit("4");
            if (connectFeedbackToneEnable) {
                dialToneHelper.play(4);
            }
        } else if (v.equals(dialButtons[5])) {
            appendDigit("5");
            if (connectFeedbackToneEnable) {
                dialToneHelper.play(5);
            }
        } else if (v.equals(dialButtons[6])) {
            appendDigit("6");
            if (connectFeedbackToneEnable) {
                dialToneHelper.play(6);
            }
        } else if (v.equals(dialButtons[7])) {
            appendDigit("7");
            if (connectFeedbackToneEnable) {
                dialToneHelper.play(7);
            }
        } else if (v.equals(dialButtons[8])) {
            appendDigit("8");
            if (connectFeedbackToneEnable) {
                dialToneHelper.play(8);
            }
        } else if (v.equals(dialButtons[9])) {
            appendDigit("9");
            if (connectFeedbackToneEnable) {
                dialToneHelper.play(9);
            }
        } else if (v.equals(dialButtons[10])) {
            appendDigit("*");
            if (connectFeedbackToneEnable) {
                dialToneHelper.play(10);
            }
        } else if (v.equals(dialButtons[11])) {
            appendDigit("#");
            if (connectFeedbackToneEnable) {
                dialToneHelper.play(11);
            }
        }
        // Called after any click, so each digit typed immediately re-runs the search with the
        // longer number.
        submitDialNumber();

        boolean connectFeedbackVibrationEnable = AppPreferences.getInstance().getBoolean(
                "key_dial_key_vibration", true);
        if (connectFeedbackVibrationEnable) {
            // A 20 ms vibration per key press when the vibration preference, default true, is on.
            ViewUtils.vibrate(getActivity(), 20);
        }
    }

    /**
     * Appends to dialNumber and mirrors it into the field, which also shows the field. It does not
     * search; onClick calls submitDialNumber afterwards, while a long press on 0 that adds "+"
     * does not.
     */
    private void appendDigit(String digit) {
        dialNumber += digit;
        if (dialNumText != null) {
            dialNumText.setText(dialNumber);
            dialNumText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a number typed, the search list shows when GlobalMenuState.mainItemIds has entries, and
     * the save list shows otherwise. The recent list and its empty view are hidden. With no
     * number, only the recent list or its empty view is shown.
     */
    private void updateListVisibility() {
        if (dialNumber != null && dialNumber.length() > 0) {
            if (GlobalMenuState.mainItemIds != null && GlobalMenuState.mainItemIds.size() > 0) {
                if (saveListView != null) {
                    saveListView.setVisibility(View.GONE);
                }
                if (searchListView != null) {
                    searchListView.setVisibility(View.VISIBLE);
                }
            } else {
                if (saveListView != null) {
                    saveListView.setVisibility(View.VISIBLE);
                }
                if (searchListView != null) {
                    searchListView.setVisibility(View.GONE);
                }
            }
            if (dialNumText != null) {
                dialNumText.setVisibility(View.VISIBLE);
            }
            if (recentListView != null) {
                recentListView.setVisibility(View.GONE);
                // recentEmptyView comes from initRecentListView together with recentListView, so
                // the one null check covers both.
                recentEmptyView.setVisibility(View.GONE);
            }
        } else {
            if (dialNumText != null) {
                dialNumText.setVisibility(View.GONE);
            }
            if (searchListView != null) {
                searchListView.setVisibility(View.GONE);
            }
            if (saveListView != null) {
                saveListView.setVisibility(View.GONE);
            }
            if (recentListView != null) {
                // With no number typed, the recent list or its empty view is shown according to
                // whether the adapter has rows.
                if (recentCallAdapter.getCount() > 0) {
                    recentListView.setVisibility(View.VISIBLE);
                } else {
                    recentEmptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Before initDialPad has run there is no pad, so it reports GONE.
     */
    final int getDialPadVisibility() {
        if (dialPadView == null) {
            return View.GONE;
        }
        return dialPadView.getVisibility();
    }

    /**
     * The host is told the new visibility even when the pad view does not exist yet, so its own
     * controls stay in step.
     */
    private void setDialPadVisibility(int visibility) {
        if (dialPadView != null) {
            dialPadView.setVisibility(visibility);
        }

        if (dialPadListener != null) {
            dialPadListener.setDialPadShowed(visibility);
        }
    }

    private void submitDialNumber() {
        // An empty number returns without touching GlobalMenuState, so the previous search key
        // stays in place.
        if (dialNumber != null && dialNumber.length() >= 1) {

            if (dialNumText != null) {
                // When the typed text is a special code that SpecialCharSequenceMgr acts on, the
                // number is cleared, the lists return to the recent view and the field stays
                // visible. GlobalMenuState and the search thread are left alone.
                if (SpecialCharSequenceMgr.handleDialedCode(getActivity(), dialNumber, dialNumText)) {
                    dialNumber = "";
                    dialNumText.setText(dialNumber);
                    updateListVisibility();
                    dialNumText.setVisibility(View.VISIBLE);
                    return;
                }
            }

            GlobalMenuState.mainTitles = dialNumber;
            DialSearchThread dst = SearchThreadManager.getInstance().getDialSearchThread();
            // notify() must be called while holding the thread object's monitor, otherwise it
            // throws IllegalMonitorStateException. The key is stored in GlobalMenuState before the
            // thread is woken.
            synchronized (dst) {
                dst.notify();
            }
        }
    }

    /**
     * Long presses only act on keys 0 to 9. Returning false lets the press go on as a normal click
     * when it is released, so with digits already typed a long press on 1 to 9 just types that
     * digit.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean haslongClick = true;
        // Passed to the speed dial setup dialog, so a number chosen there can reach this fragment.
        CallLogSpeedDialListener listener = new CallLogSpeedDialListener(this);

        if (v.equals(dialButtons[0])) {
            // A long press on 0 adds "+" and returns true, so the ordinary click that would add
            // "0" does not follow.
            appendDigit("+");
        } else if (v.equals(dialButtons[1])) {
            if (dialNumText != null) {
                if (dialNumText.getText().toString().length() > 0) {
                    haslongClick = false;
                } else {
                    // A long press on 1 with an empty field calls voicemail through ACTION_CALL
                    // with a "voicemail:" URI. If no activity can handle it, the exception is only
                    // printed and the press still counts as handled.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("voicemail", "", null));
                    // NEW_TASK is set on the intent before it is started from mContext.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                haslongClick = false;
            }
        } else if (v.equals(dialButtons[2])) {
            if (dialNumText != null) {
                if (dialNumText.getText().toString().length() > 0) {
                    haslongClick = false;
                } else {
                    // Keys 2 to 9 read the preference "key_dial_speeddial_N" for their own digit.
                    // With nothing stored, the setup dialog opens for that slot; otherwise the
                    // stored number is called at once.
                    String number = AppPreferences.getInstance().getString("key_dial_speeddial_2", "");
                    if (number.equals("")) {
                        DialogUtils.showSpeedDialSetup(mContext, 2, R.string.quicknum_tips,
                                R.string.quicknum_reminder_msg, listener);
                    } else {
                        ViewUtils.callNumber(AppPreferences.getInstance().getString("key_dial_speeddial_2", ""));
                    }
                }
            } else {
                haslongClick = false;
            }

        } else if (v.equals(dialButtons[3])) {
            if (dialNumText != null) {
                if (dialNumText.getText().toString().length() > 0) {
                    haslongClick = false;
                } else {
                    String number = AppPreferences.getInstance().getString("key_dial_speeddial_3", "");
                    if (number.equals("")) {
                        DialogUtils.showSpeedDialSetup(mContext, 3, R.string.quicknum_tips,
                                R.string.quicknum_reminder_msg, listener);
                    } else {
                        ViewUtils.callNumber(number);
                    }
                }
            } else {
                haslongClick = false;
            }
        } else if (v.equals(dialButtons[4])) {
            if (dialNumText != null) {
                if (dialNumText.getText().toString().length() > 0) {
                    haslongClick = false;
                } else {
                    String number = AppPreferences.getInstance().getString("key_dial_speeddial_4", "");
                    if (number.equals("")) {
                        DialogUtils.showSpeedDialSetup(mContext, 4, R.string.quicknum_tips,
                                R.string.quicknum_reminder_msg, listener);
                    } else {
                        ViewUtils.callNumber(number);
                    }
                }
            } else {
                haslongClick = false;
            }
        } else if (v.equals(dialButtons[5])) {
            if (dialNumText != null) {
                if (dialNumText.getText().toString().length() > 0) {
                    haslongClick = false;
                } else {
                    String number = AppPreferences.getInstance().getString("key_dial_speeddial_5", "");
                    if (number.equals("")) {
                        DialogUtils.showSpeedDialSetup(mContext, 5, R.string.quicknum_tips,
                                R.string.quicknum_reminder_msg, listener);
                    } else {
                        ViewUtils.callNumber(number);
                    }
                }
            } else {
                haslongClick = false;
            }

        } else if (v.equals(dialButtons[6])) {
            if (dialNumText != null) {
                if (dialNumText.getText().toString().length() > 0) {
                    haslongClick = false;
                } else {
                    String number = AppPreferences.getInstance().getString("key_dial_speeddial_6", "");
                    if (number.equals("")) {
                        DialogUtils.showSpeedDialSetup(mContext, 6, R.string.quicknum_tips,
                                R.string.quicknum_reminder_msg, listener);
                    } else {
                        ViewUtils.callNumber(number);
                    }
                }
            } else {
                haslongClick = false;
            }

        } else if (v.equals(dialButtons[7])) {
            if (dialNumText != null) {
                if (dialNumText.getText().toString().length() > 0) {
                    haslongClick = false;
                } else {
                    String number = AppPreferences.getInstance().getString("key_dial_speeddial_7", "");
                    if (number.equals("")) {
                        DialogUtils.showSpeedDialSetup(mContext, 7, R.string.quicknum_tips,
                                R.string.quicknum_reminder_msg, listener);
                    } else {
                        ViewUtils.callNumber(number);
                    }
                }
            } else {
                haslongClick = false;
            }
        } else if (v.equals(dialButtons[8])) {
            if (dialNumText != null) {
                if (dialNumText.getText().toString().length() > 0) {
                    haslongClick = false;
                } else {
                    String number = AppPreferences.getInstance().getString("key_dial_speeddial_8", "");
                    if (number.equals("")) {
                        DialogUtils.showSpeedDialSetup(mContext, 8, R.string.quicknum_tips,
                                R.string.quicknum_reminder_msg, listener);
                    } else {
                        ViewUtils.callNumber(number);
                    }
                }
            } else {
                haslongClick = false;
            }
        } else if (v.equals(dialButtons[9])) {
            if (dialNumText != null) {
                if (dialNumText.getText().toString().length() > 0) {
                    haslongClick = false;
                } else {
                    String number = AppPreferences.getInstance().getString("key_dial_speeddial_9", "");
                    if (number.equals("")) {
                        DialogUtils.showSpeedDialSetup(mContext, 9, R.string.quicknum_tips,
                                R.string.quicknum_reminder_msg, listener);
                    } else {
                        ViewUtils.callNumber(number);
                    }
                }
            } else {
                haslongClick = false;
            }
        } else {
            // Star, pound and any other view return false, so a long press there acts as a normal
            // click.
            haslongClick = false;
        }
        return haslongClick;
    }

    /**
     * Reacts to message codes: 1001 redraws the recent rows and re-runs the search, 1004 only
     * re-runs the search, 1101 refreshes the search results and re-picks the visible list, and
     * 1108 reloads the call log. Other codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                if (recentCallAdapter != null) {
                    recentCallAdapter.notifyDataSetChanged();
                }
                submitDialNumber();
                break;
            case 1004:
                submitDialNumber();
                break;
            case 1101:
                if (searchCallAdapter != null) {
                    searchCallAdapter.refresh();
                }
                updateListVisibility();
                break;
            case 1108:
                getLoaderManager().restartLoader(0, null, CallLogFragment.this);
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning false leaves context menu item handling to other fragments or to the activity.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on one of the three lists hides the dial pad. The result stays false for them,
        // so the list still scrolls and handles the touch.
        if (v.equals(saveListView) || v.equals(recentListView) || v.equals(searchListView)) {
            setDialPadVisibility(View.GONE);
        }
        boolean result = false;
        if (v.equals(dialNumText)) {
            // suppress the soft keyboard while still moving the cursor
            int inType = dialNumText.getInputType();
            dialNumText.setInputType(InputType.TYPE_NULL);
            dialNumText.onTouchEvent(event);
            // The field keeps its configured input type for every other purpose; it is TYPE_NULL
            // only while this touch is being handled.
            dialNumText.setInputType(inType);
            dialNumText.requestFocus();
            // Returning true stops the field handling the touch a second time with its normal
            // input type.
            result = true;
        }
        return result;
    }

    @Override
    public void onDelectBtnClick() {
        // The clear dialog only opens when at least one number is selected.
        if (getSelectedItems().size() > 0) {
            CallLogClearDialog dialog = new CallLogClearDialog(this);
            dialog.show(getFragmentManager(), "clear call log");
        }
    }

    /**
     * Selects or clears every row of the recent list. With checkall, the selection is rebuilt from
     * column 1, the number, of each adapter row, and every row position is marked checked. Without
     * a cursor nothing changes.
     */
    @Override
    public void onSelectBtnClick(boolean checkall) {
        if (recentCallAdapter.getCursor() == null) {
            return;
        }
        if (checkall) {
            getSelectedItems().clear();
            Cursor result = recentCallAdapter.getCursor();
            result.moveToFirst();
            while (!result.isAfterLast()) {
                getSelectedItems().add(result.getString(1));
                recentCallAdapter.getCheckedPositions().add(result.getPosition());
                result.moveToNext();
            }
        } else {
            // Clears the adapter's checked positions together with selectedItems, so the
            // checkboxes and the title count agree.
            recentCallAdapter.getCheckedPositions().clear();
            getSelectedItems().clear();
        }
        updateSelectedTitle();
        recentCallAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDialPadUpClick() {
        setDialPadVisibility(View.VISIBLE);
    }

    @Override
    public void onDialPadDownClick() {
        setDialPadVisibility(View.GONE);
    }

    /**
     * Calls whatever the field shows. An empty field does nothing. After calling, the number,
     * field and pad are all cleared or hidden.
     */
    @Override
    public void onDialCallOutClick() {
        if (dialNumText != null) {
            String number = dialNumText.getText().toString();
            if (number.length() > 0) {
                ViewUtils.callNumber(number);
                dialNumber = "";
                dialNumText.setText(dialNumber);
                dialNumText.setVisibility(View.GONE);
                setDialPadVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the last character and searches again. For example, "1234" becomes "123". An empty
     * field does nothing. dialNumText must already exist when this is called.
     */
    @Override
    public void onDialDelNumClick() {
        String number = dialNumText.getText().toString();
        if (number.length() > 0) {
            number = number.substring(0, number.length() - 1);
            dialNumText.setText(number);
            dialNumber = number;
            submitDialNumber();
            updateListVisibility();
        }
    }

    /**
     * Clears the whole number. submitDialNumber returns early on an empty number, so the search
     * key in GlobalMenuState keeps its last value, and only the visible list switches back.
     */
    @Override
    public void onDialDelNumLongClick() {
        if (dialNumber != null) {
            dialNumber = "";
        }
        if (dialNumText != null) {
            dialNumText.setText("");
            dialNumText.setVisibility(View.GONE);
        }

        submitDialNumber();
        updateListVisibility();
    }

    @Override
    public void onBackPressed() {
        // Leaves edit mode; the saved dial pad state is restored only if edit mode was on.
        setEditMode(false);
    }

    @Override
    public boolean isEditState() {
        return editState;
    }

    /**
     * The menu key toggles the popup: it closes it if open and opens it otherwise. In edit mode
     * nothing happens. It always returns true.
     */
    @Override
    protected boolean onPrepareOptionsMenuSyn(Menu menu) {
        AnalyticsTracker.trackEvent("通话列表页", "MENU按键", null, 0);
        if (menuHelper != null && editState == false) {
            if (menuHelper != null && menuHelper.isShowing()) {
                menuHelper.dismissMenu();
            } else {
                menuHelper.show();
            }
        }
        return true;
    }

    @Override
    public void setWholeViewPadding(int size) {
        if (rootView != null) {
            // Only the right padding is set, and the other three sides are set to 0. The view is
            // left alone when the right padding already has this size.
            if (!(rootView.getPaddingRight() == size)) {
                rootView.setPadding(0, 0, size, 0);
            }
        }
    }

    /**
     * Puts a number from outside into the dial field and searches with it. keepDialNumber stops
     * the next onResumeSync from clearing it.
     */
    public void setDialNumber(String number) {
        if (dialNumText != null && number != null) {
            dialNumText.setVisibility(View.VISIBLE);
            dialNumber = number;
            dialNumText.setText(dialNumber);
            // Set here directly as well; submitDialNumber would set it again, except when the
            // number is a special code.
            GlobalMenuState.mainTitles = number;
            keepDialNumber = true;
            submitDialNumber();
        } else if (number != null) {
            // The page's view is not made yet (a cold start through viewCalls): initViews shows it.
            dialNumber = number;
            keepDialNumber = true;
        }
    }

    /**
     * Relabels the keys once the dial pad exists, then redraws the recent rows.
     */
    public void refresh() {
        if (dialButtons != null) {
            updateDialPadLabels();
        }
        if (recentCallAdapter != null) {
            recentCallAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses label arrays by the key_dial_language preference, default 1. Cases 2, 5 and 6 pick
     * the ko, ru and de arrays, and every other value, listed or not, falls back to en. The chosen
     * array must have at least ten entries.
     */
    public void updateDialPadLabels() {
        String[] values = null;
        switch (AppPreferences.getInstance().getInt("key_dial_language", 1)) {
            case 1:
                values = getActivity().getResources().getStringArray(R.array.dialpad_array_en);
                break;
            case 2:
                values = getActivity().getResources().getStringArray(R.array.dialpad_array_ko);
                break;
            case 5:
                values = getActivity().getResources().getStringArray(R.array.dialpad_array_ru);
                break;
            case 6:
                values = getActivity().getResources().getStringArray(R.array.dialpad_array_de);
                break;
            case 3:
            case 4:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            default:
                values = getActivity().getResources().getStringArray(R.array.dialpad_array_en);
                break;
        }

        // Entries 0 to 8 label keys 1 to 9 and entry 9 labels key 0; star and pound keep their
        // labels.
        dialButtons[1].setText(values[0]);
        dialButtons[2].setText(values[1]);
        dialButtons[3].setText(values[2]);
        dialButtons[4].setText(values[3]);
        dialButtons[5].setText(values[4]);
        dialButtons[6].setText(values[5]);
        dialButtons[7].setText(values[6]);
        dialButtons[8].setText(values[7]);
        dialButtons[9].setText(values[8]);
        dialButtons[0].setText(values[9]);
    }

    /**
     * Applies the current theme to the menu, dial pad, number field, lists and delete toast. It
     * needs initDialPad, the init*ListView steps and initDeleteToast to have run, since it uses
     * their views without checking for null.
     */
    public void applyTheme() {

        if (recentListView != null) {
            // Forces the recent rows to be rebuilt, so they are drawn with the new theme's
            // resources.
            recentListView.invalidateViews();
        }

        // Recreates the popup, so it also uses the current theme.
        initMenu();
        // Both values are pixel sizes from dimension resources, cut to int. The second one, read
        // from R.dimen.top_title_text, pads the number field.
        int dialnumPaddingLeft = (int)mContext.getResources().getDimension(R.dimen.dialnum_paddingleft);
        int paddingLeft = (int)mContext.getResources().getDimension(R.dimen.top_title_text);

        Drawable num1Drawable = getThemeDrawable(ResourceKeys.dialPadNum1);
        Drawable num2Drawable = getThemeDrawable(ResourceKeys.dialPadNum2);
        Drawable num3Drawable = getThemeDrawable(ResourceKeys.dialPadNum3);
        Drawable num4Drawable = getThemeDrawable(ResourceKeys.dialPadNum4);
        Drawable num5Drawable = getThemeDrawable(ResourceKeys.dialPadNum5);
        Drawable num6Drawable = getThemeDrawable(ResourceKeys.dialPadNum6);
        Drawable num7Drawable = getThemeDrawable(ResourceKeys.dialPadNum7);
        Drawable num8Drawable = getThemeDrawable(ResourceKeys.dialPadNum8);
        Drawable num9Drawable = getThemeDrawable(ResourceKeys.dialPadNum9);
        Drawable num0Drawable = getThemeDrawable(ResourceKeys.dialPadNum0);
        Drawable starDrawable = getThemeDrawable(ResourceKeys.dialPadStar);
        Drawable poundDrawable = getThemeDrawable(ResourceKeys.dialPadPound);

        // setCompoundDrawables uses each drawable's existing bounds, so they are set to the
        // intrinsic size first; otherwise the icons would not show.
        num1Drawable.setBounds(0, 0, num1Drawable.getIntrinsicWidth(), num1Drawable.getIntrinsicHeight());
        num2Drawable.setBounds(0, 0, num2Drawable.getIntrinsicWidth(), num2Drawable.getIntrinsicHeight());
        num3Drawable.setBounds(0, 0, num3Drawable.getIntrinsicWidth(), num3Drawable.getIntrinsicHeight());
        num4Drawable.setBounds(0, 0, num4Drawable.getIntrinsicWidth(), num4Drawable.getIntrinsicHeight());
        num5Drawable.setBounds(0, 0, num5Drawable.getIntrinsicWidth(), num5Drawable.getIntrinsicHeight());
        num6Drawable.setBounds(0, 0, num6Drawable.getIntrinsicWidth(), num6Drawable.getIntrinsicHeight());
        num7Drawable.setBounds(0, 0, num7Drawable.getIntrinsicWidth(), num7Drawable.getIntrinsicHeight());
        num8Drawable.setBounds(0, 0, num8Drawable.getIntrinsicWidth(), num8Drawable.getIntrinsicHeight());
        num9Drawable.setBounds(0, 0, num9Drawable.getIntrinsicWidth(), num9Drawable.getIntrinsicHeight());
        num0Drawable.setBounds(0, 0, num0Drawable.getIntrinsicWidth(), num0Drawable.getIntrinsicHeight());
        starDrawable.setBounds(0, 0, starDrawable.getIntrinsicWidth(), starDrawable.getIntrinsicHeight());
        poundDrawable.setBounds(0, 0, poundDrawable.getIntrinsicWidth(), poundDrawable.getIntrinsicHeight());

        dialButtons[1].setCompoundDrawables(num1Drawable, null, null, null);
        dialButtons[2].setCompoundDrawables(num2Drawable, null, null, null);
        dialButtons[3].setCompoundDrawables(num3Drawable, null, null, null);
        dialButtons[4].setCompoundDrawables(num4Drawable, null, null, null);
        dialButtons[5].setCompoundDrawables(num5Drawable, null, null, null);
        dialButtons[6].setCompoundDrawables(num6Drawable, null, null, null);
        dialButtons[7].setCompoundDrawables(num7Drawable, null, null, null);
        dialButtons[8].setCompoundDrawables(num8Drawable, null, null, null);
        dialButtons[9].setCompoundDrawables(num9Drawable, null, null, null);
        dialButtons[0].setCompoundDrawables(num0Drawable, null, null, null);
        dialButtons[10].setCompoundDrawables(starDrawable, null, null, null);
        dialButtons[11].setCompoundDrawables(poundDrawable, null, null, null);

        // Each divider gets its own drawable from getThemeDrawable.
        mainActivity.mThemeManager.applyDrawable(dividerRow1Ver1, getThemeDrawable(ResourceKeys.dialPanelDivider));
        mainActivity.mThemeManager.applyDrawable(dividerRow1Ver2, getThemeDrawable(ResourceKeys.dialPanelDivider));
        mainActivity.mThemeManager.applyDrawable(dividerRow2Ver1, getThemeDrawable(ResourceKeys.dialPanelDivider));
        mainActivity.mThemeManager.applyDrawable(dividerRow2Ver2, getThemeDrawable(ResourceKeys.dialPanelDivider));
        mainActivity.mThemeManager.applyDrawable(dividerRow3Ver1, getThemeDrawable(ResourceKeys.dialPanelDivider));
        mainActivity.mThemeManager.applyDrawable(dividerRow3Ver2, getThemeDrawable(ResourceKeys.dialPanelDivider));
        mainActivity.mThemeManager.applyDrawable(dividerRow4Ver1, getThemeDrawable(ResourceKeys.dialPanelDivider));
        mainActivity.mThemeManager.applyDrawable(dividerRow4Ver2, getThemeDrawable(ResourceKeys.dialPanelDivider));
        mainActivity.mThemeManager.applyDrawable(dialButtons[1],
                getThemeDrawable(ResourceKeys.dialPadButtonSelector));
        mainActivity.mThemeManager.applyDrawable(dialButtons[2],
                getThemeDrawable(ResourceKeys.dialPadButtonSelector));
        mainActivity.mThemeManager.applyDrawable(dialButtons[3],
                getThemeDrawable(ResourceKeys.dialPadButtonSelector));
        mainActivity.mThemeManager.applyDrawable(dialButtons[4],
                getThemeDrawable(ResourceKeys.dialPadButtonSelector));
        mainActivity.mThemeManager.applyDrawable(dialButtons[5],
                getThemeDrawable(ResourceKeys.dialPadButtonSelector));
        mainActivity.mThemeManager.applyDrawable(dialButtons[6],
                getThemeDrawable(ResourceKeys.dialPadButtonSelector));
        mainActivity.mThemeManager.applyDrawable(dialButtons[7],
                getThemeDrawable(ResourceKeys.dialPadButtonSelector));
        mainActivity.mThemeManager.applyDrawable(dialButtons[8],
                getThemeDrawable(ResourceKeys.dialPadButtonSelector));
        mainActivity.mThemeManager.applyDrawable(dialButtons[9],
                getThemeDrawable(ResourceKeys.dialPadButtonSelector));
        mainActivity.mThemeManager.applyDrawable(dialButtons[0],
                getThemeDrawable(ResourceKeys.dialPadButtonSelector));
        mainActivity.mThemeManager.applyDrawable(dialButtons[10],
                getThemeDrawable(ResourceKeys.dialPadButtonSelector));
        mainActivity.mThemeManager.applyDrawable(dialButtons[11],
                getThemeDrawable(ResourceKeys.dialPadButtonSelector));
        // The alpha color is given to keys 0 and 2 to 9; key 1, star and pound keep their own text
        // color.
        mainActivity.mThemeManager.applyColor(dialButtons[2],
                mainActivity.mThemeManager.getColor(mainActivity.mCurTheme, ResourceKeys.dialpadButtonAlphaColor));
        mainActivity.mThemeManager.applyColor(dialButtons[3],
                mainActivity.mThemeManager.getColor(mainActivity.mCurTheme, ResourceKeys.dialpadButtonAlphaColor));
        mainActivity.mThemeManager.applyColor(dialButtons[4],
                mainActivity.mThemeManager.getColor(mainActivity.mCurTheme, ResourceKeys.dialpadButtonAlphaColor));
        mainActivity.mThemeManager.applyColor(dialButtons[5],
                mainActivity.mThemeManager.getColor(mainActivity.mCurTheme, ResourceKeys.dialpadButtonAlphaColor));
        mainActivity.mThemeManager.applyColor(dialButtons[6],
                mainActivity.mThemeManager.getColor(mainActivity.mCurTheme, ResourceKeys.dialpadButtonAlphaColor));
        mainActivity.mThemeManager.applyColor(dialButtons[7],
                mainActivity.mThemeManager.getColor(mainActivity.mCurTheme, ResourceKeys.dialpadButtonAlphaColor));
        mainActivity.mThemeManager.applyColor(dialButtons[8],
                mainActivity.mThemeManager.getColor(mainActivity.mCurTheme, ResourceKeys.dialpadButtonAlphaColor));
        mainActivity.mThemeManager.applyColor(dialButtons[9],
                mainActivity.mThemeManager.getColor(mainActivity.mCurTheme, ResourceKeys.dialpadButtonAlphaColor));
        mainActivity.mThemeManager.applyColor(dialButtons[0],
                mainActivity.mThemeManager.getColor(mainActivity.mCurTheme, ResourceKeys.dialpadButtonAlphaColor));
        // The padding is set after the button drawables are applied, so these values stay in
        // effect.
        dialButtons[1].setPadding(dialnumPaddingLeft, 0, 0, 0);
        dialButtons[2].setPadding(dialnumPaddingLeft, 0, 0, 0);
        dialButtons[3].setPadding(dialnumPaddingLeft, 0, 0, 0);
        dialButtons[4].setPadding(dialnumPaddingLeft, 0, 0, 0);
        dialButtons[5].setPadding(dialnumPaddingLeft, 0, 0, 0);
        dialButtons[6].setPadding(dialnumPaddingLeft, 0, 0, 0);
        dialButtons[7].setPadding(dialnumPaddingLeft, 0, 0, 0);
        dialButtons[8].setPadding(dialnumPaddingLeft, 0, 0, 0);
        dialButtons[9].setPadding(dialnumPaddingLeft, 0, 0, 0);
        dialButtons[0].setPadding(dialnumPaddingLeft, 0, 0, 0);
        dialButtons[10].setPadding(dialnumPaddingLeft, 0, 0, 0);
        dialButtons[11].setPadding(dialnumPaddingLeft, 0, 0, 0);

        mainActivity.mThemeManager.applyDrawable(dialNumText, getThemeDrawable(ResourceKeys.dialNumTextBg));
        dialNumText.setPadding(paddingLeft, 0, 0, 0);
        mainActivity.mThemeManager.applyDrawable(dialPadView, getThemeDrawable(ResourceKeys.dialpadBg));
        // The recent, search and save lists get the same divider, selector and background keys, so
        // they look the same when updateListVisibility swaps between them.
        recentListView.setDivider(getThemeDrawable(ResourceKeys.listHorizontalDivider));
        recentListView.setSelector(getThemeDrawable(ResourceKeys.listItemBgSelector));
        mainActivity.mThemeManager.applyDrawable(recentListView, getThemeDrawable(ResourceKeys.listBg));
        searchListView.setDivider(getThemeDrawable(ResourceKeys.listHorizontalDivider));
        searchListView.setSelector(getThemeDrawable(ResourceKeys.listItemBgSelector));
        mainActivity.mThemeManager.applyDrawable(searchListView, getThemeDrawable(ResourceKeys.listBg));
        saveListView.setDivider(getThemeDrawable(ResourceKeys.listHorizontalDivider));
        saveListView.setSelector(getThemeDrawable(ResourceKeys.listItemBgSelector));
        mainActivity.mThemeManager.applyDrawable(saveListView, getThemeDrawable(ResourceKeys.listBg));
        mainActivity.mThemeManager.applyColor(dialNumText,
                mainActivity.mThemeManager.getColor(mainActivity.mCurTheme, ResourceKeys.dialPadNumColor));
        // Themes the view the delete toast shows, which initDeleteToast created.
        mainActivity.mThemeManager.applyDrawable(deleteSuccessView, getThemeDrawable(ResourceKeys.dialogTitleBg));

    }

    /**
     * Looks a drawable up by key in the current theme. It relies on mContext being an Activity, as
     * set in onAttach.
     */
    public Drawable getThemeDrawable(String themeKey) {
        return mainActivity.mThemeManager.getDrawable(mainActivity.mCurTheme, themeKey, (Activity)mContext);
    }

}
