/*
 * Shows the members of one contact group as an alphabetically sectioned list with a letter ruler,
 * a search results list and a selection mode for removing members, and adds members picked in
 * another screen. onCreate reads the group id and name from the intent and loads the members from
 * ContactDataManager. buildIndex then turns them into header rows plus contacts for the list
 * adapter. Messages to the static sHandler reload the members, refresh search results or hand the
 * members to the shared GroupSearchThread. Adding and removing members run on background threads
 * behind a TextProgressDialog. If state is saved partway through, the unfinished ids and progress
 * are kept in operationState so onResume can post resumeRunnable to continue them.
 */
package com.evrotia.gopim.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evrotia.gopim.contacts.view.TextProgressDialog;
import com.evrotia.gopim.callback.ProgressDialogCallback;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.SearchThreadManager;
import com.evrotia.gopim.main.state.GlobalMenuState;
import com.evrotia.gopim.main.state.IndexLetters;
import com.evrotia.gopim.menu.GGMenuPopup;
import com.evrotia.gopim.menu.MenuIconIds;
import com.evrotia.gopim.search.GroupSearchThread;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.theme.ThemePackageSource;
import com.evrotia.gopim.util.MessageLauncher;
import com.evrotia.gopim.util.ViewUtils;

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
 * Acts as the handler callback through handleMessage, the ruler listener through onRuleChange and
 * the progress dialog callback through onDismiss and onProgressDialogBtnClickedCancel.
 */
public class GroupDetailActivity extends ThemeFragmentActivity implements
		Handler.Callback, RulerListener, ProgressDialogCallback {
	/**
	 * Intent extra keys read in onCreate: GROUP_ID as an int and GROUP_NAME as a string.
	 */
	public static final String GROUP_ID = "GROUP_ID";
	public static final String GROUP_NAME = "GROUP_NAME";

	public static boolean smIsTouch = false;
	/**
	 * Messages sent here are handled by handleMessage on the thread that created the handler in
	 * initSelectionHandler.
	 */
	public static Handler sHandler = null;
	private Handler ownHandler;

	public static final int FINAL_PADDING_TOP = ViewUtils.dpToPx(243.0f);
	// 当前选中的联系人
	private static List checkedContacts = null;

	/**
	 * Set once from the intent; a 1003 message uses it to reload the members.
	 */
	int groupId;
	ContactListAdapter contactAdapter = null;
	private FrameLayout contactListContainer = null;
	private PinnedHeaderListView contactList = null;
	// 是否选择模式
	boolean selectionMode = false;
	// 是否点击
	boolean touched = false;
	RulerView ruler = null;
	TextView titleText = null;
	private LinearLayout largeBackButton = null;
	private View topTab = null;
	private ImageView backButton = null;
	private TextView deleteTextView = null;

	/**
	 * Maps each section letter to the adapter position of its header row; buildIndex rebuilds it,
	 * and onRuleChange jumps with it, so letters with no contacts have no entry.
	 */
	private Map letterPositions = null;

	/**
	 * Holds the section letter for every adapter position, header rows included, as filled in by
	 * buildIndex.
	 */
	SparseArray positionToLetter = null;

	// 用于搜索联系人
	EditText searchText = null;
	ImageView searchDelButton = null;
	private ContactSectionIndexer sectionIndexer = null;

	// 排序头置顶View
	private View pinnedHeaderView = null;
	private TextView topAlphaText;

	// 显示中间字母用
	TextView centerAlphaText;
	/**
	 * Main-thread handler used only to show and hide centerAlphaText.
	 */
	Handler handler = new Handler();
	Runnable hideAlphaRunnable = new HideSearchRunnable(this);
	private WindowManager windowManager;
	private LayoutInflater inflater = null;

	int pendingOps = 0;

	// 群组
	String groupName = null;
	/**
	 * ContactData objects for this group as returned by ContactDataManager; may be null or empty,
	 * which updateEmptyView and the menu cases check.
	 */
	ArrayList groupMembers = null;
	private ImageView bottomDivider;
	// 添加联系人
	private LinearLayout deleteDock = null;
	private LinearLayout addDock = null;
	private LinearLayout addDockLayout = null;
	private ImageView bottomAddIcon;
	private TextView bottomAddText;
	// 选择界面
	// 删除联系人
	private LinearLayout deleteBar = null;
	private ImageView deleteImage;
	private TextView deleteText;
	// 全选联系人
	private LinearLayout selectAllBar = null;
	CheckBox selectAllCheck = null;
	TextView selectAllText = null;
	private LinearLayout hasContactsLayout = null;
	private LinearLayout noContactsLayout = null;
	// 点击添加联系人按钮
	private TextView addMemberButton = null;

	/**
	 * Ids returned by the picker in onActivityResult; startAddMember maps them to raw contact ids.
	 */
	private ArrayList selectedIds = null;
	/**
	 * Ids of the add or remove now running, in the order handed to the worker; onSaveInstanceState
	 * slices it to keep only the ids not yet processed.
	 */
	private ArrayList pendingIds = new ArrayList();
	/**
	 * Set by onActivityResult; whichever of onStart or onResume sees it first starts the add and
	 * clears it, so the add runs once.
	 */
	private boolean needAddMember = false;

	// 进度条
	TextProgressDialog progressDialog = null;
	/**
	 * Declared volatile so writes are seen by other threads without locking. True whenever no
	 * progress dialog is up, so onPause and onSaveInstanceState only dismiss a dialog that was
	 * started.
	 */
	volatile boolean dialogDismissed = false;
	private volatile boolean addingMembers = false;
	private volatile boolean deletingMembers = false;
	Runnable progressDismissRunnable = null;
	// 状态保存
	private Runnable resumeRunnable = null;
	/**
	 * Set when search results are refreshed during an operation; onDismiss runs
	 * refreshAfterDismiss once and clears it.
	 */
	private boolean needRefresh = false;
	/**
	 * Holds the type, start progress, max progress and remaining ids of an unfinished operation;
	 * empty means nothing to resume. It is an instance field and is not written into the outState
	 * bundle.
	 */
	Bundle operationState = new Bundle();

	/**
	 * Progress value at which the current item list starts, so progress minus this offset is an
	 * index into pendingIds. For example, a restart at progress 3 of 10 carries 7 ids with offset
	 * 3.
	 */
	private int operationOffset = 0;

	// 菜单
	private GGMenuPopup popupMenu = null;
	// 最外层View
	private View wholeView = null;
	// 搜索列表
	ListView searchList = null;
	CallLogAdapter searchAdapter = null;

	/**
	 * Must exist before buildIndex first runs, because buildIndex sorts each letter's contacts
	 * with it; initContactList creates it first.
	 */
	private Comparator contactComparator = null;

	/**
	 * The launching intent must carry extras, or reading them fails. loadTheme runs last because
	 * it styles views found by every init method; changeDisplayState also needs searchAdapter from
	 * initSearchList.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("GroupDetailActivity", "Enter GroupDetailActivity::onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detail);
		wholeView = findViewById(R.id.whole_view);

		deleteTextView = (TextView) findViewById(R.id.delete_textview);
		deleteTextView.setText(R.string.bottom_bar_remove);

		// 获取数据
		groupId = getIntent().getExtras().getInt(GROUP_ID);
		groupName = getIntent().getExtras().getString(GROUP_NAME);
		// Loaded synchronously; the result may be null or empty, and updateEmptyView then shows
		// the no-contacts layout.
		groupMembers = ContactDataManager.getInstance().getGroupContacts(
				groupId);
		// Looks up its own views, so it does not depend on the init methods that follow.
		updateEmptyView();

		initMenu();
		initTopBar();
		initContactList();
		initRuler();
		initSearchBar();
		initCenterAlphaView();
		initSelectionHandler();
		initBottomBar();
		initSearchList();
		initProgressDialog();
		initGroupOperation();
		loadTheme();
	}

	@Override
	public void onStart() {
		// A picker result can arrive around onStart or onResume, so both check needAddMember;
		// clearing the flag keeps the add from starting twice.
		Log.d("GroupDetailActivity", "Enter onStart");
		super.onStart();

		if (needAddMember) {
			startAddMember();
			needAddMember = false;
		}
	}

	@Override
	protected void onResume() {
		Log.d("GroupDetailActivity", "Enter onResume");
		super.onResume();

		updateSearchHint();

		if (needAddMember) {
			startAddMember();
			needAddMember = false;
		}

		Log.d("GroupDetailActivity", "Enter onResume_01");

		// Resume only after the dialog is gone and saved work remains. While a dialog is still up
		// the live operation is current, so any saved state is discarded.
		if (this.dialogDismissed) {
			Log.d("GroupDetailActivity", "Enter onResume_02");
			if (!this.operationState.isEmpty()) {
				Log.d("GroupDetailActivity", "Enter onResume_03");
				handler.post(this.resumeRunnable);
			}
		} else {
			this.operationState.clear();
		}
	}

	@Override
	protected void onDestroy() {
		Log.d("GroupDetailActivity", "Enter onDestroy");
		super.onDestroy();

		// The floating letter view was added straight to the WindowManager in initCenterAlphaView,
		// so it has to be removed here. The static handler is cleared only if it is still ours, so
		// a newer instance's handler stays in place.
		windowManager.removeView(centerAlphaText);
		centerAlphaText = null;
		if (sHandler == ownHandler) {
			sHandler = null;
		}
	}

	@Override
	protected void onPause() {
		Log.d("GroupDetailActivity", "Enter onPause");
		super.onPause();

		if (!dialogDismissed) {
			// support-v4 r7 has no dismissAllowingStateLoss; dismiss runs here before the
			// state is saved.
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d("GroupDetailActivity", "Enter onSaveInstanceState");
		// Runs only while an operation dialog is up. It dismisses the dialog and records what is
		// left of an add or remove so the work can continue after the activity comes back.
		if (!dialogDismissed) {
			dialogDismissed = true;
			progressDialog.dismiss();
			if (addingMembers || deletingMembers) {
				String operationType = "AddMember";
				if (deletingMembers) {
					operationType = "DelMember";
				}

				int max = progressDialog.getMax();
				int progress = progressDialog.getProgress();

				// A finished operation leaves nothing to save; in that case the branch below is
				// skipped too.
				if (progress >= max) {
					operationState.clear();
					Log.d("GroupDetailActivity",
							"Group operation finished, no need ro save data!!");
				}

				ArrayList list = new ArrayList();
				if (progress < max) {
					// Turns absolute progress into indexes into pendingIds. Example: offset 3, max
					// 10, progress 5 gives savedOffset 2 and savedMax 7, so the ids at indexes 2
					// to 6 (five ids) are saved, along with start progress 5 and max 10.
					int savedOffset = progress - operationOffset;
					int savedMax = max - operationOffset;
					for (int i = savedOffset; i < savedMax; ++i) {
						list.add(pendingIds.get(i));
					}

					operationState.putString("GroupOperationType", operationType);
					operationState.putInt("GroupOperationStartProgress", progress);
					operationState.putInt("GroupOperationMaxProgress", max);
					operationState.putIntegerArrayList("GroupList", list);
				}
			}
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d("GroupDetailActivity", "Enter onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * The popup is anchored to the outermost view and filled from icon and id set 9.
	 */
	private void initMenu() {
		popupMenu = new GGMenuPopup(this, wholeView,
				R.layout.ggmenu_default);
		popupMenu.setMenuItems(MenuIconIds.iconSet9, MenuIconIds.idSet9,
				R.layout.menu_item_default);
		popupMenu.setMenuListener(new GroupMenuListener(this));
	}

	/**
	 * Every case records an analytics event, including when its guard stops the action. Case 303
	 * enters selection mode, 301 opens the rename dialog, 304 opens the ringtone dialog and 302
	 * starts a group message.
	 */
	void handleMenuItem(int id) {
		switch (id) {
		case 303:
			// Because && binds tighter than ||, this reads as (contact list shown and non-empty)
			// or (search list shown and non-empty).
			if (contactList != null && contactList.isShown()
					&& contactList.getCount() > 0 || searchList != null
					&& searchList.isShown() && searchList.getCount() > 0) {
				changeDisplayState(true);
			}
			// 统计参数添加
			AnalyticsTracker.trackEvent("\u5206\u7ec4\u8be6\u60c5", "\u79fb\u9664\u6210\u5458", null, 0L);
			break;
		case 301:
			new RenameGroupDialog(this)
					.show(getSupportFragmentManager(), "rename group");
			// 统计参数添加
			AnalyticsTracker.trackEvent("\u5206\u7ec4\u8be6\u60c5", "\u66f4\u6539\u540d\u5b57", null, 0L);
			break;
		case 304:
			if (groupMembers != null && groupMembers.size() > 0) {
				new RingtoneDialogFragment(this).show(
						getSupportFragmentManager(), "set group ringtone");
			}
			// 统计参数添加
			AnalyticsTracker.trackEvent("\u5206\u7ec4\u8be6\u60c5", "\u94c3\u58f0\u8bbe\u7f6e", null, 0L);
			break;
		case 302:
			// Builds one entry per member that has at least one phone; members that are null or
			// have no phones are skipped.
			if (groupMembers != null && groupMembers.size() > 0) {
				ArrayList addressesAndMsg = new ArrayList();
				for (Object object : groupMembers) {
					ContactData contact = (ContactData) object;
					if (contact == null) {
						continue;
					}

					ArrayList numbers = contact.phones;
					if (numbers == null || numbers.size() <= 0) {
						continue;
					}

					for (Object number : numbers) {
						ContactDataItem item = (ContactDataItem) number;

						// only the first number is needed
						if (contact.primaryItem != null) {
							// Entry format is primary data, "||", then the first phone number. For
							// example, data "x" and phone "123" give "x||123"; with no primary
							// item the entry is "||123".
							addressesAndMsg.add(contact.primaryItem.data + "||"
									+ item.data);
						} else {
							addressesAndMsg.add("||" + item.data);
						}
						break;
					}

				}
				// Called for any non-empty group, even if no member had a phone and the list is
				// empty.
				MessageLauncher.sendGroupMessage(this, addressesAndMsg);
			}
			// 统计参数添加
			AnalyticsTracker.trackEvent("\u5206\u7ec4\u8be6\u60c5", "\u7fa4\u53d1\u77ed\u4fe1", null, 0L);
			break;
		default:
			break;
		}
	}

	private void initTopBar() {
		titleText = (TextView) findViewById(R.id.top_title);
		// A null or empty name leaves the layout's default title.
		if (groupName != null && groupName.length() > 0) {
			titleText.setText(groupName);
		}
		largeBackButton = (LinearLayout) findViewById(R.id.large_back);

		topTab = findViewById(R.id.top_tab);
		backButton = (ImageView) findViewById(R.id.back);

		largeBackButton.setOnClickListener(new GroupCloseClickListener(this,
				this));
	}

	/**
	 * The add dock is shown in normal mode. The delete dock holds the remove and select-all bars,
	 * and changeDisplayState switches between the two.
	 */
	private void initBottomBar() {
		addDock = (LinearLayout) findViewById(R.id.group_detail_dock_add);
		addDockLayout = (LinearLayout) findViewById(R.id.group_detail_dock_add_ly);
		
		bottomAddIcon = (ImageView) addDock
				.findViewById(R.id.group_bottom_add_contact);
		bottomAddText = (TextView) addDock.findViewById(R.id.bottom_text);

		deleteDock = (LinearLayout) findViewById(R.id.group_detail_dock_delete);
		deleteBar = (LinearLayout) deleteDock
				.findViewById(R.id.bottom_bar_delete);
		deleteImage = (ImageView) deleteBar.findViewById(R.id.delete_image);
		bottomDivider = (ImageView) deleteDock
				.findViewById(R.id.bottom_bat_divider);
		deleteText = (TextView) deleteBar.findViewById(R.id.delete_textview);

		selectAllBar = (LinearLayout) deleteDock
				.findViewById(R.id.bottom_bar_selectall);
		selectAllCheck = (CheckBox) deleteDock
				.findViewById(R.id.bottom_bar_check);
		selectAllText = (TextView) deleteDock.findViewById(R.id.selectall_text);

		addDock.setOnClickListener(new AddMemberClickListener(this));
		deleteBar.setOnClickListener(new ActionClickListener(this));
		selectAllBar.setOnClickListener(new SelectAllClickListener(this));
	}

	private void initSelectionHandler() {
		// sHandler is static, so it points at the handler of the most recently created instance
		// until that instance is destroyed.
		sHandler = ownHandler = new Handler(this);
	}

	private void initSearchBar() {
		searchText = (EditText) findViewById(R.id.contact_search_text);
		searchText.addTextChangedListener(new SearchTextWatcher(this));
		searchDelButton = (ImageView) findViewById(R.id.search_del_btn);

		searchDelButton.setOnClickListener(new ClearSearchClickListener(this));
	}

	/**
	 * Saves the current search text in GlobalMenuState.preTitles, gives the shared search thread
	 * the current member list, then wakes it.
	 */
	final void notifyGroupChanged() {
		if (searchText != null) {
			GlobalMenuState.preTitles = searchText
					.getText().toString();
		}
		
		GroupSearchThread groupSearchThread = SearchThreadManager.getInstance()
				.getGroupSearchThread();
	    groupSearchThread.setSourceList(groupMembers);
		// notify must be called while holding the thread object's monitor, or it throws
		// IllegalMonitorStateException.
		synchronized (groupSearchThread) {
			groupSearchThread.notify();
		}
	}

	private void initRuler() {
		ruler = (RulerView) findViewById(R.id.contact_ruler);
		ruler.setLabel(RulerView.NOSTARLETTER);
		ruler.setListener(this);
		ruler.setOnTouchListener(new TouchHideKeyboardListener(this));
	}

	/**
	 * buildIndex is evaluated as the constructor argument before setIndexer, so the indexer passed
	 * is the one that call just built. For an empty group buildIndex returns null and
	 * sectionIndexer stays null.
	 */
	private void initContactList() {
		if (contactComparator == null) {
			contactComparator = new ContactComparator(this);
		}
		contactAdapter = new ContactListAdapter(this, buildIndex(groupMembers),
				2, mThemeManager, mCurTheme);
		contactAdapter.setIndexer(sectionIndexer);

		contactListContainer = (FrameLayout) findViewById(R.id.contact_list_with_ruler);
		contactList = (PinnedHeaderListView) contactListContainer
				.findViewById(R.id.contact_list);
		contactList.setAdapter(contactAdapter);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		pinnedHeaderView = inflater.inflate(R.layout.contact_list_sort,
				contactList, false);

		topAlphaText = (TextView) pinnedHeaderView
				.findViewById(R.id.top_alpha_text);

		contactList.setPinnedHeaderView(pinnedHeaderView);
		contactList.setOnTouchListener(new GroupTouchListener(this));
		contactList.setOnScrollListener(new GroupScrollListener(this));
		contactList.setOnItemClickListener(new GroupItemClickListener(this));
		contactList.setOnCreateContextMenuListener(new GroupContextMenuListener(
				this));
	}

	/**
	 * No dialog exists until an operation starts; marking it dismissed keeps onPause and
	 * onSaveInstanceState from touching the null dialog.
	 */
	private void initProgressDialog() {
		Log.d("GroupDetailActivity", "Enter initTxtProgressDialog");
		progressDialog = null;
		dialogDismissed = true;

		progressDismissRunnable = new DismissDialogTask(this);
	}

	private void initGroupOperation() {
		Log.d("GroupDetailActivity", "Enter initGroupOperationData");
		operationState.clear();

		resumeRunnable = new GroupRefreshTask(this);
	}

	/**
	 * Both directions clear the shared checked-id list, so no selection survives a mode change.
	 * Entering also resets the select-all checkbox and label, and both adapters are told the new
	 * mode.
	 */
	public void changeDisplayState(boolean selectionMode) {

		if (selectionMode) {
			addDock.setVisibility(View.GONE);
			deleteDock.setVisibility(View.VISIBLE);
			getConChecked().clear();
			selectAllCheck.setChecked(false);
			selectAllText.setText(getResources().getString(
					R.string.bottom_bar_select_all));
		} else {
			// 退出选择模式,清除原有状态
			getConChecked().clear();
			addDock.setVisibility(View.VISIBLE);
			deleteDock.setVisibility(View.GONE);

		}

		this.selectionMode = selectionMode;
		contactAdapter.setShowCheckBoxes(selectionMode);
		searchAdapter.setSelectMode(selectionMode);

		contactAdapter.notifyDataSetChanged();

	}

	/**
	 * Highlights the touched letter and scrolls the list to that letter's header row, if it has
	 * one. It then shows the large centre letter. Removing the pending hide before posting
	 * restarts the 700 ms timer on each change, so the letter stays up while the finger moves.
	 */
	@Override
	public void onRuleChange(int first, String val, int cur) {
		ruler.setCurrentLetter(val);
		ruler.invalidate();

		if (letterPositions != null && letterPositions.containsKey(val)) {
			contactList.setSelection((Integer) letterPositions.get(val));
		}
		centerAlphaText.setText(val);
		centerAlphaText.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hideAlphaRunnable);
		handler.postDelayed(hideAlphaRunnable, 700L);

	}

	/**
	 * Case 1001 hands members to the search thread, 1003 reloads the group and rebuilds the list,
	 * and 1103 reloads search results. Returning false lets the Handler's own handleMessage run as
	 * well.
	 */
	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {

		case 1001:
			// 初始化搜索列表
			notifyGroupChanged();
			break;

		case 1003:
			// 重新加载群组成员
			groupMembers = ContactDataManager.getInstance()
					.getGroupContacts(groupId);
			updateSearchHint();
			if (contactAdapter != null) {
				// buildIndex replaces sectionIndexer as a side effect, so setIndexer must follow
				// setContacts to pass the new one.
				contactAdapter.setContacts(buildIndex(groupMembers));
				contactAdapter.setIndexer(sectionIndexer);
				contactAdapter.notifyDataSetChanged();
			}

			updateEmptyView();
			break;

		case 1103:
			// 刷新搜索结果
			needRefresh = true;
			if (searchAdapter != null) {
				searchAdapter.reload();
			}
			updateSearchVisibility();
			break;

		default:
			break;
		}

		return false;
	}

	/**
	 * Views are looked up and themed only on the first call. For an empty group the add button is
	 * sized to three quarters of the screen width, for example 720 px gives 540 px.
	 */
	private void updateEmptyView() {
		if (hasContactsLayout == null) {
			hasContactsLayout = (LinearLayout) findViewById(R.id.has_contacts);
		}

		if (noContactsLayout == null) {
			noContactsLayout = (LinearLayout) findViewById(R.id.has_no_contacts);

			// 换肤
			ImageView groupImageView = (ImageView) noContactsLayout
					.findViewById(R.id.has_no_group_image);
			TextView groupTextView = (TextView) noContactsLayout
					.findViewById(R.id.has_no_group_text);
			mThemeManager.applyBackground(groupImageView,
					getDrawable(ResourceKeys.hasNoGroup));
			mThemeManager.applyTextColor(groupTextView, mThemeManager
					.getColorValue(mCurTheme, ResourceKeys.bottomBarText));

			addMemberButton = (TextView) findViewById(R.id.add_group_member_by_click_add_button);
			mThemeManager.applyTextColor(addMemberButton, mThemeManager
					.getColorValue(mCurTheme, ResourceKeys.bottomBarText));

		}

		if (groupMembers == null || groupMembers.size() == 0) {
			int width = this.getWindowManager().getDefaultDisplay().getWidth();
			float specWidth = width * (0.75f);
			addMemberButton.setWidth((int) specWidth);
			hasContactsLayout.setVisibility(View.GONE);
			noContactsLayout.setVisibility(View.VISIBLE);
		} else {
			hasContactsLayout.setVisibility(View.VISIBLE);
			noContactsLayout.setVisibility(View.GONE);

		}
	}

	/**
	 * The centre letter lives in its own window over the activity. Because it is not touchable or
	 * focusable, touches pass through to the list and ruler. It starts invisible and onRuleChange
	 * shows it.
	 */
	private void initCenterAlphaView() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		centerAlphaText = (TextView) inflater.inflate(
				R.layout.contact_center_alpha, null);
		mThemeManager.applyBackground(centerAlphaText,
				getDrawable(ResourceKeys.centerAlphaBg));
		mThemeManager.applyTextColor(centerAlphaText, mThemeManager
				.getColorValue(mCurTheme,
						ResourceKeys.contactCenterTipAlphaColor));
		centerAlphaText.setVisibility(View.INVISIBLE);

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		windowManager.addView(centerAlphaText, lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request 2004 with a non-empty id list is used. The add
		// itself is deferred to onStart or onResume through needAddMember.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2004:
				selectedIds = data
						.getIntegerArrayListExtra("SELECTED_RESULT");
				if (selectedIds != null && selectedIds.size() > 0) {
					this.needAddMember = true;
				}
			}

		}
	}

	/**
	 * Rebuilds pendingIds from the picker ids and passes a separate copy to the worker, since
	 * onSaveInstanceState reads pendingIds while the worker runs.
	 */
	private void startAddMember() {
		Log.d("GroupDetailActivity", "Enter startAddMember");
		pendingIds.clear();
		for (Iterator<Integer> iter = selectedIds.iterator(); iter.hasNext();) {
			int id = iter.next();
			// Ids for which getRawContactId returns -1 are dropped. If none remain, no operation
			// or dialog starts.
			int contactId = ContactDataManager.getInstance().getRawContactId(id);
			if (-1 != contactId) {
				pendingIds.add(contactId);
			}
		}

		ArrayList list = new ArrayList();
		list.addAll(pendingIds);

		if (list.size() > 0) {
			addGroupMemberImpl(0, list.size(), list, true);
		}
	}

	/**
	 * Uses the checked ids as they are, without the raw-contact mapping the add path applies.
	 */
	final void startDelMember() {
		pendingIds.clear();
		pendingIds.addAll(getConChecked());

		ArrayList list = new ArrayList();
		list.addAll(pendingIds);

		if (list.size() > 0) {
			delGroupMemberImpl(0, list.size(), list, true);
		}
	}

	/**
	 * offset is the progress already done and total is the full count, so a fresh add passes 0 and
	 * the list size. The dialog starts at offset, and dialogDismissed is cleared before the worker
	 * starts, even when show is false.
	 */
	public void addGroupMemberImpl(final int offset, final int total,
			final ArrayList items, boolean show) {
		Log.d("GroupDetailActivity", "Enter addGroupMemberImpl");
		dialogDismissed = false;
		addingMembers = true;

		this.operationOffset = offset;

		progressDialog = TextProgressDialog
				.create(this, R.string.add_group_title,
						R.string.add_group_numbers, total);
		progressDialog.setCallback(this);
		getSupportFragmentManager().beginTransaction();

		if (show) {
			showProgressDialog();
		}

		ContactDataManager.getInstance().setSyncing();
		progressDialog.addProgress(offset);

		// Create thread object
		Thread updateThread = new Thread(new AddMembersTask(this, items));
		updateThread.setPriority(Thread.MAX_PRIORITY);
		updateThread.start();

	}

	/**
	 * Works like addGroupMemberImpl for removal, then leaves selection mode once the worker thread
	 * is started.
	 */
	public void delGroupMemberImpl(final int offset, final int total,
			final ArrayList items, boolean show) {
		Log.d("GroupDetailActivity", "Enter delGroupMemberImpl");
		dialogDismissed = false;
		deletingMembers = true;

		this.operationOffset = offset;

		progressDialog = TextProgressDialog.create(this,
				R.string.del_group_title, R.string.del_group_numbers, total);
		progressDialog.setCallback(this);
		if(show){
			showProgressDialog();
		}

		ContactDataManager.getInstance().setSyncing();
		progressDialog.addProgress(offset);
		// Create thread object
		Thread deleteThread = new Thread(new DeleteMembersTask(this, items));
		deleteThread.setPriority(Thread.MAX_PRIORITY);
		deleteThread.start();
		
		this.changeDisplayState(false);
	}

	/**
	 * Expects operationState to hold all four keys written by onSaveInstanceState. The saved start
	 * progress becomes the new offset, so the dialog resumes at the same count. The state is
	 * cleared afterwards so the same work is not started twice.
	 */
	final void restartUnfinishedOperation() {
		Log.d("GroupDetailActivity", "Enter reStartUnfinishedGroupOperation");

		String operationType = operationState
				.getString("GroupOperationType");
		int startProgress = operationState
				.getInt("GroupOperationStartProgress");
		int maxProgress = operationState.getInt("GroupOperationMaxProgress");

		pendingIds.clear();
		pendingIds
				.addAll(operationState.getIntegerArrayList("GroupList"));

		ArrayList list = new ArrayList();
		list.addAll(pendingIds);

		if (operationType.compareTo("AddMember") == 0) {
			addGroupMemberImpl(startProgress, maxProgress, list, true);
		} else if (operationType.compareTo("DelMember") == 0) {
			delGroupMemberImpl(startProgress, maxProgress, list, true);
		}

		operationState.clear();

		Log.d("GroupDetailActivity", operationType);
		Log.d("GroupDetailActivity", "Still need From " + startProgress + " to "
				+ maxProgress);
		Log.d("GroupDetailActivity", "List ID");

		return;
	}

	private void showProgressDialog() {
		progressDialog.show(getSupportFragmentManager(), "show dialog");
	}

	@Override
	public void onBackPressed() {
		// 在选择模式下 如果按返回键 则取消选择模式
		if (selectionMode) {
			changeDisplayState(false);
		}
		// 非选择模式
		else {
			super.onBackPressed();
		}
	}

	/**
	 * Hides the search list and brings the empty view and search hint in line with the current
	 * member count.
	 */
	private void refreshAfterDismiss() {
		searchList.setVisibility(View.GONE);
		updateEmptyView();
		updateSearchHint();
	}

	/**
	 * Resets all operation flags. Saved state is dropped only when the dialog reached its max, so
	 * a dismiss partway through keeps it for a later resume. The search box is cleared in every
	 * case.
	 */
	@Override
	public void onDismiss() {
		dialogDismissed = true;
		addingMembers = false;
		deletingMembers = false;

		if (progressDialog.getMax() == progressDialog.getProgress()) {
			Log.d("GroupDetailActivity", "Group operation totaly finished!!");
			operationState.clear();
		}

		// 如果无刷新请求就不需要了
		if (needRefresh) {
			needRefresh = false;
			refreshAfterDismiss();
		}
		// 清空搜索框
		searchText.setText("".subSequence(0, 0));
	}

	/**
	 * Toggles the popup, but only outside selection mode; it always reports the menu as handled.
	 */
	protected boolean showMenu(Menu menu) {
		if (popupMenu != null && !selectionMode) {
			if (popupMenu.isShowing()) {
				popupMenu.dismissMenu();
			} else {
				popupMenu.show();
			}
		}

		return true;
	}

	/**
	 * Power and Menu key presses are consumed here; the menu is opened on key up in onKeyUp
	 * instead.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("GroupDetailActivity", "Enter onKeyDown");

		switch (keyCode) {
		case KeyEvent.KEYCODE_POWER: {
			Log.d("GroupDetailActivity", "Enter KEYCODE_POWER");
			return true;
		}
		case KeyEvent.KEYCODE_MENU: {
			return true;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMenu(null);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Groups contacts by the upper-cased first character of primaryItem.normalized; missing
	 * values, or characters not in IndexLetters.letters, go under "#". Each letter that has
	 * contacts then gets a header row followed by its contacts sorted with contactComparator. Null
	 * or empty input returns null before the maps are cleared, so they keep their previous
	 * contents.
	 */
	private ArrayList buildIndex(ArrayList contacts) {
		ArrayList tmp = null;
		if (contacts == null || contacts.size() == 0) {
			return tmp;
		}
		String[] letters = IndexLetters.letters;
		Set letterSet = new HashSet();
		for (int i = 0; i < letters.length; i++) {
			letterSet.add(letters[i]);
		}
		tmp = new ArrayList();
		Map letterListMap = new HashMap();

		if (letterPositions == null) {
			letterPositions = new HashMap();
		}
		letterPositions.clear();

		if (positionToLetter == null) {
			positionToLetter = new SparseArray();
		}
		positionToLetter.clear();

		int length = contacts.size();
		for (int n = 0; n < length; n++) {
			ContactData item = (ContactData) contacts.get(n);
			if (item == null) {
				continue;
			}
			String index;

			if (item.primaryItem != null && item.primaryItem.normalized != null
					&& item.primaryItem.normalized.length() > 0) {
				index = Character.toString(Character
						.toUpperCase((item.primaryItem.normalized.charAt(0))));
				if (!letterSet.contains(index)) {
					index = "#";
				}
			} else {
				index = "#";
			}

			ArrayList contactList = (ArrayList) letterListMap
					.get(index);

			if (contactList == null) {
				contactList = new ArrayList();
				letterListMap.put(index, contactList);
			}

			contactList.add(item);

		}

		// Sized for every letter, but only the first sectionIndex slots are filled and the rest
		// stay null or zero.
		String[] sections = new String[letters.length];
		int[] counts = new int[letters.length];
		int offset = 0;
		int sectionIndex = 0;

		for (int i = 0; i < letters.length; i++) {
			ArrayList list = (ArrayList) letterListMap
					.get(letters[i]);
			if (list == null) {
				continue;
			}

			Collections.sort(list, contactComparator);

			// A header row is marked with flags -1 and carries its letter in primaryItem.data.
			ContactData dummyItem = new ContactData();
			dummyItem.flags = -1;
			dummyItem.primaryItem = new ContactDataItem();
			dummyItem.primaryItem.data = letters[i];
			tmp.add(dummyItem);
			letterPositions
					.put(((ContactData) tmp
							.get(offset)).primaryItem.data, offset);

			sections[sectionIndex] = letters[i];
			// Counts include the header row. Example: contacts al, amy and bob give rows A, al,
			// amy, B, bob; letterPositions {A=0, B=3}; counts 3 and 2; positions 0 to 2 map to A
			// and 3 to 4 map to B.
			counts[sectionIndex] = list.size() + 1;
			sectionIndex++;

			positionToLetter.put(offset,
					((ContactData) tmp.get(offset)).primaryItem.data);
			offset++;

			for (int j = 0; j < list.size(); j++) {
				positionToLetter.put(offset, dummyItem.primaryItem.data);
				offset++;
				tmp.add((ContactData) list.get(j));
			}
		}
		try {
			sectionIndexer = new ContactSectionIndexer(sections, counts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp;
	}

	/**
	 * A single list shared by every instance, created on first use; synchronized guards only its
	 * creation, not later reads or writes. It holds Integer ids.
	 */
	public static synchronized List getConChecked() {
		if (checkedContacts == null) {
			checkedContacts = new LinkedList();
		}
		return checkedContacts;
	}

	void removeChecked(int itemId) {
		if (getConChecked().contains(itemId)) {
			// The Integer cast selects remove(Object), so the id is removed by value and not used
			// as a list index.
			getConChecked().remove((Integer) itemId);
		}

		updateCheckState(getConChecked().size());
	}

	final void addChecked(int itemId) {
		// Adds an id only if it is not already present, so the count passed on never counts one id
		// twice.
		if (!getConChecked().contains(itemId)) {
			getConChecked().add(itemId);
		}
		updateCheckState(getConChecked().size());
	}

	/**
	 * Compares the checked count with whichever list is visible: the group members, or the search
	 * results when the search list is shown. Select-all is ticked only when every row is checked,
	 * and remove is enabled only when num is above zero.
	 */
	final void updateCheckState(int num) {

		if (!searchList.isShown()) {
			if (groupMembers != null && num == groupMembers.size()) {
				updateSelectAll(true);
			} else {
				updateSelectAll(false);
			}
		} else {
			if (searchAdapter.getItems() != null
					&& num == searchAdapter.getItems().size()) {
				updateSelectAll(true);
			} else {
				updateSelectAll(false);
			}
		}

		if (num == 0) {
			setDeleteEnabled(false);
		} else {
			setDeleteEnabled(true);
		}
	}

	/**
	 * The search results list has its own adapter and listeners, and changeDisplayState keeps its
	 * selection mode in step with the contact list.
	 */
	private void initSearchList() {
		searchList = (ListView) wholeView
				.findViewById(R.id.contact_search_list);
		searchAdapter = new CallLogAdapter(this, null, 4);
		searchList.setAdapter(searchAdapter);

		searchList.setOnItemClickListener(new GroupListItemClickListener(this));
		searchList.setOnTouchListener(new GroupListTouchListener(this));
		searchList.setOnCreateContextMenuListener(new GroupListContextMenuListener(
				this));
	}

	/**
	 * A non-null GlobalMenuState.preItemIds means a search result is present; the search list then
	 * replaces the contact list and scrolls to the top.
	 */
	private void updateSearchVisibility() {
		if (GlobalMenuState.preItemIds != null) {
			if (contactListContainer != null) {
				contactListContainer.setVisibility(View.GONE);
			}

			if (searchList != null) {
				searchList.setSelection(0);
				searchList.setVisibility(View.VISIBLE);
			}

		} else {
			if (contactListContainer != null) {
				contactListContainer.setVisibility(View.VISIBLE);
			}

			if (searchList != null) {
				searchList.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the hint as head text, member count, then end text, and skips it when the members or
	 * the search box are not there.
	 */
	private void updateSearchHint() {
		if (searchText != null && groupMembers != null) {
			int size = groupMembers.size();
			String hint = getString(R.string.search_text_head) + size
					+ getString(R.string.search_text_end);

			searchText.setHint(hint);
		}
	}

	/**
	 * Changes the checkbox and label only when the state differs, so repeated calls with the same
	 * value do nothing.
	 */
	void updateSelectAll(boolean selectAll) {
		if (selectAllCheck != null) {
			if (selectAllCheck.isChecked() != selectAll) {
				selectAllCheck.setChecked(selectAll);
				if (selectAll) {
					selectAllText.setText(getResources().getString(
							R.string.bottom_bar_deselect));
				} else {
					selectAllText.setText(getResources().getString(
							R.string.bottom_bar_select_all));
				}
			}
		}
	}

	/**
	 * Changes the icon and text colour only when the enabled state flips, using the theme colour
	 * when enabled and a fixed disabled colour otherwise.
	 */
	void setDeleteEnabled(boolean enabled) {
		if (deleteBar != null) {
			if (deleteBar.isEnabled() != enabled) {
				deleteBar.setEnabled(enabled);
				if (enabled) {
					deleteImage
							.setBackgroundDrawable(getDrawable(ResourceKeys.bottomBarBtnSelector));
					deleteText
							.setTextColor(mThemeManager.getColorValue(
									mCurTheme, ResourceKeys.bottomBarText));
				} else {
					deleteImage
							.setBackgroundDrawable(getDrawable(ResourceKeys.messageUndelete));
					deleteText
							.setTextColor(getResources()
									.getColor(
											R.color.bottom_bar_text_disable));
				}
			}
		}
	}

	@Override
	public void onProgressDialogBtnClickedCancel() {
			// 只有点击取消按钮时才会执行
			progressDialog.dismiss();
	}

	// 换肤接口
	@Override
	public void changeTheme(String packageName) {
		// Switches to the named theme package, then reapplies every themed drawable and colour.
		mCurTheme = new ThemePackageSource(this, packageName);
		loadTheme();
	}

	// 换肤接口
	@Override
	public void loadTheme() {
		// backButton background
		mThemeManager.applyBackground(backButton,
				getDrawable(ResourceKeys.back));
		// top tab background
		mThemeManager.applyBackground(topTab,
				getDrawable(ResourceKeys.topTabBg));
		// back button background
		mThemeManager.applyBackground(largeBackButton,
				getDrawable(ResourceKeys.tabSelector));
		// title
		mThemeManager.applyTextColor(titleText, mThemeManager.getColorValue(
				mCurTheme, ResourceKeys.white));

		// search list
		searchList.setDivider(getDrawable(ResourceKeys.listHorizontalDivider));
		searchList.setSelector(getDrawable(ResourceKeys.listItemBgSelector));
		mThemeManager.applyBackground(searchList,
				getDrawable(ResourceKeys.listBg));

		// search
		mThemeManager.applyTextColor(
				searchText,
				mThemeManager.getColorValue(mCurTheme,
						ResourceKeys.searchResultHighlightColor));
		mThemeManager.applyTextColor(
				searchText,
				mThemeManager.getColorValue(mCurTheme,
						ResourceKeys.searchResultHighlightColor));

		// contact list
		contactList.setDivider(getDrawable(ResourceKeys.listHorizontalDivider));
		contactList.setSelector(getDrawable(ResourceKeys.listItemBgSelector));
		mThemeManager.applyBackground(contactList,
				getDrawable(ResourceKeys.listBg));

		// bottom bar
		mThemeManager.applyBackground(addDockLayout, getDrawable(ResourceKeys.dockBg));
		mThemeManager.applyBackground(addDock,
				getDrawable(ResourceKeys.groupDetailBottomBgSelector));
		mThemeManager.applyBackground(deleteDock,
				getDrawable(ResourceKeys.dockBg));

		mThemeManager.applyBackground(bottomAddIcon,
				getDrawable(ResourceKeys.contactBottomAddContact));
		mThemeManager.applyTextColor(bottomAddText, mThemeManager
				.getColorValue(mCurTheme, ResourceKeys.bottomBarText));
		mThemeManager.applyBackground(deleteBar,
				getDrawable(ResourceKeys.bottomBarSelector));
		mThemeManager.applyBackground(deleteImage,
				getDrawable(ResourceKeys.bottomBarBtnSelector));
		mThemeManager.applyBackground(selectAllBar,
				getDrawable(ResourceKeys.bottomBarSelector));
		mThemeManager.applyBackground(selectAllCheck,
				getDrawable(ResourceKeys.bottomBarCheckedSelector));
		mThemeManager.applyTextColor(deleteText, mThemeManager.getColorValue(
				mCurTheme, ResourceKeys.bottomBarText));
		mThemeManager.applyTextColor(selectAllText, mThemeManager
				.getColorValue(mCurTheme, ResourceKeys.bottomBarText));
		mThemeManager.applyBackground(searchText,
				getDrawable(ResourceKeys.contactSearchBg));
		mThemeManager.applyTextColor(
				searchText,
				mThemeManager.getColorValue(mCurTheme,
						ResourceKeys.searchResultHighlightColor));
		mThemeManager.applyHintColor(
				searchText,
				mThemeManager.getColorValue(mCurTheme,
						"@color/contact_search_hint_text_color"));

		// Set after the search background is applied, so the padding of that drawable does not
		// replace this left padding.
		int searchPaddingLeft = (int) getResources().getDimension(
				R.dimen.contact_search_paddingleft);
		searchText.setPadding(searchPaddingLeft, 0, 0, 0);

		// top alpha
		mThemeManager.applyBackground(pinnedHeaderView,
				getDrawable(ResourceKeys.alphaListBg));
		mThemeManager.applyTextColor(topAlphaText, mThemeManager.getColorValue(
				mCurTheme, ResourceKeys.contactListSortAlphaColor));

		// 底部的分隔线
		mThemeManager.applyBackground(bottomDivider,
				getDrawable(ResourceKeys.tabDivider));
	}

	/**
	 * Looks up a drawable by resource key in the current theme package through the theme manager,
	 * so the lookup follows changeTheme.
	 */
	public Drawable getDrawable(String resName) {
		return mThemeManager.getDrawable(mCurTheme, resName, this);
	}

}
