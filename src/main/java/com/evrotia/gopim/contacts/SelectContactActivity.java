/*
 * Lets the user pick one or many contacts from a list chosen by the intent: unstarred contacts,
 * contacts outside a group, contacts without SIM, or the full list. onCreate reads the selection
 * type from the extras, loads the matching list, installs the shared handler and builds the views,
 * with loadTheme last because it touches every view. buildSections turns the flat list into
 * letter-headed rows and rebuilds the letter lookups used by the ruler and the pinned header.
 * Checked contact ids live in a static list shared by all instances and cleared on stop and on
 * back.
 */
package com.evrotia.gopim.contacts;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.calllog.adapter.CallLogAdapter;
import com.evrotia.gopim.contacts.adapter.ContactListAdapter;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.data.ContactDataItem;
import com.evrotia.gopim.contacts.view.ContactSectionIndexer;
import com.evrotia.gopim.contacts.view.PinnedHeaderListView;
import com.evrotia.gopim.contacts.view.RulerListener;
import com.evrotia.gopim.contacts.view.RulerView;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.SearchThreadManager;
import com.evrotia.gopim.main.state.GlobalMenuState;
import com.evrotia.gopim.main.state.IndexLetters;
import com.evrotia.gopim.search.SelectSearchThread;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.theme.ThemePackageSource;
import com.evrotia.gopim.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SelectContactActivity extends ThemeFragmentActivity implements RulerListener {
    /**
     * Intent extra keys: SELECT_TYPE picks what loadContacts fetches, SELECT_TYPE_SINGLE switches
     * the layout into card mode when it equals TYPE_ADD_TO_CARD, and GROUP_ID names the group
     * whose members are left out.
     */
    public static final String SELECT_TYPE = "SELECT_TYPE";
    public static final String SELECT_TYPE_SINGLE = "SELECT_TYPE_SINGLE";
    public static final String SELECTED_RESULT = "SELECTED_RESULT";
    public static final int TYPE_ADD_TO_FAV = 1;
    public static final int TYPE_ADD_TO_GROUP = 2;
    public static final int TYPE_INSERT_OR_EDIT = 3;
    public static final String GROUP_ID = "GROUP_ID";
    ImageView searchDelButton = null;
    EditText searchText = null;
    ListView searchList = null;
    CallLogAdapter searchAdapter = null;
    private PinnedHeaderListView contactList = null;
    private ImageView backButton;
    private ImageView doneButton;
    private View topTabView;
    private View bottomBar = null;
    private View bottomBarAdd = null;
    private View bottomBarSelectAll = null;
    TextView selectAllText;
    private TextView topAlphaText;
    private ImageView bottomBarDivider;
    CheckBox bottomBarCheck = null;
    private View largeBack = null;
    TextView titleText = null;
    private TextView doneText;
    /**
     * Set for ACTION_INSERT_OR_EDIT; together with addToCard it hides the bottom bar and the list
     * checkboxes.
     */
    boolean insertOrEdit = false;
    String phoneNumber = null;
    /**
     * ContactData list from ContactDataManager; stays null if no loadContacts case matched, and
     * buildSections then returns null.
     */
    ArrayList contacts = null;
    private int selectType = 0;
    private int groupId = 0;
    int singleSelectType = TYPE_INSERT_OR_EDIT;
    /**
     * Ids of checked contacts as boxed Integers; static, so every instance shares it, and
     * getConChecked creates it lazily.
     */
    private static ArrayList checkedContacts = null;
    private Map letterPositions = null;// 联系人字母位置
    SparseArray positionLetters = null;// 只适用于排序后的联系人列表
    /**
     * Rebuilt by each buildSections call; keeps its old value if the ContactSectionIndexer
     * constructor throws.
     */
    ContactSectionIndexer sectionIndexer = null;
    private View sortHeaderView = null;
    public static Handler sHandler;
    private Handler ownHandler;
    /**
     * Schedules hideCenterAlphaTask from onRuleChange.
     */
    Handler handler = new Handler();
    private FrameLayout contactListContainer = null;
    int index = 0;
    RulerView ruler = null;
    TextView centerAlphaText = null;
    /**
     * Posted by onRuleChange to hide centerAlphaText again.
     */
    Runnable hideCenterAlphaTask = new HideLetterOverlayRunnable(this);

    ContactListAdapter contactAdapter = null;
    /**
     * Created in initContactList before the first buildSections call, which sorts each letter
     * group with it.
     */
    private Comparator sortComparator = null;
    boolean addToCard = false;
    public static final int TYPE_ADD_TO_CARD = 4;
    public static final int TYPE_ADD_TO_QUICKNUM = 5;
    public static final int FINAL_PADDING_TOP = ViewUtils.dpToPx(243.0F);

    // 供同包监听类调用私有方法
    static ArrayList access$5800(SelectContactActivity activity, ArrayList list) {
        // Going through buildSections also rebuilds letterPositions, positionLetters and
        // sectionIndexer as a side effect.
        return activity.buildSections(list);
    }

    static void access$6300(SelectContactActivity activity, int id) {
        activity.removeChecked(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_contacts);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // A missing extras bundle or a missing SELECT_TYPE or GROUP_ID makes a
        // NullPointerException that is caught; fields assigned before the failure keep their new
        // values, the rest keep their defaults. Without extras selectType stays 0, loadContacts
        // matches no case and contacts stays null. SELECT_TYPE_SINGLE is optional because it is
        // null-checked.
        try {
            selectType = (Integer) bundle.get(SELECT_TYPE);
            if (bundle.get(SELECT_TYPE_SINGLE) != null) {
                singleSelectType = (Integer) bundle.get(SELECT_TYPE_SINGLE);
            }
            groupId = (Integer) bundle.get(GROUP_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must follow the extras parsing because it switches on selectType.
        loadContacts();

        // For ACTION_INSERT_OR_EDIT the list is replaced by contacts without SIM whatever
        // selectType was, and the phone extra is kept in phoneNumber.
        if (Intent.ACTION_INSERT_OR_EDIT.equals(action)) {
            insertOrEdit = true;
            phoneNumber = intent.getStringExtra("phone");
            contacts = ContactDataManager.getInstance().getContactsWithoutSim();
        }
        initHandler();
        initViews();

    }

    @Override
    protected void onStop() {
        // Clearing the shared selection here means a screen that is only sent to the background
        // also loses its checked ids.
        getConChecked().clear();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Only clear the static handler if it is still ours, so destroying an older instance does
        // not null out the handler of a newer one.
        if (sHandler == ownHandler) {
            sHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Chooses the source list from selectType; TYPE_ADD_TO_CARD also sets addToCard, and any other
     * value leaves contacts unchanged.
     */
    final void loadContacts() {
        // 加载联系人列表数据
        switch (selectType) {
            case TYPE_ADD_TO_FAV:
                contacts = ContactDataManager.getInstance().getUnstarredContacts();
                break;
            case TYPE_ADD_TO_GROUP:
                contacts = ContactDataManager.getInstance().getContactsNotInGroup(groupId);
                break;
            case TYPE_INSERT_OR_EDIT:
                contacts = ContactDataManager.getInstance().getContactsWithoutSim();
                break;
            case TYPE_ADD_TO_CARD:
                addToCard = true;
                contacts = ContactDataManager.getInstance().getContactList();
                break;
            case TYPE_ADD_TO_QUICKNUM:
                contacts = ContactDataManager.getInstance().getContactList();
                break;
            default:
                break;
        }
    }

    private void initHandler() {
        // Static handler, replaced by every new instance, so it targets the most recently created
        // screen until that screen is destroyed.
        sHandler = ownHandler = new Handler(new ContactListHandlerCallback(this));
    }

    final void updateListVisibility() {
        // Both targets are null-checked because contactListContainer and searchList are only
        // assigned during initViews.
        if (GlobalMenuState.homeItemIds != null) {
            // 搜索状态
            if (contactListContainer != null) {
                contactListContainer.setVisibility(View.GONE);
            }
            if (searchList != null) {
                searchList.setVisibility(View.VISIBLE);
            }
        } else {
            // 正常状态，显示联系人列表
            if (contactListContainer != null) {
                contactListContainer.setVisibility(View.VISIBLE);
            }
            if (searchList != null) {
                searchList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Order matters: initTitle must run before initBottomBar, which may overwrite titleText, and
     * loadTheme must run last since it dereferences views created by every earlier step.
     */
    private void initViews() {
        initTitle();
        initSearch();
        initContactList();
        initCenterAlpha();
        initRuler();
        initBottomBar();
        loadTheme();
    }

    private void initBottomBar() {
        bottomBar = findViewById(R.id.sel_con_bottom_bar);
        bottomBarDivider = (ImageView) bottomBar.findViewById(R.id.bottom_bar_divider_img);
        bottomBarAdd = bottomBar.findViewById(R.id.bottom_bar_add);
        doneButton = (ImageView) bottomBarAdd.findViewById(R.id.bottom_btn_done);
        doneText = (TextView) bottomBarAdd.findViewById(R.id.bottom_text_done);
        doneText.setText(R.string.finish);
        mThemeManager.applyBackground(doneButton, getDrawable(ResourceKeys.favGou));
        bottomBarAdd.setOnClickListener(new ConfirmSelectionClickListener(this));
        // In card mode the first button is rewired from confirm to cancel and the select-all
        // button becomes the confirm button; otherwise the first button confirms and the second
        // runs SelectAllClickListener.
        if (singleSelectType == TYPE_ADD_TO_CARD) {
            bottomBar = findViewById(R.id.sel_con_bottom_bar);
            bottomBarAdd = bottomBar.findViewById(R.id.bottom_bar_add);
            doneButton = (ImageView) bottomBarAdd.findViewById(R.id.bottom_btn_done);
            doneText = (TextView) bottomBarAdd.findViewById(R.id.bottom_text_done);
            doneText.setText(R.string.cancel);
            mThemeManager.applyBackground(doneButton, getDrawable(ResourceKeys.combineCancel));
            bottomBarAdd.setOnClickListener(new CancelSelectionClickListener(this));
            bottomBarCheck = (CheckBox) findViewById(R.id.bottom_bar_check);
            bottomBarSelectAll = bottomBar.findViewById(R.id.bottom_bar_selectall);
            selectAllText = (TextView) bottomBarSelectAll.findViewById(R.id.selectall_text);
            selectAllText.setText(R.string.finish);
            mThemeManager.applyBackground(bottomBarCheck, getDrawable(ResourceKeys.favGou));
            bottomBarSelectAll.setOnClickListener(new ConfirmSelectionClickListener(this));
        } else {
            bottomBarCheck = (CheckBox) findViewById(R.id.bottom_bar_check);
            bottomBarSelectAll = bottomBar.findViewById(R.id.bottom_bar_selectall);
            selectAllText = (TextView) bottomBarSelectAll.findViewById(R.id.selectall_text);
            mThemeManager.applyBackground(bottomBarCheck, getDrawable(ResourceKeys.selectallUnchecked));
            bottomBarSelectAll.setOnClickListener(new SelectAllClickListener(this));

        }

        // Single-pick modes hide the whole bar and replace the has_selected title with its count
        // that initTitle set.
        if (insertOrEdit || addToCard) {
            bottomBar.setVisibility(View.GONE);
            titleText.setText(this.getString(R.string.select_a_contact));
        }

    }

    private void initRuler() {
        ruler = (RulerView) findViewById(R.id.contact_ruler);
        ruler.setLabel(RulerView.NOSTARLETTER);
        // Letters picked on the ruler reach this activity through onRuleChange.
        ruler.setListener(this);
        ruler.setOnTouchListener(new SelectContactHideKeyboardListener(this));
    }

    private void initCenterAlpha() {
        centerAlphaText = (TextView) findViewById(R.id.contact_center_alpha);
        // Starts hidden; onRuleChange shows it and hideCenterAlphaTask hides it again.
        centerAlphaText.setVisibility(View.INVISIBLE);
    }

    private void initContactList() {
        // The comparator must exist before buildSections runs below, because every letter group is
        // sorted with it.
        if (sortComparator == null) {
            sortComparator = new ContactNameComparator2(this);
        }
        contactListContainer = (FrameLayout) findViewById(R.id.contact_list_with_ruler);
        // Card mode shows checkboxes but attaches no section indexer.
        if (singleSelectType == TYPE_ADD_TO_CARD) {
            contactAdapter = new ContactListAdapter(this, buildSections(contacts),
                    4, mThemeManager, mCurTheme);
            contactAdapter.setShowCheckBoxes(true);
        } else {
            contactAdapter = new ContactListAdapter(this, buildSections(contacts),
                    3, mThemeManager, mCurTheme);
            // sectionIndexer here is the one just rebuilt by the buildSections call in the
            // constructor arguments above.
            contactAdapter.setIndexer(sectionIndexer);
            // Checkboxes are hidden in the insert-or-edit and add-to-card modes and shown in every
            // other mode.
            if ((!insertOrEdit && !addToCard)) {
                contactAdapter.setShowCheckBoxes(true);
            } else {
                contactAdapter.setShowCheckBoxes(false);
            }
        }
        contactList = (PinnedHeaderListView) findViewById(R.id.contact_list);
        contactList.setAdapter(contactAdapter);
        sortHeaderView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.contact_list_sort, contactList, false);
        topAlphaText = (TextView) sortHeaderView.findViewById(R.id.top_alpha_text);
        // topAlphaText inside this pinned header is themed in loadTheme.
        contactList.setPinnedHeaderView(sortHeaderView);
        contactList.setOnTouchListener(new SelectContactHideKeyboardListener(this));
        contactList.setOnScrollListener(new ContactListScrollListener(this));
        contactList.setOnItemClickListener(new SelectContactItemClickListener(this));
    }

    private void initSearch() {
        searchText = (EditText) findViewById(R.id.contact_search_text);
        searchText.addTextChangedListener(new SearchTextWatcher2(this));
        updateSearchHint();
        searchDelButton = (ImageView) findViewById(R.id.search_del_btn);
        searchDelButton.setOnClickListener(new ClearSearchClickListener(this));
        // 初始化查询列表
        searchList = (ListView) findViewById(R.id.contact_search_list);
        // The search adapter follows the contact list's mode: card mode always selects, otherwise
        // select mode is off for insert-or-edit and add-to-card.
        if (singleSelectType == TYPE_ADD_TO_CARD) {
            searchAdapter = new CallLogAdapter(this, null, 6);
            searchAdapter.setSelectMode(true);
        } else {
            searchAdapter = new CallLogAdapter(this, null, 5);
            if (insertOrEdit || addToCard) {
                searchAdapter.setSelectMode(false);
            } else {
                searchAdapter.setSelectMode(true);
            }
        }
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(new SelectContactItemClickListener2(this));
        searchList.setOnTouchListener(new SelectContactHideKeyboardListener(this));
    }

    private void initTitle() {
        largeBack = findViewById(R.id.large_back);
        topTabView = findViewById(R.id.top_tab);
        backButton = (ImageView) findViewById(R.id.back);
        // Shares CancelSelectionClickListener with the card-mode cancel button.
        largeBack.setOnClickListener(new CancelSelectionClickListener(this));
        titleText = (TextView) findViewById(R.id.top_title);
        updateTitle();
    }

    final void updateTitle() {
        if (titleText != null) {
            // Shows the size of the shared checked list; for 3 checked ids the title is the
            // has_selected text followed by (3).
            titleText.setText(getResources().getString(R.string.has_selected) + "(" + getConChecked().size() + ")");
            titleText.invalidate();
        }
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one list.
     */
    public synchronized static ArrayList getConChecked() {
        if (checkedContacts == null) {
            checkedContacts = new ArrayList();
        }
        return checkedContacts;
    }

    void removeChecked(int id) {
        // contains autoboxes id; remove gets Integer.valueOf(id) so ArrayList.remove(Object)
        // removes that value, where remove(int) would remove by index.
        if (getConChecked().contains(id)) {
            getConChecked().remove(Integer.valueOf(id));
        }
    }

    final void checkContact(int id) {
        // checkContact never adds the same id twice.
        if (!getConChecked().contains(id)) {
            getConChecked().add(id);
        }
    }

    /**
     * Builds the rows for the contact list: one header row per letter group followed by that
     * group's contacts, and fills letterPositions (letter to header row), positionLetters (row to
     * letter) and sectionIndexer. Null or empty input returns null and leaves all three as they
     * were.
     */
    ArrayList buildSections(ArrayList contactList) {
        if (contactList == null || contactList.size() == 0) {
            return null;
        }
        String[] arr = IndexLetters.letters;
        Set set = new HashSet();
        for (int i = 0; i < arr.length; i++) {
            set.add(arr[i]);
        }
        ArrayList data = new ArrayList<ContactData>();
        Map groupItems = new HashMap();
        if (letterPositions == null) {
            letterPositions = new HashMap();
        }
        letterPositions.clear();
        if (positionLetters == null) {
            positionLetters = new SparseArray();
        }
        int size = contactList.size();
        String letter = null;
        for (int i = 0; i < size; i++) {
            ContactData contact = (ContactData) contactList.get(i);
            // Null entries are skipped and produce no row.
            if (contact == null) {
                continue;
            }
            // The group is the upper-cased first character of primaryItem.normalized, or # when
            // that is missing, empty or not an index letter; amy goes to A, while 9x and a null
            // primaryItem go to #.
            if (contact.primaryItem != null && contact.primaryItem.normalized != null
                    && contact.primaryItem.normalized.length() > 0) {
                letter = Character.toString(Character.toUpperCase(contact.primaryItem.normalized.charAt(0)));
                if (!set.contains(letter)) {
                    letter = "#";
                }
            } else {
                letter = "#";
            }
            ArrayList sectionItems = (ArrayList) groupItems.get(letter);
            if (sectionItems == null) {
                sectionItems = new ArrayList();
                groupItems.put(letter, sectionItems);

            }
            sectionItems.add(contact);
        }
        // Sized for every index letter; entries past sectionIndex stay null and 0.
        String[] sections = new String[arr.length];
        int[] count = new int[arr.length];
        int sectionIndex = 0;
        int tmpPosition = 0;
        // Groups come out in the order of IndexLetters.letters, so only keys present in that array
        // appear. If A precedes B, groups A={amy} and B={bob, ben} give rows A, amy, B, then bob
        // and ben in comparator order, with letterPositions A to 0 and B to 2, positionLetters 0-1
        // to A and 2-4 to B, and counts 2 and 3.
        for (int i = 0; i < arr.length; i++) {
            ArrayList sectionItems = (ArrayList) groupItems.get(arr[i]);
            if (sectionItems == null) {
                continue;
            }
            Collections.sort(sectionItems, sortComparator);

            // A header row is marked by flags -1 and carries its letter in primaryItem.data.
            ContactData title = new ContactData();
            title.flags = -1;
            title.primaryItem = new ContactDataItem();
            title.primaryItem.data = arr[i];
            data.add(title);
            letterPositions.put(title.primaryItem.data, tmpPosition);
            sections[sectionIndex] = arr[i];
            // The count includes the header row, hence the +1.
            count[sectionIndex] = sectionItems.size() + 1;
            sectionIndex++;

            positionLetters.put(tmpPosition, title.primaryItem.data);
            tmpPosition++;

            for (int j = 0; j < sectionItems.size(); j++) {
                positionLetters.put(tmpPosition, title.primaryItem.data);
                tmpPosition++;
                data.add(sectionItems.get(j));

            }

        }
        try {
            // If the indexer constructor throws, the error is printed and sectionIndexer keeps its
            // previous value.
            sectionIndexer = new ContactSectionIndexer(sections, count);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    // 刻度尺
    @Override
    public void onRuleChange(int index, String letter, int type) {
        ruler.setCurrentLetter(letter);
        ruler.invalidate();
        // A letter with no contacts has no entry, so the list stays put while the overlay still
        // shows the letter.
        if (letterPositions != null && letterPositions.containsKey(letter)) {
            contactList.setSelection((Integer) letterPositions.get(letter));
        }
        centerAlphaText.setText(letter);
        centerAlphaText.setVisibility(View.VISIBLE);
        // Removing before reposting restarts the 700 ms timer, so during a drag across letters the
        // overlay hides 700 ms after the last change.
        handler.removeCallbacks(hideCenterAlphaTask);
        handler.postDelayed(hideCenterAlphaTask, 700);
    }

    final void saveSearchAndNotify() {
        if (searchText != null) {
            // The query is passed on through GlobalMenuState.homeTitles; the search thread then
            // gets the current contacts and is woken.
            GlobalMenuState.homeTitles = searchText.getText().toString();
        }
        SelectSearchThread searchThread = SearchThreadManager.getInstance().getSelectSearchThread();
        searchThread.setSourceList(contacts);
        // notify must be called while holding the thread object's monitor, otherwise it throws
        // IllegalMonitorStateException; a search thread waiting on that monitor resumes.
        synchronized (searchThread) {
            searchThread.notify();
        }
    }

    final void updateSearchHint() {
        if (searchText != null && contacts != null) {
            int count = contacts.size();
            // For 42 contacts the hint is the search_text_head string, then 42, then the
            // search_text_end string.
            String hint = getString(R.string.search_text_head) + count + getString(R.string.search_text_end);
            searchText.setHint(hint);
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the shared selection so the next opening of this screen starts with nothing
        // checked.
        getConChecked().clear();
        super.onBackPressed();
    }

    public void switchSelectAllBtnState(boolean allChecked) {
        // Acts only when the state changes, so repeated calls with the same value do not re-theme
        // the button; the label switches between bottom_bar_deselect and bottom_bar_select_all.
        if (bottomBarCheck != null && bottomBarCheck.isChecked() != allChecked) {
            bottomBarCheck.setChecked(allChecked);
            if (allChecked) {
                mThemeManager.applyBackground(bottomBarCheck, getDrawable(ResourceKeys.bottomBarCheckedSelector));
                selectAllText.setText(getResources().getString(R.string.bottom_bar_deselect));
            } else {
                mThemeManager.applyBackground(bottomBarCheck, getDrawable(ResourceKeys.selectallUnchecked));
                selectAllText.setText(getResources().getString(R.string.bottom_bar_select_all));
            }
        }
    }

    @Override
    public void changeTheme(String themePkgName) {
        // 切换主题，并重新载入本界面所有主题资源文件
        mCurTheme = new ThemePackageSource(this, themePkgName);
        // mCurTheme is replaced first because getDrawable and the getColor calls in loadTheme
        // resolve against it.
        loadTheme();
    }

    @Override
    public void loadTheme() {
        // 背景
        mThemeManager.applyBackground(backButton, getDrawable(ResourceKeys.back));
        mThemeManager.applyBackground(topTabView, getDrawable(ResourceKeys.titleBarBg));
        mThemeManager.applyBackground(largeBack, getDrawable(ResourceKeys.tabSelector));
        mThemeManager.applyColor(titleText,
                mThemeManager.getColor(mCurTheme, ResourceKeys.white));
        searchList.setDivider(getDrawable(ResourceKeys.listHorizontalDivider));
        searchList.setSelector(getDrawable(ResourceKeys.listItemBgSelector));
        mThemeManager.applyBackground(searchList, getDrawable(ResourceKeys.listBg));
        contactList.setDivider(getDrawable(ResourceKeys.listHorizontalDivider));
        contactList.setSelector(getDrawable(ResourceKeys.listItemBgSelector));
        mThemeManager.applyBackground(contactList,
                getDrawable(ResourceKeys.listBg));
        mThemeManager.applyBackground(bottomBar, getDrawable(ResourceKeys.dockBg));
        mThemeManager.applyBackground(bottomBarAdd, getDrawable(ResourceKeys.bottomBarSelector));
        mThemeManager.applyColor(doneText, mThemeManager.getColor(mCurTheme, ResourceKeys.bottomBarText));
        mThemeManager.applyBackground(bottomBarSelectAll, getDrawable(ResourceKeys.bottomBarSelector));
        mThemeManager.applyColor(selectAllText, mThemeManager.getColor(mCurTheme, ResourceKeys.bottomBarText));
        mThemeManager.applyBackground(bottomBarDivider, getDrawable(ResourceKeys.bottomBarDivider));
        mThemeManager.applyBackground(centerAlphaText, getDrawable(ResourceKeys.centerAlphaBg));
        mThemeManager.applyBackground(searchText, getDrawable(ResourceKeys.contactSearchBg));
        mThemeManager.applyColor(searchText, mThemeManager.getColor(mCurTheme, ResourceKeys.searchResultHighlightColor));
        mThemeManager.setHintColor(searchText, mThemeManager.getColor(mCurTheme, "@color/contact_search_hint_text_color"));
        // getDimension returns pixels, truncated to int here; only the left padding is set and the
        // other three become 0.
        int postPadding = (int) getResources().getDimension(R.dimen.contact_search_paddingleft);
        searchText.setPadding(postPadding, 0, 0, 0);
        mThemeManager.applyColor(centerAlphaText, mThemeManager.getColor(mCurTheme, ResourceKeys.centerAlphaTextColor));
        mThemeManager.applyBackground(sortHeaderView, getDrawable(ResourceKeys.alphaListBg));
        mThemeManager.applyColor(topAlphaText, mThemeManager.getColor(mCurTheme, ResourceKeys.contactListSortAlphaColor));

    }

    /**
     * Takes a theme resource key rather than a resource id and resolves it against the current
     * theme through mThemeManager.
     */
    public Drawable getDrawable(String keyName) {
        return mThemeManager.getDrawable(mCurTheme, keyName, this);
    }

}
