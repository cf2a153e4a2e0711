package com.evrotia.gopim.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.adapter.ContactDetailAdapter;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.data.ContactDataItem;
import com.evrotia.gopim.contacts.data.ContactKindMapper;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.dialog.DialogUtils;
import com.evrotia.gopim.dialog.ListDialog;
import com.evrotia.gopim.group.data.GroupInfo;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.menu.GGMenuPopup;
import com.evrotia.gopim.menu.MenuIconIds;
import com.evrotia.gopim.model.detail.ContactDetail;
import com.evrotia.gopim.model.detail.ContactEntry;
import com.evrotia.gopim.model.detail.EventEntry;
import com.evrotia.gopim.model.detail.OrganizationEntry;
import com.evrotia.gopim.model.detail.PhoneEntry;
import com.evrotia.gopim.social.SocialResource;
import com.evrotia.gopim.social.SocialResourceDb;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.util.MessageLauncher;
import com.evrotia.gopim.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人详情. Opened with the int extra CONTACT_ID. The main list holds the numbers, the call
 * history row and the e-mails; the secondary list holds the other fields, the groups, the
 * ringtone and the Facebook row.
 */
public class ContactDetailActivity extends ThemeFragmentActivity implements AdapterView.OnItemClickListener,
		Handler.Callback {

	/** 1001: contact data reloaded; 1004: call log reloaded. */
	public static Handler sHandler = null;

	int contactId = -1;
	ContactData contact = null;
	ContactDetailAdapter contactsAdapter;
	ListView contactsListView;
	ContactDetailAdapter otherAdapter;
	ListView otherListView;
	/** The phone rows, used by the call history row. */
	List callItems = null;
	ContactRow clickedItem = null;
	ListDialog dialog = null;
	/** Group ids of the contact (Integer). */
	List groupIds = null;
	/** CUSTOM_RINGTONE of the contact, null for the default. */
	String path = null;
	private String loadedPath = null;
	boolean ignoreStarChange = false;
	Toast toast = null;
	ScrollView scrollView;

	private View topTabBar;
	private View backArea;
	private ImageView backIcon;
	private TextView titleText;
	private ImageView photoImage;
	private TextView nameText;
	private CheckBox favouriteCheck;
	private View smsButton;
	private View rootView;
	private GGMenuPopup menu;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail);
		contactId = getIntent().getIntExtra("CONTACT_ID", -1);

		rootView = findViewById(R.id.detail_root);
		topTabBar = findViewById(R.id.top_tab);
		backArea = findViewById(R.id.large_back);
		backIcon = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.top_title);
		scrollView = (ScrollView) findViewById(R.id.detail_scroll);
		photoImage = (ImageView) findViewById(R.id.detail_photo);
		nameText = (TextView) findViewById(R.id.detail_name);
		favouriteCheck = (CheckBox) findViewById(R.id.detail_favourite);
		contactsListView = (ListView) findViewById(R.id.detail_contacts_list);
		otherListView = (ListView) findViewById(R.id.detail_other_list);
		smsButton = findViewById(R.id.bottom_bar_sms);

		backArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		smsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSms();
			}
		});

		contactsAdapter = new ContactDetailAdapter(this, new ArrayList());
		contactsListView.setAdapter(contactsAdapter);
		contactsListView.setOnItemClickListener(new ContactItemClickListener2(this));
		contactsListView.setOnItemLongClickListener(new ContactItemLongClickListener(this));
		otherAdapter = new ContactDetailAdapter(this, new ArrayList());
		otherListView.setAdapter(otherAdapter);
		otherListView.setOnItemClickListener(new SecondaryItemClickListener(this));
		otherListView.setOnItemLongClickListener(new SecondaryItemLongClickListener(this));

		menu = new GGMenuPopup(this, rootView, R.layout.ggmenu_default, mThemeManager, mCurTheme);
		menu.setMenuItems(MenuIconIds.iconSet7, MenuIconIds.idSet7, R.layout.menu_item_default);
		menu.setMenuListener(new ContactDetailMenuListener(this));

		View toastView = LayoutInflater.from(this).inflate(R.layout.del_success_toast, null);
		((TextView) toastView).setText(R.string.delete_contact_success);
		toast = new Toast(this);
		toast.setView(toastView);
		toast.setDuration(Toast.LENGTH_SHORT);

		loadTheme();
		if (!loadContact()) {
			finish();
			return;
		}
		favouriteCheck.setOnCheckedChangeListener(new FavoriteCheckedListener(this));
		handler = new Handler(this);
		sHandler = handler;
	}

	@Override
	protected void onDestroy() {
		if (sHandler == handler) {
			sHandler = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1001:
				// the cached contact was rebuilt: read it again; it is gone when it was deleted
				if (!loadContact()) {
					finish();
				}
				break;
			case 1004:
				if (contact != null) {
					loadContactRows();
				}
				break;
		}
		return true;
	}

	/**
	 * Reads the contact from the cache and the provider and rebuilds the screen. Returns false
	 * when the contact is not known.
	 */
	boolean loadContact() {
		contact = ContactDataManager.getInstance().getContactById(contactId);
		if (contact == null) {
			return false;
		}
		// the Facebook id bound to this contact (resource type 1)
		contact.facebookId = null;
		ArrayList resources = SocialResourceDb.getInstance().getResourcesByContact(contactId);
		if (resources != null) {
			for (Object o : resources) {
				SocialResource res = (SocialResource) o;
				if (res.resourceType == 1) {
					contact.facebookId = res.resourceId;
				}
			}
		}
		groupIds = new ArrayList();
		if (contact.groupIds != null) {
			groupIds.addAll(contact.groupIds);
		}
		path = readRingtone(this, contactId);
		loadedPath = path;

		String name = contact.primaryItem != null ? contact.primaryItem.data : "";
		nameText.setText(name);
		titleText.setText(name);
		ignoreStarChange = true;
		favouriteCheck.setChecked(contact.sourceType == 1);
		ignoreStarChange = false;

		loadContactRows();
		scrollView.post(new ScrollToTopRunnable2(this));
		return true;
	}

	/** The contact's own ringtone, or null; also used by the editor. */
	static String readRingtone(Context context, int contactId) {
		String ringtone = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Contacts.CONTENT_URI,
					new String[] { Contacts.CUSTOM_RINGTONE }, Contacts._ID + "=?",
					new String[] { String.valueOf(contactId) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				ringtone = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ringtone;
	}

	private void loadContactRows() {
		ContactDetail detail = ContactDataManager.getInstance().getContactManager().getContactDetail(contactId);
		if (detail == null) {
			detail = new ContactDetail();
		}
		if (detail.photo != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(detail.photo, 0, detail.photo.length);
			if (bitmap != null) {
				photoImage.setImageBitmap(bitmap);
			}
		} else {
			photoImage.setImageResource(R.drawable.list_default_head);
		}

		List mainRows = new ArrayList();
		callItems = new ArrayList();
		for (Object o : detail.phones) {
			PhoneEntry phone = (PhoneEntry) o;
			ContactRow row = newRow(7, Phone.getTypeLabel(getResources(), phone.type, phone.label).toString(),
					phone.number);
			row.groupRowId = phone.type;
			mainRows.add(row);
			callItems.add(row);
		}
		if (callItems.size() > 0) {
			int count = ContactDataManager.getInstance().countCallLogsByContact(contact);
			mainRows.add(newRow(13, getString(R.string.detail_call_history), String.valueOf(count)));
		}
		List otherRows = new ArrayList();
		for (Object o : detail.contactEntries) {
			ContactEntry entry = (ContactEntry) o;
			if (entry.type == 1) {
				mainRows.add(newRow(1, Email.getTypeLabel(getResources(), entry.subType, entry.label).toString(),
						entry.value));
			} else if (entry.type == 2) {
				otherRows.add(newRow(2, Im.getProtocolLabel(getResources(), entry.subType, entry.label).toString(),
						entry.value));
			} else if (entry.type == 4) {
				otherRows.add(newRow(4, getString(ContactKindMapper.getKindLabel(4)), entry.value));
			} else if (entry.type == 5) {
				otherRows.add(newRow(5, getString(ContactKindMapper.getKindLabel(5)), entry.value));
			}
		}
		// postal addresses come from the cached contact (kind 4 in its data list)
		if (contact.emails != null) {
			for (Object o : contact.emails) {
				ContactDataItem item = (ContactDataItem) o;
				if (item.kind == 4) {
					otherRows.add(newRow(3, getString(ContactKindMapper.getKindLabel(3)), item.data));
				}
			}
		}
		for (Object o : detail.organizations) {
			OrganizationEntry org = (OrganizationEntry) o;
			String text = org.name;
			if (org.title != null && org.title.length() > 0) {
				text = text == null ? org.title : text + " " + org.title;
			}
			otherRows.add(newRow(6, getString(ContactKindMapper.getKindLabel(6)), text));
		}
		for (Object o : detail.events) {
			EventEntry event = (EventEntry) o;
			ContactRow row = newRow(10, getString(Event.getTypeResource(Integer.valueOf(event.type))), event.start);
			row.groupRowId = event.type;
			row.dataType = ContactKindMapper.getBirthdayOrEmailIcon(event.type);
			otherRows.add(row);
		}
		for (Object o : detail.notes) {
			otherRows.add(newRow(11, getString(ContactKindMapper.getKindLabel(11)), (String) o));
		}
		String groupNames = buildGroupNames(this, groupIds);
		otherRows.add(newRow(8, getString(ContactKindMapper.getKindLabel(8)),
				groupNames != null && groupNames.length() > 0 ? groupNames : getString(R.string.group_none)));
		otherRows.add(newRow(9, getString(ContactKindMapper.getKindLabel(9)),
				path == null ? getString(R.string.ring_none) : ViewUtils.getRingtoneTitle(path)));
		otherRows.add(newRow(16, getString(ContactKindMapper.getKindLabel(15)),
				contact.facebookId != null ? contact.facebookId : ""));

		contactsAdapter.setItems(mainRows);
		contactsAdapter.notifyDataSetChanged();
		otherAdapter.setItems(otherRows);
		otherAdapter.notifyDataSetChanged();
		fitListHeight(contactsListView);
		fitListHeight(otherListView);
		smsButton.setVisibility(callItems.size() > 0 ? View.VISIBLE : View.GONE);
	}

	private ContactRow newRow(int kind, String label, String data) {
		ContactRow row = new ContactRow();
		row.kind = kind;
		row.dataType = ContactKindMapper.getIconForKind(kind);
		row.accountType = label;
		row.data = data;
		return row;
	}

	/**
	 * A ListView inside the ScrollView shows all its rows only with an explicit height; also used by
	 * the editor. A list without adapter is left as it is.
	 */
	static void fitListHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(
				listView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** SMS to the only number, or a choice of numbers (mode 3) when there are several. */
	void sendSms() {
		if (callItems == null || callItems.size() == 0) {
			return;
		}
		if (callItems.size() == 1) {
			MessageLauncher.openComposeWithNumber(this, ((ContactRow) callItems.get(0)).data);
		} else {
			new SelectCallsDialogFragment(this, callItems, 3).show(getSupportFragmentManager(), "select calls");
		}
	}

	/** Titles of the given group ids, joined with commas; "" when none matches. */
	static String buildGroupNames(ContactDetailActivity a, List groupIds) {
		return joinGroupTitles(a.getGroups(), groupIds);
	}

	/** Titles of the groups whose ids are in groupIds, joined with commas; also used by the editor. */
	static String joinGroupTitles(List groups, List groupIds) {
		StringBuilder names = new StringBuilder();
		if (groups == null || groupIds == null) {
			return "";
		}
		for (Object o : groups) {
			GroupInfo group = (GroupInfo) o;
			if (groupIds.contains(group.groupId)) {
				if (names.length() > 0) {
					names.append(",");
				}
				names.append(group.title);
			}
		}
		return names.toString();
	}

	List getGroups() {
		return ContactDataManager.getInstance().getGroupList();
	}

	boolean isSamePath(String p) {
		return p == null ? loadedPath == null : p.equals(loadedPath);
	}

	/** Menu set 7: 106 edit, 107 delete. */
	public boolean onOptionsItemSelected(int id) {
		switch (id) {
			case 106:
				Intent intent = new Intent(this, NewEditContactActivity.class);
				intent.putExtra("CONTACT_ID", contactId);
				startActivity(intent);
				return true;
			case 107:
				DialogUtils.showConfirmDialog(this, R.string.delete_contact_title, R.string.delete_contact_content,
						new DeleteContactConfirmListener(this));
				return true;
		}
		return false;
	}

	/** The copy entry of the long-press dialog. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0 && clickedItem != null) {
			ViewUtils.copyToClipboard(clickedItem.data);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menu.isShowing()) {
				menu.dismissMenu();
			} else {
				menu.show();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void loadTheme() {
		mThemeManager.applyBackground(backIcon, getDrawable(ResourceKeys.back));
		mThemeManager.applyBackground(topTabBar, getDrawable(ResourceKeys.topTabBg));
		mThemeManager.applyBackground(backArea, getDrawable(ResourceKeys.tabSelector));
		mThemeManager.applyTextColor(titleText, mThemeManager.getColor(mCurTheme, ResourceKeys.white));
		contactsListView.setSelector(getDrawable(ResourceKeys.listItemBgSelector));
		otherListView.setSelector(getDrawable(ResourceKeys.listItemBgSelector));
	}
}
