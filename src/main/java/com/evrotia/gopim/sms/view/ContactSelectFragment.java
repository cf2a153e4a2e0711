/*
 * Shows a checkable list with one row per phone number from the shared contact list, plus a second
 * list of search results filled by a background search thread. Each edit to the search box posts
 * doSearch through SearchTextWatcher; message 1106 then reloads the search adapter and decides
 * which list is visible. Checks are kept in SmsSelReceiverActivity's static selection list, and
 * update() works out the select-all box from whichever list is on screen. The setup in
 * onCreateView needs onAttach to have run first, because the theme code reads the activity and the
 * search adapter set there.
 */
package com.evrotia.gopim.sms.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.calllog.adapter.CallLogAdapter;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.data.ContactDataItem;
import com.evrotia.gopim.main.BaseFragment;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.SearchThreadManager;
import com.evrotia.gopim.main.state.GlobalMenuState;
import com.evrotia.gopim.search.SmsSearchThread;
import com.evrotia.gopim.sms.contact.ContactItem;
import com.evrotia.gopim.sms.contact.ContactListAdapter;
import com.evrotia.gopim.theme.ResourceKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ContactSelectFragment extends BaseFragment {
	private SmsSelReceiverActivity activity;
	
	/**
	 * Raw contact list from ContactDataManager, kept so doSearch can hand the same list to the
	 * search thread.
	 */
	private ArrayList sourceList = null;

	/**
	 * Sorted, with one entry per phone number; static, so it is shared by all instances, and null
	 * when the source list is null or empty.
	 */
	public static ArrayList<ContactItem> smsContacts = null;
	ListView smsListView;
	ListView contactList;
	
	ContactListAdapter smsAdapter;
	/**
	 * Built in onAttach in select mode, reloaded on message 1106, and read by isAllChecked when
	 * the contact list is not shown.
	 */
	CallLogAdapter searchAdapter;

	private View rootView = null;

	private View dockView;
	private ImageView dividerImage;
	private View doneBar;
	private ImageView doneButton = null;
	private TextView doneText;
	private View selectAllBar;
	CheckBox selectAllCheck;
	private TextView selectAllText;

	/**
	 * Null until onCreateView runs initSearch, which is why callers test it before use.
	 */
	EditText searchText = null;
	ImageView searchDelButton = null;

	Comparator comparator = new SmsItemSortComparator(this);
	
	public ContactSelectFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (SmsSelReceiverActivity) getActivity();
		// Created here rather than in onCreateView so the adapter already exists when
		// initSearchResults binds it to its list.
		searchAdapter = new CallLogAdapter(getActivity(), null, 3);
		searchAdapter.setSelectMode(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keep these calls in this order: initSmsList sets the search hint only if initSearch has
		// already found searchText, and applyTheme uses views found by every earlier step.
		rootView = inflater.inflate(R.layout.sms_contacts2, null);
		initSearch();
		initSearchResults();
		initSmsList();
		initBottomBar();
		applyTheme();
		return rootView;
	}

	private void initSearch() {
		searchText = (EditText) rootView.findViewById(R.id.contact_search_text);
		searchDelButton = (ImageView) rootView.findViewById(R.id.search_del_btn);
		searchText.addTextChangedListener(new SearchTextWatcher(ContactSelectFragment.this));
		searchDelButton.setOnClickListener(new ClearSearchClickListener(ContactSelectFragment.this));
	}

	/**
	 * Publishes the query through GlobalMenuState.moreTitles, points the shared sms search thread
	 * at sourceList, then wakes it with notify; notify must be called while holding that object's
	 * monitor, or Java throws IllegalMonitorStateException.
	 */
	final void doSearch() {
		if (searchText != null) {
			GlobalMenuState.moreTitles = searchText.getText().toString();
		}

		SmsSearchThread smsSearchThread = SearchThreadManager.getInstance().getSmsSearchThread();
		smsSearchThread.setSearchType(2);
		smsSearchThread.setSourceList(sourceList);
		synchronized (smsSearchThread) {
			smsSearchThread.notify();
		}
	}

	@Override
	public void onBackPressed() {
		// do nothing
	}

	@Override
	public boolean isEditState() {
		return false;
	}

	/**
	 * Builds the per-number list and puts its size in the search hint, so 40 numbers give the head
	 * string, then 40, then the tail string; a null list counts as 0.
	 */
	private void initSmsList() {
		sourceList = ContactDataManager.getInstance().getContactList();
		smsContacts = buildSmsContacts(sourceList);
		int count = (smsContacts == null) ? 0 : smsContacts.size();
		if (searchText != null) {
			String searchHint = new StringBuilder().append(getActivity().getString(R.string.search_text_head))
					.append(count).append(getActivity().getString(R.string.search_text_end_phone)).toString();
			searchText.setHint(searchHint);
		}
		smsAdapter = new ContactListAdapter(getActivity(), smsContacts);
		smsListView = (ListView) rootView.findViewById(R.id.sms_contact_list);
		smsListView.setAdapter(smsAdapter);
		smsListView.setOnItemClickListener(new ContactItemClickListener(ContactSelectFragment.this));
		smsListView.setOnTouchListener(new ContactsTouchHideListener(ContactSelectFragment.this));
	}

	/**
	 * Flattens contacts into one ContactItem per phone number, copying id, name and label from the
	 * contact's primary item, so a contact with two numbers gives two rows and one with no phones
	 * gives none. Returns null, not an empty list, for a null or empty source, but returns an
	 * empty list when no contact has a phone.
	 */
	private ArrayList buildSmsContacts(ArrayList sourceList) {
		if (sourceList == null || sourceList.size() == 0) {
			return null;
		}

		ArrayList resultList = new ArrayList();
		Iterator iter = sourceList.iterator();
		while (iter.hasNext()) {
			ContactData curContact = (ContactData) iter.next();
			if (curContact.phones == null || curContact.phones.size() <= 0) {
				continue;
			}
			Iterator iterPhones = curContact.phones.iterator();
			while (iterPhones.hasNext()) {
				ContactDataItem phone = (ContactDataItem) iterPhones.next();
				ContactItem item = new ContactItem();
				item.contactId = curContact.contactId;
				item.name = curContact.primaryItem.data;
				item.label = curContact.primaryItem.normalized;
				item.phone = phone.data;
				resultList.add(item);
			}
		}
		Collections.sort(resultList, comparator);

		return resultList;
	}

	/**
	 * The search list gets its own click and touch listeners, separate from the ones on the full
	 * contact list.
	 */
	private void initSearchResults() {
		contactList = (ListView) rootView.findViewById(R.id.search_result_list);
		contactList.setAdapter(searchAdapter);
		contactList.setOnItemClickListener(new ContactItemClickListener2(ContactSelectFragment.this));
		contactList.setOnTouchListener(new GroupTouchHideListener(ContactSelectFragment.this));
	}

	private void initBottomBar() {
		dockView = rootView.findViewById(R.id.sms_contacts_dock);
		dividerImage = (ImageView) dockView.findViewById(R.id.bottom_bat_divider);
		
		doneBar = rootView.findViewById(R.id.sms_contacts_bottom_bar_done);
		doneButton = (ImageView) doneBar.findViewById(R.id.bottom_btn_done);
		doneText = (TextView) doneBar.findViewById(R.id.bottom_text_done);
		selectAllBar = rootView.findViewById(R.id.sms_contacts_bottom_bar_selectall);
		selectAllCheck = (CheckBox) rootView.findViewById(R.id.sms_contacts_bottom_bar_check);
		selectAllText = (TextView) rootView.findViewById(R.id.sms_contacts_selectall_text);

		// The listeners sit on the whole bar views, so a tap anywhere on a bar submits or toggles
		// select-all.
		doneBar.setOnClickListener(new ContactsSubmitClickListener(ContactSelectFragment.this));
		selectAllBar.setOnClickListener(new ContactsSelectAllClickListener(ContactSelectFragment.this));
	}

	/**
	 * Message 1106 reloads the search results and then picks the visible list; every message,
	 * handled here or not, still goes on to the base class.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1106: {
			if (searchAdapter != null) {
				searchAdapter.reload();
			}
			updateListVisibility();
			break;
		}
		default:
			break;
		}

		super.handleMessage(msg);
	}

	/**
	 * Only one of the two lists is visible at a time: the search list while
	 * GlobalMenuState.moreItemIds is non-null, otherwise the full contact list.
	 */
	private void updateListVisibility() {
		if (GlobalMenuState.moreItemIds != null) {
			if (smsListView != null) {
				smsListView.setVisibility(View.GONE);
			}
			if (contactList != null) {
				contactList.setVisibility(View.VISIBLE);
			}
		} else {
			if (smsListView != null) {
				smsListView.setVisibility(View.VISIBLE);
			}
			if (contactList != null) {
				contactList.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected boolean onPrepareOptionsMenuSyn(Menu menu) {
		return false;
	}

	@Override
	public void setWholeViewPadding(int paddingBottom) {
	}

	/**
	 * Redraws both lists so their checkboxes match the shared selection, then sets the select-all
	 * box; ContactItemClickListener and the page-change listener both call this.
	 */
	@Override
	public void update() {
		if (smsAdapter != null) {
			smsAdapter.notifyDataSetChanged();
		}
		if (searchAdapter != null) {
			searchAdapter.notifyDataSetChanged();
		}

		if (isAllChecked()) {
			updateSelectAll(true);
		} else {
			updateSelectAll(false);
		}
	}

	/**
	 * Checks only the list on screen. If the contact list is shown, every name||phone key must be
	 * in the selection list. Otherwise every search result that has a primary item must be in it.
	 * A missing or empty list gives false, while a search list whose items all lack a primary item
	 * gives true.
	 */
	private boolean isAllChecked() {
		if (smsListView != null && smsListView.isShown()) {
			if (smsContacts == null || smsContacts.size() < 1) {
				return false;
			}

			Iterator iter = smsContacts.iterator();
			while (iter.hasNext()) {
				ContactItem contactItem = (ContactItem) iter.next();
				if (SmsSelReceiverActivity.getConChecked().contains(contactItem.name + "||" + contactItem.phone)) {
					continue;
				} else {
					return false;
				}
			}

			return true;
		} else if (searchAdapter != null) {
			ArrayList contacts = searchAdapter.getItems();

			if (contacts == null || contacts.size() < 1) {
				return false;
			}

			Iterator iter = contacts.iterator();
			while (iter.hasNext()) {
				ContactData contactData = (ContactData) iter.next();
				// Such entries are skipped, so they never make the result false.
				if (contactData == null || contactData.primaryItem == null) {
					continue;
				}
				if (SmsSelReceiverActivity.getConChecked().contains(
						contactData.primaryItem.data + "||" + contactData.nameItem.data)) {
					continue;
				}
				return false;
			}
			return true;
		}

		return false;
	}

	/**
	 * Sets the checkbox, its theme drawable and its label together so they stay in step; does
	 * nothing before initBottomBar has found the checkbox.
	 */
	public void updateSelectAll(boolean checked) {
		if (selectAllCheck != null) {
			selectAllCheck.setChecked(checked);
			if (checked) {
				activity.mThemeManager.setViewBackground(selectAllCheck, getThemeDrawable(ResourceKeys.bottomBarCheckedSelector));
				selectAllText.setText(R.string.bottom_bar_deselect);
			} else {
				activity.mThemeManager.setViewBackground(selectAllCheck, getThemeDrawable(ResourceKeys.selectallUnchecked));
				selectAllText.setText(R.string.bottom_bar_select_all);
			}
		}
	}

	/**
	 * Loads every themed drawable and color from the activity's current theme and expects every
	 * view from onCreateView's setup steps to exist; the select-all box starts with the unchecked
	 * drawable until update() runs.
	 */
	public void applyTheme() {
		activity.mThemeManager.setViewBackground(doneButton, getThemeDrawable(ResourceKeys.favGou));
		activity.mThemeManager.setTextColor(doneText, activity.mThemeManager.loadColor(activity.mCurTheme,
				ResourceKeys.bottomBarText));
		activity.mThemeManager.setViewBackground(doneBar, getThemeDrawable(ResourceKeys.bottomBarSelector));

		activity.mThemeManager.setViewBackground(selectAllBar, getThemeDrawable(ResourceKeys.bottomBarSelector));
		activity.mThemeManager.setViewBackground(selectAllCheck, getThemeDrawable(ResourceKeys.selectallUnchecked));
		activity.mThemeManager.setTextColor(selectAllText, activity.mThemeManager.loadColor(activity.mCurTheme,
				ResourceKeys.bottomBarText));

		smsListView.setDivider(getThemeDrawable(ResourceKeys.listHorizontalDivider));
		smsListView.setSelector(getThemeDrawable(ResourceKeys.listItemBgSelector));
		activity.mThemeManager.setViewBackground(smsListView, getThemeDrawable(ResourceKeys.listBg));

		activity.mThemeManager.setViewBackground(contactList, getThemeDrawable(ResourceKeys.listBg));
		contactList.setDivider(getThemeDrawable(ResourceKeys.listHorizontalDivider));
		contactList.setSelector(getThemeDrawable(ResourceKeys.listItemBgSelector));
		activity.mThemeManager.setViewBackground(dockView, getThemeDrawable(ResourceKeys.dockBg));

		activity.mThemeManager.setViewBackground(searchText, getThemeDrawable(ResourceKeys.contactSearchBg));
		activity.mThemeManager.setTextColor(searchText, activity.mThemeManager.loadColor(activity.mCurTheme,
				ResourceKeys.searchResultHighlightColor));
		activity.mThemeManager.setHintTextColor(searchText, activity.mThemeManager.loadColor(activity.mCurTheme,
				"@color/contact_search_hint_text_color"));
		// Padding is set after the background, because a background drawable with its own padding
		// can replace the view's padding.
		int leftPadding = (int) activity.getResources().getDimension(R.dimen.contact_search_paddingleft);
		searchText.setPadding(leftPadding, 0, 0, 0);
		activity.mThemeManager.setImageDrawable(dividerImage, getThemeDrawable(ResourceKeys.bottomBarDivider));
	}

	/**
	 * Lookups go through the activity's theme manager and current theme, so this needs the
	 * fragment to be attached.
	 */
	public Drawable getThemeDrawable(String key) {
		return activity.mThemeManager.loadDrawable(activity.mCurTheme, key, getActivity());
	}
}
