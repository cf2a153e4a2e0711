/*
 * Runs the contacts tab: a favourites grid above a contact list with pinned headers and a letter
 * ruler, a search result list, and a group list that replaces the contacts when its tab is shown.
 * Starred contacts and groups arrive through two cursor loaders. The full contact list is pulled
 * from ContactDataManager and regrouped by buildSectionedList into header rows and contacts; the
 * position maps it builds drive the ruler and the section indexer. handleMessage switches tabs,
 * reloads data, refreshes search results and reports SIM import results. Favourite, contact and
 * group multi-select modes share the toolbar callback and the static selection lists, and
 * restoreUI leaves all three.
 */
package com.evrotia.gopim.contacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.gopim.R;
import com.evrotia.gopim.vcard.StorageUtil;
import com.evrotia.gopim.vcard.VCardExportThread;
import com.evrotia.gopim.vcard.VCardImportThread;
import com.evrotia.gopim.vcard.VCardScanThread;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.calllog.adapter.CallLogAdapter;
import com.evrotia.gopim.contacts.adapter.ContactListAdapter;
import com.evrotia.gopim.contacts.adapter.ContactProjection;
import com.evrotia.gopim.contacts.adapter.FavouritesAdapter;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.data.ContactDataItem;
import com.evrotia.gopim.contacts.view.ContactSectionIndexer;
import com.evrotia.gopim.contacts.view.MyLinearLayout;
import com.evrotia.gopim.contacts.view.PinnedHeaderListView;
import com.evrotia.gopim.contacts.view.RulerListener;
import com.evrotia.gopim.contacts.view.RulerView;
import com.evrotia.gopim.callback.ListScreenCallback;
import com.evrotia.gopim.callback.ProgressDialogCallback;
import com.evrotia.gopim.dialog.DialogUtils;
import com.evrotia.gopim.dialog.ListDialog;
import com.evrotia.gopim.group.adapter.GroupListAdapter;
import com.evrotia.gopim.group.data.GroupColumns;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.main.BaseFragment;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.MainActivity;
import com.evrotia.gopim.main.SearchThreadManager;
import com.evrotia.gopim.main.state.GlobalMenuState;
import com.evrotia.gopim.main.state.IndexLetters;
import com.evrotia.gopim.menu.GGMenuPopup;
import com.evrotia.gopim.menu.MenuIconIds;
import com.evrotia.gopim.search.ContactSearchThread;
import com.evrotia.gopim.set.GoPimSettingDiyActivity;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeSelectActivity;
import com.evrotia.gopim.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the LoaderCallbacks for both loaders, the gesture listener that drags the contact
 * panel, the ruler listener that jumps between sections and the cancel callback for progress
 * dialogs. The host activity must be both a MainActivity and a ListScreenCallback, because
 * onAttach casts it to each.
 */
public class ContactsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks,
        GestureDetector.OnGestureListener, RulerListener, ProgressDialogCallback {

    /**
     * Pixel value of 243 dp, computed once when the class loads. It is the top padding that
     * hideContactsPanel gives the contact panel and the upper bound for dragging in onScroll. Plus
     * 6 dp, it is the favourites grid height outside favourite edit mode.
     */
    public static final int searchBarHeight = ViewUtils.dipToPx(243);
    public static boolean debugMode = false;
    public static boolean canSlidePanel = true;
    /**
     * Static, so the contact and group selections outlive this fragment instance and can be
     * reached through getSelectedContacts and getSelectedGroups; both lists are created on first
     * use.
     */
    private static ArrayList selectedContacts = null;
    static ArrayList selectedGroups = null;

    /**
     * Set in onAttach; applyTheme reads resources through it and getThemeDrawable casts it to
     * Activity.
     */
    private Context context;
    MainActivity mainActivity;
    private View rootView = null;

    private FrameLayout contactContainer = null, groupContainer = null;
    FavouritesAdapter favouriteAdapter = null;
    ContactListAdapter contactAdapter = null;
    private GridView favouriteGrid = null;
    private View favouriteLayout = null;
    private FrameLayout contactListWithRuler = null;
    PinnedHeaderListView contactList = null;
    MyLinearLayout contactView = null;
    GestureDetector gestureDetector = null;
    boolean favouriteEditing = false,// false means in normal mode
            contactEditing = false, // false means in normal mode
            normalMode = true, // true means in normal mode
            scrollLocked = false,
            searchVisible = false;
    /**
     * Ids of favourites picked in favourite edit mode, created by getFavouriteSelection and
     * cleared each time that mode is entered.
     */
    private List selectedFavourites = null;
    RulerView letterRuler = null;
    private SimImportThread2 simImportThread = null;
    ProgressDialog2 simImportDialog = null;
    VCardImportThread progressListener = null;
    VCardExportThread dialogListener = null;
    ProgressDialog scanDialog = null;
    /**
     * showAccountChooser presets accountName and accountType to the first Google account when one
     * exists.
     */
    String pendingAccountName = null, accountName = null, accountType = null;
    com.evrotia.gopim.contacts.view.ProgressDialog2 importDialog = null;
    List importedSimContacts = null;
    /**
     * Maps an index label to the flattened list position of that section's header row; rebuilt by
     * buildSectionedList and read by onRuleChange to scroll the list.
     */
    private Map sectionIndexMap = null;
    /**
     * Maps every flattened list position, header or contact, to the label of the section it
     * belongs to.
     */
    SparseArray sectionTitles = null;
    private FrameLayout searchContainer = null;
    EditText searchEditText = null;
    ImageView searchDelButton = null;
    private ListView contactSearchList = null;
    CallLogAdapter searchAdapter = null;
    private TextView topAlphaText;
    TextView centerAlphaText;
    private View pinnedHeaderView;
    private TextView favouriteToastView, contactToastView;
    ListScreenCallback toolbarCallback = null;
    private ContactSectionIndexer sectionIndexer = null;

    /**
     * Unsectioned contact list taken from ContactDataManager when handleMessage gets 1002. Its
     * size feeds the search hint and the select-all check, and requestContactSearch hands it to
     * the search thread.
     */
    private ArrayList contacts = null;
    private Comparator pinyinComparator = null;
    Handler handler = new Handler();
    /**
     * Posted on handler 700 ms after each ruler change; onRuleChange removes any pending copy
     * first.
     */
    Runnable hideLetterRunnable = new HideViewRunnable(this);
    Toast favouriteToast = null;
    int pendingCount = 0;
    GroupListAdapter groupAdapter = null;
    private ListView grouplistView = null;
    private LinearLayout hasNoGroupLayout = null;
    Toast contactToast = null;
    private LayoutInflater layoutInflater = null;
    boolean groupEditing = false, refreshing = false;
    private boolean groupTabShown = false, searchShown = false;
    private GGMenuPopup contextMenu = null;
    /**
     * Set by onDismiss and the cancel button, then passed to the import and export threads through
     * setCancelled.
     */
    boolean dismissed = false;
    /**
     * Created in onCreate and passed to VCardScanThread in startVcardScan.
     */
    Handler updateHandler = null;
    private TextView addGroupButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is its own gesture listener. onDown, onSingleTapUp and onFling return false
        // and the other callbacks do nothing, so onScroll alone reacts, by sliding the contact
        // panel.
        gestureDetector = new GestureDetector(this);

        updateHandler = new ContactsImportHandler(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Adapters are built here because initViews binds them to their views in onCreateView,
        // which runs later. The contact adapter starts with buildSectionedList of the current
        // contacts, which is null while that list is null or empty.
        context = activity;
        this.mainActivity = (MainActivity) getActivity();
        favouriteAdapter = new FavouritesAdapter(activity, null, 0);
        contactAdapter = new ContactListAdapter(activity, buildSectionedList(contacts), 1,
                mainActivity.mThemeManager, mainActivity.mCurTheme);
        contactAdapter.setIndexer(sectionIndexer);
        groupAdapter = new GroupListAdapter(activity, null, 0);

        // Every toolbar change in the edit modes goes through this callback; the cast throws if
        // the activity doesn't implement ListScreenCallback.
        toolbarCallback = (ListScreenCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contact_group, null);
        // applyTheme touches views that initViews looks up, so it must run after initViews.
        initViews(inflater);
        applyTheme();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the starred-contacts loader and the group loader; both results return through
        // onLoadFinished and are told apart by id.
        getLoaderManager().initLoader(1, null, this);
        getLoaderManager().initLoader(3, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.applyStatusBar(getActivity());
        if (contextMenu == null) {
            initMenu();
        }
        // With no contacts cached yet, the 1002 branch of handleMessage runs right here on the
        // main thread, pulling the list from ContactDataManager and rebuilding the sections.
        if (contacts == null || contacts.size() == 0) {
            Message message = Message.obtain();
            message.what = 1002;
            this.handleMessage(message);
        }
        if (searchEditText != null) {
            searchEditText.clearFocus();
        }
    }

    @Override
    public void onStart() {
        AnalyticsTracker.trackView("联系人列表页");
        super.onStart();
    }

    @Override
    public void onStop() {
        // Closes an open popup and leaves every edit mode, so the fragment comes back in normal
        // mode.
        if (contextMenu != null && contextMenu.isShowing()) {
            contextMenu.dismissMenu();
        }
        restoreUI();
        super.onStop();
    }

    private void initMenu() {
        // Also called from applyTheme, so the popup is rebuilt with the current theme. Its item
        // clicks come back through ContactsMenuListener to handleMenuAction.
        this.contextMenu = new GGMenuPopup(getActivity(), rootView, R.layout.ggmenu_default,
                mainActivity.mThemeManager, mainActivity.mCurTheme);
        this.contextMenu.setMenuItems(MenuIconIds.iconSet6, MenuIconIds.idSet6,
                R.layout.menu_item_default);
        this.contextMenu.setMenuListener(new ContactsMenuListener(this));
    }

    /**
     * Acts on popup item ids. 102 enters the edit mode that fits what is visible. 101 opens
     * CombineAutoActivity. 103 offers SIM import, SD-card import and SD-card export in a list
     * dialog. 104 opens the settings screen and 108 the theme selection. Any other id is ignored.
     */
    void handleMenuAction(int item) {
        switch (item) {
            case 102:
                if (!groupTabShown) {
                    // searchShown is true after hideContactsPanel has pushed the contact panel
                    // down. In that state the favourites grid, not the contact list, becomes the
                    // target of edit mode.
                    if (searchShown) {
                        if (favouriteGrid != null && favouriteGrid.getCount() > 1) { // 由于favGrid必须有添加项，所以至少得有2项
                            favouriteEditing = true;
                            setFavouriteEditMode(true);
                        }
                    } else {
                        // Contact edit mode needs a showing list with rows, either the sectioned
                        // list or the search results. The analytics event is sent even when the
                        // mode is not entered.
                        if ((contactList != null && contactList.isShown() && contactList.getCount() > 0)
                                || (contactSearchList != null && contactSearchList.isShown() && contactSearchList
                                        .getCount() > 0)) {
                            contactEditing = true;
                            setSearchEditMode(true);
                        }
                        AnalyticsTracker.trackEvent("联系人列表", "批量删除", null, 0);
                    }
                } else {
                    // Group edit mode needs at least one group row; as above, the event is tracked
                    // regardless.
                    if (grouplistView != null && grouplistView.getCount() > 0) {
                        groupEditing = true;
                        setGroupEditMode(true);
                    }
                    AnalyticsTracker.trackEvent("分组列表", "批量操作", null, 0);
                }
                break;
            case 101: {
                Intent intent = new Intent(getActivity(), CombineAutoActivity.class);
                getActivity().startActivity(intent);
                AnalyticsTracker.trackEvent("联系人列表", "联系人去重", null, 0);
                break;
            }
            case 103: {
                String options[] = new String[] {
                        getString(R.string.contact_menu_import_sim),
                        getString(R.string.contacts_setting_import_fromSDCard),
                        getString(R.string.contacts_setting_export_toSDCard)
                };
                // The click listener receives the dialog together with the fragment, so the chosen
                // option can be handled in its own code.
                ListDialog dialog = DialogUtils.createListDialog(getActivity(),
                        getString(R.string.contacts_setting_backup), options);
                dialog.setOnItemClickListener(new ImportOptionClickListener(this, dialog));
                dialog.show();
                break;
            }
            case 104:
                startActivity(new Intent(GOPimApp.getInstances(), GoPimSettingDiyActivity.class));
                AnalyticsTracker.trackEvent("联系人列表", "设置", null, 0);
                break;
            case 108:
                startActivity(new Intent(GOPimApp.getInstances(), ThemeSelectActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Offers every account whose type contains "google", plus one final entry for the phone
     * account. With two Google accounts the choices are first, second and phone; count is 2, and
     * index 2 is the phone entry. AccountSelectListener gets count and the account list so it can
     * tell these apart. With no Google accounts, the phone entry is the only choice and
     * accountName and accountType keep their earlier values.
     */
    final void showAccountChooser() {
        String[] gmailAccountList;
        AccountManager accountManager = AccountManager.get(getActivity());
        Account[] accountList = accountManager.getAccounts();
        int count = accountList.length;
        ArrayList<Account> gmailAccounts = new ArrayList<Account>();

        for (int i = 0; i < count; i++) {
            Account account = accountList[i];
            if (account.type.contains("google")) {
                gmailAccounts.add(account);
            }
        }
        count = gmailAccounts.size();
        // One slot more than the Google accounts, so the phone entry sits at index count.
        gmailAccountList = new String[count + 1];
        for (int i = 0; i < count; i++) {
            gmailAccountList[i] = gmailAccounts.get(i).name;
        }
        if (count > 0) { // 默认选择第1个gmail account
            accountName = gmailAccounts.get(0).name;
            accountType = gmailAccounts.get(0).type;
        }
        gmailAccountList[count] = getString(R.string.import_phone_account);
        int title = R.string.import_create_account;
        DialogUtils.showChoiceDialog(getActivity(), title, 0, gmailAccountList,
                new AccountSelectListener(this, count, gmailAccounts));
    }

    /**
     * Needs the external storage root. Without it, a long toast is shown and no scan starts.
     * Otherwise a non-cancelable progress dialog is shown, and VCardScanThread runs with
     * updateHandler as the target for its messages.
     */
    public void startVcardScan() {
        File externalStorage = StorageUtil.getExternalStorageRoot();
        if (externalStorage != null) {
            // The scan dialog is created once and reused on later scans.
            if (scanDialog == null) {
                scanDialog = new ProgressDialog(getActivity());
            }
            scanDialog.setMessage(getString(R.string.scaning_vcard_fromSDCard));
            scanDialog.setCancelable(false);
            scanDialog.show();
            new VCardScanThread(externalStorage, updateHandler).start();
        } else {
            String message = getString(R.string.fail_reason_not_found_sdCard);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up and wires every view under rootView. The adapters it binds were already created in
     * onAttach.
     */
    private void initViews(LayoutInflater inflater) {
        initContactContainers();
        initFavourites();
        initContactList();
        initRuler();
        initSearchBar();
        initSearchList();
        initFavouriteToast(inflater);
        initCenterAlpha();
        initContactToast();
        initGroupList();
        initNoGroupView();
    }

    private void initContactContainers() {
        this.contactContainer = (FrameLayout) rootView.findViewById(R.id.conatct_frameLayout);

        this.groupContainer = (FrameLayout) rootView.findViewById(R.id.group_frameLayout);
    }

    private void initNoGroupView() {
        this.hasNoGroupLayout = (LinearLayout) rootView.findViewById(R.id.has_no_group);
    }

    /**
     * Centered short toast with a custom view, built like the favourite toast; applyTheme sets the
     * view's background.
     */
    private void initContactToast() {
        layoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        contactToastView = (TextView) layoutInflater.inflate(R.layout.del_success_toast, null);
        contactToast = new Toast(getActivity());
        contactToast.setDuration(Toast.LENGTH_SHORT);
        contactToast.setView(contactToastView);
        contactToast.setGravity(Gravity.CENTER, 0, 0);
    }

    private void initGroupList() {
        this.grouplistView = (ListView) rootView.findViewById(R.id.grouplistview);
        this.grouplistView.setAdapter(groupAdapter);

        this.grouplistView.setOnItemClickListener(new GroupItemClickListener(this));

        this.grouplistView.setOnCreateContextMenuListener(new GroupItemContextMenuListener(this));
    }

    /**
     * Entering puts the count of the static group selection in the toolbar title; that selection
     * may be non-empty before entry. Leaving clears the selection. In both cases the adapter's
     * checkboxes follow the mode, and a data-set change redraws the rows.
     */
    void setGroupEditMode(boolean enter) {
        if (enter) {
            String info = getResources().getString(R.string.has_selected) + "("
                    + getSelectedGroups().size() + ")";
            toolbarCallback.onLongPressed(info, 1);
        } else {
            getSelectedGroups().clear();
        }
        this.groupEditing = enter;
        groupAdapter.setShowCheckboxes(enter);
        groupAdapter.notifyDataSetChanged();
    }

    private void initFavouriteToast(LayoutInflater inflater) {
        favouriteToastView = (TextView) inflater.inflate(R.layout.del_success_toast, null);
        favouriteToast = new Toast(getActivity());
        favouriteToast.setDuration(Toast.LENGTH_SHORT);
        favouriteToast.setView(favouriteToastView);
        favouriteToast.setGravity(Gravity.CENTER, 0, 0);
    }

    private void initSearchList() {
        this.contactSearchList = (ListView) rootView.findViewById(R.id.contact_search_list);

        // The search results use a CallLogAdapter. setSearchEditMode switches its select mode
        // together with the contact adapter, and handleMessage reloads its items on 1102.
        this.searchAdapter = new CallLogAdapter(getActivity(), null, 2);
        this.contactSearchList.setAdapter(searchAdapter);

        this.contactSearchList.setOnItemClickListener(new ContactItemClickListener(this));

        this.contactSearchList.setOnTouchListener(new TouchHideKeyboardListener(this));

        this.contactSearchList.setOnCreateContextMenuListener(new ContactItemContextMenuListener(
                this));
    }

    private void initSearchBar() {
        this.searchContainer = (FrameLayout) rootView.findViewById(R.id.conatct_search_part);
        this.searchEditText = (EditText) rootView.findViewById(R.id.contact_search_text);

        this.searchEditText.setOnFocusChangeListener(new SearchFocusListener(this));
        this.searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        this.searchDelButton = (ImageView) rootView.findViewById(R.id.search_del_btn);
        this.searchDelButton.setOnClickListener(new SearchClearClickListener(this));
    }

    /**
     * Stores the query in GlobalMenuState.subTitles, gives the shared search thread the current
     * contact list and wakes it. Java requires holding an object's monitor to call notify on it,
     * hence the synchronized block; without it, IllegalMonitorStateException is thrown.
     */
    final void requestContactSearch() {
        if (searchEditText != null) {
            GlobalMenuState.subTitles = searchEditText.getText().toString();
            ContactSearchThread searchThread = SearchThreadManager.getInstance()
                    .getContactSearchThread();
            searchThread.setContactList(contacts);
            synchronized (searchThread) {
                searchThread.notify();
            }
        }
    }

    /**
     * The ruler reports letter changes to onRuleChange; its touch listener is separate from that
     * callback.
     */
    private void initRuler() {
        letterRuler = (RulerView) rootView.findViewById(R.id.contact_ruler);
        letterRuler.setListener(this);
        letterRuler.setOnTouchListener(new SearchTouchListener(this));
    }

    /**
     * Wires the panel that onScroll drags and the pinned-header list inside it, with its scroll,
     * click, long-press and keyboard-hiding listeners.
     */
    private void initContactList() {
        this.contactView = (MyLinearLayout) rootView.findViewById(R.id.contact_view);
        this.contactView.setOnTouchListener(new SlidePanelTouchListener(this));

        this.contactListWithRuler = (FrameLayout) contactView
                .findViewById(R.id.contact_list_with_ruler);
        this.contactList = (PinnedHeaderListView) contactListWithRuler
                .findViewById(R.id.contact_list);
        this.contactList.setAdapter(contactAdapter);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated against contactList for its layout params but not added to it;
        // the list draws it as the pinned header, and applyTheme later styles topAlphaText inside
        // it.
        pinnedHeaderView = inflater
                .inflate(R.layout.contact_list_sort, contactList, false);
        topAlphaText = (TextView) pinnedHeaderView.findViewById(R.id.top_alpha_text);
        this.contactList.setPinnedHeaderView(pinnedHeaderView);
        this.contactList.setOnTouchListener(new HideKeyboardTouchListener(this));
        // Stops the list from taking pressed or focused states from its rows.
        this.contactList.setAddStatesFromChildren(false);
        this.contactList.setOnScrollListener(new ContactsScrollListener(this));
        this.contactList.setOnItemClickListener(new ContactsItemClickListener(this));
        this.contactList.setOnCreateContextMenuListener(new ContactsContextMenuListener(this));
    }

    private void initFavourites() {
        this.favouriteLayout = rootView.findViewById(R.id.favourite_ly);
        this.favouriteGrid = (GridView) rootView.findViewById(R.id.favourite);
        this.favouriteGrid.setAdapter(favouriteAdapter);

        this.favouriteGrid.setOnItemClickListener(new SelectModeItemClickListener(this));

        this.favouriteGrid
                .setOnCreateContextMenuListener(new SelectModeContextMenuListener(this));
    }

    /**
     * Loader 1 loads starred contacts sorted by sort_key for the favourites grid. Loader 3 loads
     * groups that are not deleted and have a title. These ids must match initLoader and the
     * restartLoader(3) in message 1107; any other id yields null. Results are told apart by these
     * ids, since a loader kept across a configuration change doesn't come through here again.
     */
    @Override
    public Loader onCreateLoader(int loaderId, Bundle bundle) {
        Loader loader = null;
        if (loaderId == 1) {
            loader = new CursorLoader(getActivity(),
                    ContactsContract.Contacts.CONTENT_URI,
                    ContactProjection.PROJECTION,
                    "starred = 1",
                    null,
                    "sort_key");
        } else if (loaderId == 3) {
            loader = new CursorLoader(getActivity(),
                    ContactsContract.Groups.CONTENT_URI,
                    GroupColumns.COLUMNS,
                    ContactsContract.Groups.DELETED + "= 0 AND " + ContactsContract.Groups.TITLE
                            + " IS NOT NULL",
                    null,
                    null);
        }
        return loader;
    }

    /**
     * The callbacks are raw types, so data arrives as Object and is cast to Cursor before reaching
     * the shared handler.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.handleLoadResult(loader, (Cursor) data);
    }

    /**
     * For loader 1, each starred row is copied into a MatrixCursor with an extra last column: 1
     * for a contact, and 2 for the appended add-favourite row, whose id is -1. Columns 0 to 3 are
     * read by position, so the projection must supply id, name, photo id and starred in that
     * order. Three starred contacts give a four-row cursor. For loader 3, a non-empty cursor goes
     * to the group list; a null or empty one swaps in null and shows the no-group layout.
     */
    public void handleLoadResult(Loader loader, Cursor data) {
        if (loader.getId() == 1) {
            final Cursor cursor = data;
            // A null cursor leaves the favourites adapter as it was.
            if (cursor == null) {
                return;
            }
            MatrixCursor mc = new MatrixCursor(ContactProjection.PROJECTION_WITH_INFO_TYPE);
            // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop
            // is skipped and only the add row is produced.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                long photoId = cursor.getLong(2);
                int starred = cursor.getInt(3);
                mc.addRow(new Object[] {
                        id, name, photoId, starred, 1
                });
                cursor.moveToNext();
            }
            String favouriteItemName = getActivity().getResources().getString(R.string.favourite_add);
            // trailing "add favourite" item
            mc.addRow(new Object[] {
                    -1, favouriteItemName, -1, 1, 2
            });

            this.favouriteAdapter.swapCursor(mc);
        }
        if (loader.getId() == 3) {
            if (data != null && data.getCount() != 0) {
                groupAdapter.swapCursor(data);
                grouplistView.setVisibility(ListView.VISIBLE);
                hasNoGroupLayout.setVisibility(LinearLayout.GONE);
            } else {
                groupAdapter.swapCursor(null);
                grouplistView.setVisibility(ListView.GONE);
                hasNoGroupLayout.setVisibility(LinearLayout.VISIBLE);
                if (addGroupButton == null) {
                    addGroupButton = (TextView) rootView
                            .findViewById(R.id.add_group_by_click_add_button);
                }
                // The add-group button is set to three quarters of the display width, truncated by
                // the int cast; a 1080 px wide display gives 810 px.
                int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                int maxWidth = (int) (width * 0.75f);
                addGroupButton.setWidth(maxWidth);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The loader is about to drop its data, so each adapter is detached from the cursor it was
        // using.
        if (loader.getId() == 1) {
            this.favouriteAdapter.swapCursor(null);
        }
        if (loader.getId() == 3) {
            groupAdapter.swapCursor(null);
        }
    }

    /**
     * Entering clears the selection and checked states, turns on edit mode, hides the contact
     * panel and lets the grid fill its parent. Leaving resets favouriteEditing, restores the grid
     * to searchBarHeight plus 6 dp and shows the panel again. Callers set favouriteEditing
     * themselves before entering. Invalidating the data set makes the grid rebind every cell under
     * the new mode.
     */
    void setFavouriteEditMode(boolean enter) {
        if (enter) {
            this.getFavouriteSelection().clear();
            this.favouriteAdapter.resetCheckedStates();
            this.favouriteAdapter.setEditMode(true);
            String info = getResources().getString(R.string.has_selected) + "("
                    + getFavouriteSelection().size() + ")";
            toolbarCallback.onLongPressed(info, 1);

            this.contactView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.favouriteGrid.setLayoutParams(params);
            this.favouriteGrid.requestLayout();
        } else {
            this.favouriteEditing = false;
            this.favouriteAdapter.setEditMode(false);
            this.favouriteAdapter.resetCheckedStates();

            this.contactView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    searchBarHeight
                            + ViewUtils.dipToPx(6));
            this.favouriteGrid.setLayoutParams(params);
            this.favouriteGrid.requestLayout();
        }
        this.favouriteAdapter.notifyDataSetInvalidated();
    }

    /**
     * Switches checkboxes on the contact adapter and select mode on the search adapter together,
     * and keeps normalMode the opposite of the new mode. Leaving clears the static contact
     * selection; entering keeps it and shows its size.
     */
    void setSearchEditMode(boolean enter) {
        if (enter) {
            normalMode = false;
            String info = getResources().getString(R.string.has_selected) + "("
                    + getSelectedContacts().size() + ")";
            toolbarCallback.onLongPressed(info, 1);
        } else {
            normalMode = true;
            getSelectedContacts().clear();
        }
        this.contactEditing = enter;
        this.contactAdapter.setShowCheckBoxes(enter);
        this.searchAdapter.setSelectMode(enter);
        this.contactAdapter.notifyDataSetChanged();
        this.searchAdapter.notifyDataSetChanged();
    }

    /**
     * Favourite mode takes precedence over contact mode, and contact mode over group mode. Outside
     * all three, the toolbar receives a null title.
     */
    final void updateSelectionTitle() {
        String info = null;
        if (this.favouriteEditing) {
            info = getResources().getString(R.string.has_selected) + "("
                    + this.getFavouriteSelection().size() + ")";
        } else if (this.contactEditing) {
            info = getResources().getString(R.string.has_selected) + "("
                    + getSelectedContacts().size() + ")";
        } else if (this.groupEditing) {
            info = getResources().getString(R.string.has_selected) + "("
                    + getSelectedGroups().size() + ")";
        }
        toolbarCallback.changeTopTitle(info);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // do nothing
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Drags the contact panel by its top padding. Any vertical move larger than 5 px is consumed,
     * but the padding moves by -distanceY only when the result stays within 0 to searchBarHeight.
     * Dragging down 20 px from padding 100 gives 120. A step that would cross either bound leaves
     * the padding unchanged, though the event is still consumed.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean consumed = false;
        if (Math.abs(distanceY) > 5) {
            if ((((int) -distanceY) + contactView.getPaddingTop()) >= 0 &&
                    ((((int) -distanceY) + contactView.getPaddingTop()) <= searchBarHeight)) {
                contactView.setPadding(0, ((int) -distanceY) + contactView.getPaddingTop(), 0, 0);
            }
            consumed = true;
        }
        return consumed;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // do nothing
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Undoes hideContactsPanel: clears searchShown, removes the top padding, pulls the search
     * container up with a -6 dp top margin and shows the ruler again.
     */
    final void restoreContactsPanel() {
        this.searchShown = false;
        this.contactView.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams searchParams = (LinearLayout.LayoutParams) searchContainer
                .getLayoutParams();
        searchParams.setMargins(0, -ViewUtils.dipToPx(6), 0, 0);
        letterRuler.setVisibility(View.VISIBLE);
    }

    /**
     * Pushes the panel down by the full searchBarHeight, zeroes the search container's margin and
     * hides the ruler. It sets searchShown, which handleMenuAction reads to choose favourite edit
     * mode.
     */
    final void hideContactsPanel() {
        this.searchShown = true;
        this.contactView.setPadding(0, searchBarHeight, 0, 0);
        LinearLayout.LayoutParams searchParams = (LinearLayout.LayoutParams) searchContainer
                .getLayoutParams();
        searchParams.setMargins(0, 0, 0, 0);
        letterRuler.setVisibility(View.GONE);
        AnalyticsTracker.trackEvent("联系人列表", "向下滑动出现收藏夹", null, 0);
    }

    /**
     * Each branch does one task and ignores unknown codes. 1001 starts a search, 1002 reloads
     * contacts, 1003 refreshes groups, and 1009 and 1010 swap the contact and group containers.
     * 1014 shows the SIM import result, 1102 shows fresh search results and 1107 requeries the
     * groups.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                this.requestContactSearch();
                break;
            case 1002:
                // Takes the current list from ContactDataManager and rebuilds the sections and
                // indexer only if the adapter already exists; onResume relies on this branch too.
                this.contacts = ContactDataManager.getInstance().getContactList();
                this.updateSearchHint();
                if (this.contactAdapter != null) {
                    ArrayList sectionedList = this.buildSectionedList(this.contacts);
                    this.contactAdapter.setContacts(sectionedList);
                    this.contactAdapter.setIndexer(sectionIndexer);
                    this.contactAdapter.notifyDataSetChanged();
                }
                break;
            case 1003:
                if (this.groupAdapter != null) {
                    this.groupAdapter.notifyDataSetChanged();
                }
                break;
            case 1009:
                this.groupTabShown = false;
                if (contactContainer != null) {
                    this.contactContainer.setVisibility(View.VISIBLE);
                }
                if (groupContainer != null) {
                    this.groupContainer.setVisibility(View.GONE);
                }
                break;
            case 1010:
                this.groupTabShown = true;
                if (contactContainer != null) {
                    this.contactContainer.setVisibility(View.GONE);
                }
                if (groupContainer != null) {
                    this.groupContainer.setVisibility(View.VISIBLE);
                }
                break;
            case 1014: {
                // arg1 is the number imported and arg2 the total, so arg1 8 and arg2 10 report 8
                // imported and 2 not imported.
                int importCount = msg.arg1;
                int total = msg.arg2;
                String result = String.format(getActivity().getString(R.string.sim_import_result),
                        importCount, total - importCount);
                final ResultDialog resultDialog = new ResultDialog(this, result);
                resultDialog.show(getFragmentManager(), "show result");
                break;
            }
            case 1102: {
                if (this.searchAdapter != null) {
                    this.searchAdapter.loadItems();
                }
                this.updateListVisibility();
                break;
            }
            case 1107:
                // Restarting, rather than initializing, reruns the group query even though loader
                // 3 already exists.
                this.getLoaderManager().restartLoader(3, null, this);
                break;
            default:
                break;
        }
    }

    /**
     * The hint is the head string, the contact count and the end string joined. Nothing changes
     * while the fragment is detached, because getActivity then returns null.
     */
    private synchronized void updateSearchHint() {
        if ((this.searchEditText != null) && (this.contacts != null)) {
            final int contactsNum = contacts.size();
            String hint = "";
            if (getActivity() != null) {
                hint = getActivity().getString(R.string.search_text_head) + contactsNum
                        + getActivity().getString(R.string.search_text_end);
                this.searchEditText.setHint(hint);
                this.searchEditText.invalidate();
            }
        }
    }

    /**
     * A non-null GlobalMenuState.subItemIds hides the sectioned list and shows the search results
     * scrolled to the top. Null does the reverse. Each view is touched only if it exists.
     */
    private void updateListVisibility() {
        if (GlobalMenuState.subItemIds != null) {
            if (contactListWithRuler != null) {
                this.contactListWithRuler.setVisibility(FrameLayout.GONE);
            }
            if (contactSearchList != null) {
                this.contactSearchList.setSelection(0);
                this.contactSearchList.setVisibility(ListView.VISIBLE);
            }
        } else {
            if (contactListWithRuler != null) {
                this.contactListWithRuler.setVisibility(FrameLayout.VISIBLE);
            }
            if (contactSearchList != null) {
                this.contactSearchList.setVisibility(ListView.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.restoreUI();
    }

    @Override
    public void restoreUI() {
        this.setFavouriteEditMode(false);
        this.setSearchEditMode(false);
        this.setGroupEditMode(false);
        toolbarCallback.resetCurrentScreen();
        toolbarCallback.switchSelectAllBtnState(false);
        toolbarCallback.switchDeleteBtnState(true);
    }

    @Override
    public void onDelectBtnClick() {
        if (this.favouriteEditing) {
            if (this.getFavouriteSelection().size() > 0) {
                // restoreUI runs at once, without waiting for the thread. Leaving favourite mode
                // resets checked states but not getFavouriteSelection, which is cleared only on
                // the next entry.
                new Thread(new ContactsRefreshRunnable(this)).start();
                this.restoreUI();
            }
        } else if (this.contactEditing) {
            if (getSelectedContacts().size() > 0) {
                // Contacts and groups are handed to a confirmation dialog rather than handled at
                // once.
                new DeleteContactsDialog(this)
                        .show(getFragmentManager(), "delete contact(s)");
            }
        } else if (this.groupEditing) {
            if (getSelectedGroups().size() > 0) {
                new DeleteGroupDialog(this).show(getFragmentManager(), "delete groups");
            }
        }
    }

    /**
     * Shows the contacts minus excludedIds without changing this.contacts. If contacts is null or
     * empty, or excludedIds is null, the list passed on is built from an empty list, which makes it
     * null. If filtering throws, the adapter is left unchanged. The hint shows the count of kept
     * contacts.
     */
    void excludeContacts(ArrayList excludedIds) {
        ArrayList matchedContacts = new ArrayList();
        if ((this.contacts != null) && (this.contacts.size() > 0) && (excludedIds != null)) {
            try {
                for (ContactData data : (ArrayList<ContactData>) this.contacts) {
                    if (!excludedIds.contains(data.contactId)) {
                        matchedContacts.add(data);
                    }
                }
            } catch (Exception e) {
                return;
            }
        }
        // When any contact is kept, buildSectionedList also replaces sectionIndexMap and
        // sectionTitles for the filtered list, so ruler jumps follow what is shown; this.contacts
        // still holds the full list.
        this.contactAdapter.setContacts(buildSectionedList(matchedContacts));
        // 更新搜索输入框
        if (this.searchEditText != null) {
            final int contactsNum = matchedContacts.size();
            String hint = "";
            hint = getActivity().getString(R.string.search_text_head) + contactsNum
                    + getActivity().getString(R.string.search_text_end);
            this.searchEditText.setHint(hint);
        }
    }

    /**
     * An indeterminate progress dialog without a title is handed to SimImportThread, which runs in
     * the background.
     */
    final void showSearchingDialog() {
        ProgressDialog dialog = ProgressDialog.show(getActivity(), null,
                getString(R.string.searching), true);
        Thread task = new SimImportThread(this, dialog);
        task.start();
    }

    /**
     * importedSimContacts is copied into a new list, so the worker has a list of its own. A null
     * field gives an empty list. The dialog's maximum is that list's size, and the fragment is
     * registered as its ProgressDialogCallback.
     */
    void showSimImportDialog(int dialogId, FragmentManager fm) {
        List list = new ArrayList();
        if (this.importedSimContacts != null) {
            list.clear();
            list.addAll(this.importedSimContacts);
        }
        this.importDialog = com.evrotia.gopim.contacts.view.ProgressDialog2.create(getActivity(), R.string.import_from_sim_card,
                list.size());
        this.importDialog.setCallback(this);
        this.importDialog.show(fm, "import from sim card");

        new Thread(new ImportContactsRunnable(this, list, dialogId)).start();
    }

    /**
     * Selects or clears every row of the list for the active edit mode, then refreshes the title
     * and the affected adapters. Favourites and groups act only when their adapter has a cursor.
     */
    @Override
    public void onSelectBtnClick(boolean selectAll) {
        if (this.favouriteEditing) {
            if (this.favouriteAdapter.getCursor() != null) {
                if (selectAll) {
                    // Every row, the trailing add row included, is checked and has its column-0 id
                    // collected; the add row's share is undone below.
                    final Cursor tempCursor = this.favouriteAdapter.getCursor();
                    this.getFavouriteSelection().clear();
                    tempCursor.moveToFirst();
                    while (!tempCursor.isAfterLast()) {
                        this.getFavouriteSelection().add(tempCursor.getInt(0));
                        this.favouriteAdapter.getCheckedStates()
                                .put(tempCursor.getPosition(), true);
                        tempCursor.moveToNext();
                    }
                    // the last row is the "add favourite" item, never selected
                    this.favouriteAdapter.getCheckedStates().put(tempCursor.getCount() - 1, false);
                    // An int argument makes this List.remove(int), which drops the last entry by
                    // position: the -1 id from the trailing row. Three favourites plus that row
                    // collect four ids, and three remain.
                    this.getFavouriteSelection().remove(getFavouriteSelection().size() - 1);
                } else {
                    for (int i = 0; i < this.favouriteAdapter.getCursor().getCount(); i++) {
                        this.favouriteAdapter.getCheckedStates().put(i, false);
                    }
                    this.getFavouriteSelection().clear();
                }
                this.updateSelectionTitle();
                this.favouriteAdapter.notifyDataSetChanged();
            }
        } else if (this.contactEditing) {
            // With the search list showing and a non-empty query, select-all covers only the
            // search results; otherwise it covers the whole contact list. An empty or missing
            // result list leaves the selection and toolbar unchanged.
            if (contactSearchList.isShown() && searchEditText.getText().length() != 0) {
                ArrayList list = this.searchAdapter.getItems();
                if (list != null && list.size() > 0) {
                    if (selectAll) {
                        getSelectedContacts().clear();
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            getSelectedContacts().add(((ContactData) iterator.next()).contactId);
                        }
                        updateSelectionTitle();
                        updateSelectionButtons(getSelectedContacts().size());
                    } else {
                        getSelectedContacts().clear();
                        updateSelectionTitle();
                        updateSelectionButtons(0);
                    }
                }
            } else if (this.contactList.isShown() && (this.contacts != null) &&
                    (this.contacts.size() > 0)) {
                if (selectAll) {
                    getSelectedContacts().clear();
                    final Iterator iterator = contacts.iterator();
                    ContactData contact = null;
                    while (iterator.hasNext()) {
                        contact = (ContactData) iterator.next();
                        getSelectedContacts().add(contact.contactId);
                    }
                    this.updateSelectionTitle();
                    updateSelectionButtons(getSelectedContacts().size());
                } else {
                    getSelectedContacts().clear();
                    this.updateSelectionTitle();
                    updateSelectionButtons(0);
                }
            }
            this.contactAdapter.notifyDataSetChanged();
            this.searchAdapter.notifyDataSetChanged();
        } else if (this.groupEditing) {
            if (this.groupAdapter.getCursor() != null) {
                if (selectAll) {
                    final Cursor tempCursor = this.groupAdapter.getCursor();
                    tempCursor.moveToFirst();
                    while (!tempCursor.isAfterLast()) {
                        // addSelectedGroup skips ids already present, so the selection need not be
                        // cleared first and each group still appears once.
                        this.addSelectedGroup(tempCursor.getInt(0));
                        tempCursor.moveToNext();
                    }
                } else {
                    this.getSelectedGroups().clear();
                }
                this.updateSelectionTitle();
                this.groupAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean isEditState() {
        return contactEditing || favouriteEditing || groupEditing;
    }

    /**
     * Highlights the letter on the ruler and shows it in the center text. If that label has a
     * section, the list scrolls to the section's header. Removing the pending runnable before
     * posting a new one means hideLetterRunnable runs 700 ms after the last change, not the first.
     */
    @Override
    public void onRuleChange(int rule, String letter, int idx) {
        letterRuler.setCurrentLetter(letter);
        letterRuler.invalidate();

        if ((sectionIndexMap != null) && (sectionIndexMap.containsKey(letter))) {
            final int index = (Integer) sectionIndexMap.get(letter);
            contactList.setSelection(index);
        }
        centerAlphaText.setText(letter);
        centerAlphaText.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideLetterRunnable);
        handler.postDelayed(hideLetterRunnable, 700L);

    }

    private void initCenterAlpha() {
        this.centerAlphaText = (TextView) rootView.findViewById(R.id.contact_center_alpha);
        this.centerAlphaText.setVisibility(View.INVISIBLE);

    }

    /**
     * Returns the live list, so callers add to and remove from the selection directly.
     */
    final List getFavouriteSelection() {
        if (selectedFavourites == null) {
            selectedFavourites = new LinkedList();
        }
        return selectedFavourites;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 2005 is handled, on a background thread.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 2005)) {
            new Thread(new ImportSelectedRunnable(this, data)).start();
        }
    }

    @Override
    public void createNewAccount() {
        Intent intent = new Intent(GOPimApp.getInstances(), NewEditContactActivity.class);
        intent.putExtra("CONTACT_ID", -1);
        this.getActivity().startActivity(intent);
    }

    /**
     * The menu key toggles the popup only outside every edit mode; the method returns true in all
     * cases.
     */
    @Override
    protected boolean onPrepareOptionsMenuSyn(Menu menu) {
        if (contextMenu != null) {
            if (!contactEditing && !groupEditing && !favouriteEditing) {
                if (contextMenu.isShowing()) {
                    contextMenu.dismissMenu();
                } else {
                    contextMenu.show();
                }
            }
        }
        return true;
    }

    /**
     * Marks the fragment dismissed and calls setCancelled(true) on whichever export or import
     * thread is set.
     */
    @Override
    public void onDismiss() {
        this.dismissed = true;
        if (this.dialogListener != null) {
            this.dialogListener.setCancelled(this.dismissed);
        }
        if (this.progressListener != null) {
            this.progressListener.setCancelled(this.dismissed);
        }
    }

    /**
     * Same effect as onDismiss, reached through the dialog's cancel button.
     */
    @Override
    public void onProgressDialogBtnClickedCancel() {
        this.dismissed = true;
        if (this.dialogListener != null) {
            this.dialogListener.setCancelled(this.dismissed);
        }
        if (this.progressListener != null) {
            this.progressListener.setCancelled(this.dismissed);
        }
    }

    @Override
    public void setWholeViewPadding(int padding) {
        // Only the left padding is compared with the new value, and top and bottom are always set
        // to 0; a matching value sets nothing.
        if (this.rootView != null) {
            if (this.rootView.getPaddingLeft() != padding) {
                this.rootView.setPadding(padding, 0, padding, 0);
            }
        }
    }

    /**
     * Flattens contacts into header rows, each followed by its contacts, in the order of the
     * current label set; each section is sorted with ContactNameComparator. A null or empty input
     * returns null and leaves sectionIndexMap, sectionTitles and sectionIndexer as they were.
     * Otherwise all three are rebuilt.
     */
    private ArrayList buildSectionedList(ArrayList originList) {
        if (pinyinComparator == null) {
            pinyinComparator = new ContactNameComparator(this);
        }
        ArrayList sectionedList = null;
        if (originList != null && originList.size() != 0) {
            // The stored preference picks the label set: 2, 5 and 10 have their own sets, and any
            // other value, including the default 1, uses lettersDefault. refreshSectionLabels maps
            // the ruler the same way.
            int type = AppPreferences.getInstance().getInt("key_dial_language", 1);
            String[] indexLabels = IndexLetters.lettersDefault;
            if (type == 2) {
                indexLabels = IndexLetters.lettersSet2;
            } else if (type == 5) {
                indexLabels = IndexLetters.lettersSet5;
            } else if (type == 10) {
                indexLabels = IndexLetters.lettersSet10;
            }
            // A hash set of the labels gives quick membership tests for each contact's key.
            Set specialLabels = new HashSet();
            for (int i = 0; i < indexLabels.length; i++) {
                specialLabels.add(indexLabels[i]);
            }
            sectionedList = new ArrayList();
            Map sectionedMap = new HashMap();
            // Both maps are reused and cleared, not replaced, so other holders of them see the new
            // contents.
            if (sectionIndexMap == null) {
                sectionIndexMap = new HashMap();
            }
            sectionIndexMap.clear();
            if (sectionTitles == null) {
                sectionTitles = new SparseArray();
            }
            sectionTitles.clear();

            final int count = originList.size();
            String key = null;
            ArrayList list = null;
            ContactData data = null;

            for (int i = 0; i < count; i++) {
                data = (ContactData) originList.get(i);
                if (data != null) {
                    // The key is the upper-cased first character of primaryItem.normalized, so
                    // "bob" gives "B". A key outside the label set, or a missing or empty
                    // normalized form, goes to "#". Null entries are skipped.
                    if (data.primaryItem != null && data.primaryItem.normalized != null &&
                            data.primaryItem.normalized.length() > 0) {
                        key = Character.toString(Character.toUpperCase(data.primaryItem.normalized
                                .charAt(0)));
                        if (!specialLabels.contains(key)) {
                            key = "#";
                        }
                    } else {
                        key = "#";
                    }
                    list = (ArrayList) sectionedMap.get(key);
                    if (list == null) {
                        list = new ArrayList();
                        sectionedMap.put(key, list);
                    }
                    list.add(data);
                }
            }
            // Only labels that have contacts fill these arrays, from index 0 upward; later slots
            // stay null and 0.
            String[] labels = new String[indexLabels.length];
            int[] counts = new int[indexLabels.length];
            ContactData sectionHeader = null;
            // sectionIndex counts every row emitted, headers included, while positionIndex counts
            // sections. With labels A and B, two A contacts and one B contact, the list is A
            // header, a1, a2, B header, b1. sectionIndexMap maps A to 0 and B to 3, sectionTitles
            // maps 0 to 2 to A and 3 to 4 to B, and counts are 3 and 2. A bucket whose key isn't a
            // label, such as "#" when the set lacks it, is not emitted.
            for (int i = 0, sectionIndex = 0, positionIndex = 0; i < indexLabels.length; i++) {
                list = (ArrayList) sectionedMap.get(indexLabels[i]);
                if (list != null) {
                    Collections.sort(list, pinyinComparator);
                    sectionHeader = new ContactData();
                    // A flags value of -1 marks a header row, whose label is kept in
                    // primaryItem.data.
                    sectionHeader.flags = -1;
                    sectionHeader.primaryItem = new ContactDataItem();
                    sectionHeader.primaryItem.data = indexLabels[i];
                    sectionedList.add(sectionHeader);
                    sectionIndexMap.put(sectionHeader.primaryItem.data, sectionIndex);
                    labels[positionIndex] = indexLabels[i];
                    counts[positionIndex] = 1 + list.size();
                    positionIndex++;
                    sectionTitles.put(sectionIndex, sectionHeader.primaryItem.data);
                    sectionIndex++;
                    for (int j = 0; j < list.size(); j++) {
                        sectionTitles.put(sectionIndex, sectionHeader.primaryItem.data);
                        sectionIndex++;
                        sectionedList.add(list.get(j));
                    }
                }
            }

            // If the indexer constructor throws, the stack trace is printed and the earlier
            // sectionIndexer stays in use.
            try {
                sectionIndexer = new ContactSectionIndexer(labels, counts);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return sectionedList;
    }

    /**
     * The lock covers only the first-use creation of the shared list, so callers on any thread get
     * the same instance.
     */
    public static synchronized ArrayList getSelectedContacts() {
        if (selectedContacts == null) {
            selectedContacts = new ArrayList();
        }
        return selectedContacts;
    }

    /**
     * Removes the id only if present, then refreshes the title and toolbar buttons; selectContact
     * below does the reverse, adding without duplicates.
     */
    void deselectContact(int contactId) {
        if (getSelectedContacts().contains(contactId)) {
            // The Object cast selects ArrayList.remove(Object), which removes the id itself; with
            // a bare int, Java would pick remove(int) and remove by index.
            getSelectedContacts().remove((Object) contactId);
            this.updateSelectionTitle();
            this.updateSelectionButtons(getSelectedContacts().size());
        }
    }

    void selectContact(int contactId) {
        if (!getSelectedContacts().contains(contactId)) {
            getSelectedContacts().add(contactId);
            this.updateSelectionTitle();
            this.updateSelectionButtons(getSelectedContacts().size());
        }
    }

    /**
     * Select-all shows as on when the count equals the size of the list in view: the full contact
     * list, or the search results while that list is showing. With 40 contacts and 40 selected, it
     * turns on. Delete is enabled only for a non-empty selection.
     */
    private void updateSelectionButtons(int selected) {
        if (!this.contactSearchList.isShown()) {
            if (selected == this.contacts.size()) {
                toolbarCallback.switchSelectAllBtnState(true);
            } else {
                toolbarCallback.switchSelectAllBtnState(false);
            }

        } else {
            if (selected == this.searchAdapter.getItems().size()) {
                toolbarCallback.switchSelectAllBtnState(true);
            } else {
                toolbarCallback.switchSelectAllBtnState(false);
            }
        }
        if (selected == 0) {
            toolbarCallback.switchDeleteBtnState(false);
        } else {
            toolbarCallback.switchDeleteBtnState(true);
        }
    }

    /**
     * Created on first use. It holds group ids from column 0 of the group cursor, which
     * addSelectedGroup adds without duplicates.
     */
    public static ArrayList getSelectedGroups() {
        if (selectedGroups == null) {
            selectedGroups = new ArrayList();
        }
        return selectedGroups;
    }

    /**
     * As in deselectContact, the Object cast removes the id rather than an index.
     */
    final void removeSelectedGroup(int _id) {
        if (getSelectedGroups().contains(_id)) {
            getSelectedGroups().remove((Object) _id);
        }
    }

    final void addSelectedGroup(int _id) {
        if (!getSelectedGroups().contains(_id)) {
            getSelectedGroups().add(_id);
        }
    }

    /**
     * Resets the ruler's labels with the same preference mapping as buildSectionedList, then
     * rebuilds the sections, so the ruler and list use one label set.
     */
    public void refreshSectionLabels() {
        int type = AppPreferences.getInstance().getInt("key_dial_language", 1);
        if (type == 2) {
            letterRuler.setLabel(IndexLetters.lettersSet2);
        } else if (type == 5) {
            letterRuler.setLabel(IndexLetters.lettersSet5);
        } else if (type == 10) {
            letterRuler.setLabel(IndexLetters.lettersSet10);
        } else {
            letterRuler.setLabel(IndexLetters.lettersDefault);
        }
        if (this.contactAdapter != null) {
            ArrayList sectionedList = this.buildSectionedList(this.contacts);
            this.contactAdapter.setContacts(sectionedList);
            this.contactAdapter.setIndexer(sectionIndexer);
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reapplies theme drawables and colors to the themed views and rebuilds the popup menu. It
     * needs mainActivity from onAttach and the views from initViews, which is why onCreateView
     * calls it after initViews.
     */
    public void applyTheme() {
        initMenu();
        letterRuler.initColor();
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
        mainActivity.mThemeManager.setViewBackground(centerAlphaText,
                getThemeDrawable(ResourceKeys.centerAlphaBg));
        mainActivity.mThemeManager
                .setTextColor(centerAlphaText,
                        mainActivity.mThemeManager.getColor(mainActivity.mCurTheme,
                                ResourceKeys.contactCenterTipAlphaColor));
        mainActivity.mThemeManager.setViewBackground(letterRuler,
                getThemeDrawable(ResourceKeys.rulerBgSelector));

        contactList.setDivider(getThemeDrawable(ResourceKeys.listHorizontalDivider));
        contactList.setSelector(getThemeDrawable(ResourceKeys.listItemBgSelector));
        mainActivity.mThemeManager.setViewBackground(contactList,
                getThemeDrawable(ResourceKeys.listBg));
        grouplistView.setDivider(getThemeDrawable(ResourceKeys.listHorizontalDivider));
        grouplistView.setSelector(getThemeDrawable(ResourceKeys.listItemBgSelector));
        mainActivity.mThemeManager.setViewBackground(grouplistView,
                getThemeDrawable(ResourceKeys.listBg));

        contactSearchList.setDivider(getThemeDrawable(ResourceKeys.listHorizontalDivider));
        contactSearchList.setSelector(getThemeDrawable(ResourceKeys.listItemBgSelector));
        mainActivity.mThemeManager.setViewBackground(contactSearchList,
                getThemeDrawable(ResourceKeys.listBg));
        mainActivity.mThemeManager.setViewBackground(searchEditText,
                getThemeDrawable(ResourceKeys.contactSearchBg));
        mainActivity.mThemeManager.setTextColor(searchEditText,
                mainActivity.mThemeManager.getColor(mainActivity.mCurTheme,
                        ResourceKeys.searchResultHighlightColor));
        mainActivity.mThemeManager
                .setHintColor(searchEditText,
                        mainActivity.mThemeManager.getColor(mainActivity.mCurTheme,
                                "@color/contact_search_hint_text_color"
                        )
                );

        // The search box's left padding comes from a dimension resource and is set after its theme
        // background; the other sides are 0.
        int padding = (int) context.getResources().getDimension(R.dimen.contact_search_paddingleft);
        searchEditText.setPadding(padding, 0, 0, 0);

        favouriteLayout.setBackgroundColor(mainActivity.mThemeManager.getColor(
                mainActivity.mCurTheme,
                ResourceKeys.favGridviewBg));
        mainActivity.mThemeManager.setViewBackground(pinnedHeaderView,
                getThemeDrawable(ResourceKeys.alphaListBg));
        mainActivity.mThemeManager.setTextColor(topAlphaText,
                mainActivity.mThemeManager.getColor(mainActivity.mCurTheme,
                        ResourceKeys.contactListSortAlphaColor));
        mainActivity.mThemeManager.setViewBackground(favouriteToastView,
                getThemeDrawable(ResourceKeys.dialogTitleBg));
        mainActivity.mThemeManager.setViewBackground(contactToastView,
                getThemeDrawable(ResourceKeys.dialogTitleBg));
    }

    /**
     * Package-level route to getThemeDrawable, with the same lookup and result.
     */
    Drawable getThemeResource(String resKey) {
        return getThemeDrawable(resKey);
    }

    /**
     * Looks up resKey in the current theme of the host activity; context must be the activity set
     * in onAttach, because it is cast to Activity.
     */
    public Drawable getThemeDrawable(String resKey) {
        return mainActivity.mThemeManager.getDrawable(mainActivity.mCurTheme, resKey, (Activity) context);
    }
}
