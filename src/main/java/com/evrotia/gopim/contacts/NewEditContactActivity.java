package com.evrotia.gopim.contacts;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.adapter.ContactEditAdapter;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.data.ContactDataItem;
import com.evrotia.gopim.contacts.data.ContactKindMapper;
import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.contacts.view.LinearListView;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.model.detail.ContactDetail;
import com.evrotia.gopim.model.detail.ContactEntry;
import com.evrotia.gopim.model.detail.EventEntry;
import com.evrotia.gopim.model.detail.OrganizationEntry;
import com.evrotia.gopim.model.detail.PhoneEntry;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.util.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 编辑联系人页: new contact (CONTACT_ID -1, or the action INTENT_ACTION_CREATE_CONTACT), edit
 * (CONTACT_ID), add a number to a contact (action "insert_contact" with CONTACT_ID and "phone"), and
 * merge (Bundle "MERGE_CONTACT_LIST": the first contact is rewritten with the data of all, the
 * others are deleted, and RESULT_OK is returned).
 */
public class NewEditContactActivity extends ThemeFragmentActivity {

	public static final String INTENT_ACTION_CREATE_CONTACT = "com.evrotia.gopim.action.CREATE_CONTACT";

	/** SaveContactThread reports the end of the save here. */
	static Handler handler = null;

	private static final int REQUEST_GALLERY = 3021;
	private static final int REQUEST_CAMERA = 3022;

	int contactId = -1;
	ContactData pendingContact = null;
	AddMoreInfoPopup addMorePopup = null;
	boolean expanded = false;
	View expandedPanel;
	View collapsedPanel;
	ImageView arrowImage;
	EditText field1Edit, field2Edit, field3Edit, field4Edit, field5Edit, field6Edit;
	/** StructuredName data1..data6, kept in step with the name fields. */
	ContentValues values = new ContentValues();
	/** Group, ringtone and save-in rows. */
	ContactEditAdapter contentList;
	ScrollView scrollView;
	List selectedGroupIds = new ArrayList<Integer>();
	String customRingtone = null;
	Uri photoUri = null;
	String photoPath = null;
	/** Account type and account name of the raw contact. */
	String selectedType = null;
	String typePrefix = null;

	private ContactEditAdapter phoneList;
	private ContactEditAdapter otherList;
	private ListView phoneListView;
	private ListView otherListView;
	private LinearListView contentListView;
	private ImageView photoImage;
	private CheckBox favouriteCheck;
	private View topTabBar;
	private TextView titleText;
	private TextView closeText;
	private TextView saveText;
	private byte[] photoData = null;
	private ContactData originalContact;
	/** Merge mode: the contacts merged into contactId, deleted after the save. */
	private ArrayList mergedIds = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_contact);
		handler = new Handler(new SaveDoneCallback());

		scrollView = (ScrollView) findViewById(R.id.edit_scroll);
		topTabBar = findViewById(R.id.top_tab);
		titleText = (TextView) findViewById(R.id.top_title);
		closeText = (TextView) findViewById(R.id.edit_close);
		saveText = (TextView) findViewById(R.id.edit_save);
		photoImage = (ImageView) findViewById(R.id.edit_photo);
		collapsedPanel = findViewById(R.id.edit_name_collapsed);
		expandedPanel = findViewById(R.id.edit_name_expanded);
		arrowImage = (ImageView) findViewById(R.id.edit_name_arrow);
		field1Edit = (EditText) findViewById(R.id.edit_display_name);
		field2Edit = (EditText) findViewById(R.id.edit_given_name);
		field3Edit = (EditText) findViewById(R.id.edit_family_name);
		field4Edit = (EditText) findViewById(R.id.edit_prefix);
		field5Edit = (EditText) findViewById(R.id.edit_middle_name);
		field6Edit = (EditText) findViewById(R.id.edit_suffix);
		favouriteCheck = (CheckBox) findViewById(R.id.edit_favourite);
		phoneListView = (ListView) findViewById(R.id.edit_phone_list);
		otherListView = (ListView) findViewById(R.id.edit_other_list);
		contentListView = (LinearListView) findViewById(R.id.edit_content_list);

		saveText.setOnClickListener(new SaveContactClickListener(this));
		closeText.setOnClickListener(new CloseClickListener(this));
		findViewById(R.id.edit_add_more).setOnClickListener(new AddMoreInfoClickListener(this));
		photoImage.setOnClickListener(new EditPhotoClickListener(this));
		arrowImage.setOnClickListener(new ExpandToggleListener(this));

		List phoneRows = new ArrayList();
		List otherRows = new ArrayList();
		Intent intent = getIntent();
		contactId = intent.getIntExtra("CONTACT_ID", -1);
		ArrayList mergeList = intent.getExtras() != null
				? intent.getExtras().getIntegerArrayList("MERGE_CONTACT_LIST") : null;
		if (mergeList != null && mergeList.size() > 0) {
			contactId = ((Integer) mergeList.get(0)).intValue();
			for (int i = 1; i < mergeList.size(); i++) {
				mergedIds.add(mergeList.get(i));
			}
		}
		if (contactId >= 0 && ContactDataManager.getInstance().getContactById(contactId) == null) {
			contactId = -1;
		}
		if (contactId >= 0) {
			loadContact(contactId, true, phoneRows, otherRows);
			for (Object id : mergedIds) {
				loadContact(((Integer) id).intValue(), false, phoneRows, otherRows);
			}
			titleText.setText(R.string.edit_contact_title);
		} else {
			titleText.setText(R.string.new_contact_title);
		}
		String phone = intent.getStringExtra("phone");
		if (phone != null && phone.length() > 0) {
			addPhoneRow(phoneRows, Phone.TYPE_MOBILE, null, phone);
		}
		if (phoneRows.isEmpty()) {
			addPhoneRow(phoneRows, Phone.TYPE_MOBILE, null, "");
		}

		phoneList = new ContactEditAdapter(this, phoneRows);
		phoneListView.setAdapter(phoneList);
		otherList = new ContactEditAdapter(this, otherRows);
		otherListView.setAdapter(otherList);
		contentList = new ContactEditAdapter(this, buildContentRows());
		contentListView.setAdapter(contentList);
		contentListView.setClickListener(new EditItemClickListener(this));

		field1Edit.setText(values.getAsString(StructuredName.DISPLAY_NAME));
		field1Edit.addTextChangedListener(new NameWatcher(null));
		field2Edit.addTextChangedListener(new NameWatcher(StructuredName.GIVEN_NAME));
		field3Edit.addTextChangedListener(new NameWatcher(StructuredName.FAMILY_NAME));
		field4Edit.addTextChangedListener(new NameWatcher(StructuredName.PREFIX));
		field5Edit.addTextChangedListener(new NameWatcher(StructuredName.MIDDLE_NAME));
		field6Edit.addTextChangedListener(new NameWatcher(StructuredName.SUFFIX));
		showPhoto();
		resizeListviews();
		loadTheme();
		originalContact = buildContact();
		scrollView.post(new ScrollToTopRunnable(this));
	}

	/** Fills the fields from a stored contact; the others of a merge only add their rows. */
	private void loadContact(int id, boolean main, List phoneRows, List otherRows) {
		ContactData contact = ContactDataManager.getInstance().getContactById(id);
		ContactDetail detail = ContactDataManager.getInstance().getContactManager().getContactDetail(id);
		if (contact == null || detail == null) {
			return;
		}
		if (main) {
			values.put(StructuredName.DISPLAY_NAME, detail.displayName != null ? detail.displayName
					: contact.primaryItem != null ? contact.primaryItem.data : null);
			values.put(StructuredName.GIVEN_NAME, detail.givenName);
			values.put(StructuredName.FAMILY_NAME, detail.familyName);
			values.put(StructuredName.PREFIX, detail.prefix);
			values.put(StructuredName.MIDDLE_NAME, detail.middleName);
			values.put(StructuredName.SUFFIX, detail.suffix);
			if (detail.givenName == null && detail.familyName == null && detail.prefix == null
					&& detail.middleName == null && detail.suffix == null) {
				values.put(StructuredName.GIVEN_NAME, values.getAsString(StructuredName.DISPLAY_NAME));
			}
			favouriteCheck.setChecked(contact.sourceType == 1);
			typePrefix = contact.sortKey;
			selectedType = contact.phoneticName;
			customRingtone = ContactDetailActivity.readRingtone(this, id);
			if (detail.photo != null) {
				photoData = detail.photo;
				photoUri = Uri.withAppendedPath(
						Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_URI, String.valueOf(id)),
						android.provider.ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
				photoPath = photoUri.toString();
			}
		} else if (photoData == null && detail.photo != null) {
			photoData = detail.photo;
		}
		if (contact.groupIds != null) {
			for (Object g : contact.groupIds) {
				if (!selectedGroupIds.contains(g)) {
					selectedGroupIds.add(g);
				}
			}
		}
		for (Object o : detail.phones) {
			PhoneEntry p = (PhoneEntry) o;
			if (!containsData(phoneRows, 7, p.number)) {
				addPhoneRow(phoneRows, p.type, p.label, p.number);
			}
		}
		for (Object o : detail.contactEntries) {
			ContactEntry e = (ContactEntry) o;
			int kind = e.type == 1 ? 1 : e.type == 2 ? 2 : e.type == 4 ? 4 : e.type == 5 ? 5 : -1;
			if (kind < 0 || containsData(kind == 1 ? phoneRows : otherRows, kind, e.value)) {
				continue;
			}
			String label = e.type == 1 ? Email.getTypeLabel(getResources(), e.subType, e.label).toString()
					: getString(ContactKindMapper.getKindLabel(kind));
			(kind == 1 ? phoneRows : otherRows).add(newRow(kind, e.subType, label, e.value));
		}
		if (contact.emails != null) {
			for (Object o : contact.emails) {
				ContactDataItem item = (ContactDataItem) o;
				if (item.kind == 4 && !containsData(otherRows, 3, item.data)) {
					otherRows.add(newRow(3, StructuredPostal.TYPE_HOME, getString(StructuredPostal
							.getTypeLabelResource(StructuredPostal.TYPE_HOME)), item.data));
				}
			}
		}
		for (Object o : detail.organizations) {
			OrganizationEntry org = (OrganizationEntry) o;
			if (!containsData(otherRows, 6, org.name)) {
				otherRows.add(newRow(6, org.type, getString(ContactKindMapper.getKindLabel(6)), org.name));
			}
		}
		for (Object o : detail.events) {
			EventEntry ev = (EventEntry) o;
			if (!containsData(otherRows, 10, ev.start)) {
				ContactRow row = newRow(10, ev.type, getString(Event.getTypeResource(Integer.valueOf(ev.type))),
						ev.start);
				row.dataType = ContactKindMapper.getBirthdayOrEmailIcon(ev.type);
				otherRows.add(row);
			}
		}
		for (Object o : detail.notes) {
			if (!containsData(otherRows, 11, (String) o)) {
				otherRows.add(newRow(11, 0, getString(ContactKindMapper.getKindLabel(11)), (String) o));
			}
		}
	}

	private static boolean containsData(List rows, int kind, String data) {
		for (Object o : rows) {
			ContactRow row = (ContactRow) o;
			if (row.kind == kind && row.data != null && row.data.equals(data)) {
				return true;
			}
		}
		return false;
	}

	private void addPhoneRow(List rows, int type, String label, String number) {
		ContactRow row = newRow(7, type, Phone.getTypeLabel(getResources(), type, label).toString(), number);
		row.label = getString(R.string.phone_hint);
		rows.add(row);
	}

	private ContactRow newRow(int kind, int type, String typeLabel, String data) {
		ContactRow row = new ContactRow();
		row.kind = kind;
		row.groupRowId = type;
		row.accountType = typeLabel;
		row.dataType = ContactKindMapper.getIconForKind(kind);
		row.data = data;
		return row;
	}

	private List buildContentRows() {
		List rows = new ArrayList();
		String groups = getSelectedGroupNames(selectedGroupIds);
		rows.add(newRow(8, 0, getString(ContactKindMapper.getKindLabel(8)),
				groups.length() > 0 ? groups : getString(R.string.group_none)));
		rows.add(newRow(9, 0, getString(ContactKindMapper.getKindLabel(9)),
				customRingtone == null ? getString(R.string.ring_none) : ViewUtils.getRingtoneTitle(customRingtone)));
		rows.add(newRow(14, 0, getString(ContactKindMapper.getKindLabel(14)),
				typePrefix != null && typePrefix.length() > 0 ? typePrefix : getString(R.string.account_mobile)));
		return rows;
	}

	/** Adds a row: section 1 = numbers and e-mails, 2 = the other fields. */
	void addItem(ContactRow row, int section) {
		if (section == 1) {
			phoneList.addItem(row);
		} else {
			otherList.addItem(row);
		}
	}

	void showBirthdayPicker() {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new BirthdayDateSetListener(this), c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** Asks before dropping changes; closes at once when nothing changed. */
	void closeEditor() {
		if (!buildContact().equals(originalContact)) {
			new ClearLogDialog(this).show(getSupportFragmentManager(), "clear log");
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		closeEditor();
	}

	ContactData buildContact() {
		ContactData c = new ContactData();
		c.contactId = contactId;
		c.version = contactId < 0 ? -1 : ContactDataManager.getInstance().getRawContactId(contactId);
		c.primaryItem = new ContactDataItem();
		c.primaryItem.kind = 1;
		String name = values.getAsString(StructuredName.DISPLAY_NAME);
		c.primaryItem.data = name != null ? name.trim() : "";
		c.primaryItem.values = new ContentValues(values);
		List rows = new ArrayList();
		rows.addAll(itemsOf(phoneList));
		rows.addAll(itemsOf(otherList));
		for (Object o : rows) {
			ContactRow row = (ContactRow) o;
			if (row.data == null || row.data.trim().length() == 0) {
				continue;
			}
			ContactDataItem item = new ContactDataItem();
			item.kind = ContactKindMapper.toContactsType(row.kind);
			item.subType = row.groupRowId;
			item.data = row.data.trim();
			if (item.subType == 0) {
				item.label = row.accountType;
			}
			if (row.kind == 7) {
				c.addPhone(item);
			} else if (item.kind > 0) {
				c.addEmail(item);
			}
		}
		if (selectedGroupIds.size() > 0) {
			c.groupIds = new ArrayList(selectedGroupIds);
		}
		c.displayName = customRingtone;
		c.sortKey = typePrefix;
		c.phoneticName = selectedType;
		c.sourceType = favouriteCheck.isChecked() ? 1 : 0;
		c.photoData = photoData;
		return c;
	}

	private static List itemsOf(ContactEditAdapter adapter) {
		List rows = new ArrayList();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i));
		}
		return rows;
	}

	void saveContact() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.saving_contact));
		dialog.setCancelable(false);
		dialog.show();
		new SaveContactThread(this, dialog).start();
	}

	/** Sizes the two ListViews to all their rows, as they sit inside the ScrollView. */
	public void resizeListviews() {
		ContactDetailActivity.fitListHeight(phoneListView);
		ContactDetailActivity.fitListHeight(otherListView);
	}

	List getContactGroups() {
		return ContactDataManager.getInstance().getGroupList();
	}

	List getSelectedGroups() {
		return getContactGroups();
	}

	/** Titles of the given group ids, joined with commas; "" when none matches. */
	String getSelectedGroupNames(List ids) {
		return ContactDetailActivity.joinGroupTitles(getContactGroups(), ids);
	}

	void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	void takePhoto() {
		File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "contact_photo.jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		photoPath = file.getAbsolutePath();
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	void removePhoto() {
		photoUri = null;
		photoPath = null;
		photoData = null;
		showPhoto();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Uri uri = null;
		if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
			uri = data.getData();
		} else if (requestCode == REQUEST_CAMERA && photoPath != null) {
			uri = Uri.fromFile(new File(photoPath));
		}
		if (uri == null) {
			return;
		}
		byte[] bytes = readPhoto(uri);
		if (bytes != null) {
			photoData = bytes;
			photoUri = uri;
			photoPath = requestCode == REQUEST_CAMERA ? photoPath : uri.toString();
			showPhoto();
		}
	}

	/** Reads the picture, scaled down to at most 256 px, as PNG bytes. */
	private byte[] readPhoto(Uri uri) {
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= 256) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			if (bitmap == null) {
				return null;
			}
			int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (max > 256) {
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 256 / max,
						bitmap.getHeight() * 256 / max, true);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showPhoto() {
		Bitmap bitmap = photoData != null ? BitmapFactory.decodeByteArray(photoData, 0, photoData.length) : null;
		if (bitmap != null) {
			photoImage.setImageBitmap(bitmap);
		} else {
			photoImage.setImageResource(R.drawable.list_default_head);
		}
	}

	@Override
	public void loadTheme() {
		mThemeManager.applyBackground(topTabBar, getDrawable(ResourceKeys.topTabBg));
		mThemeManager.applyBackground(closeText, getDrawable(ResourceKeys.tabSelector));
		mThemeManager.applyBackground(saveText, getDrawable(ResourceKeys.tabSelector));
		mThemeManager.applyTextColor(titleText, mThemeManager.getColor(mCurTheme, ResourceKeys.white));
	}

	/** The end of SaveContactThread: merged contacts go, the caller gets RESULT_OK. */
	private class SaveDoneCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.getData().getInt("EditContactActivity") == 1) {
				if (mergedIds.size() > 0) {
					ContactDataManager.getInstance().deleteContacts(new ArrayList(mergedIds));
				}
				setResult(Activity.RESULT_OK);
				finish();
			}
			return true;
		}
	}

	/**
	 * Keeps values in step with a name field: the display name field (key null) also sets the
	 * given name; a part field rebuilds the display name from the parts.
	 */
	private class NameWatcher implements TextWatcher {
		private final String key;

		NameWatcher(String key) {
			this.key = key;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			if (key == null) {
				if (!text.equals(values.getAsString(StructuredName.DISPLAY_NAME))) {
					values.put(StructuredName.DISPLAY_NAME, text);
					values.put(StructuredName.GIVEN_NAME, text);
					values.putNull(StructuredName.FAMILY_NAME);
					values.putNull(StructuredName.PREFIX);
					values.putNull(StructuredName.MIDDLE_NAME);
					values.putNull(StructuredName.SUFFIX);
				}
			} else {
				String current = values.getAsString(key);
				if (text.equals(current == null ? "" : current)) {
					return;
				}
				values.put(key, text);
				StringBuilder name = new StringBuilder();
				String[] parts = { StructuredName.PREFIX, StructuredName.GIVEN_NAME, StructuredName.MIDDLE_NAME,
						StructuredName.FAMILY_NAME, StructuredName.SUFFIX };
				for (String part : parts) {
					String value = values.getAsString(part);
					if (value != null && value.trim().length() > 0) {
						if (name.length() > 0) {
							name.append(' ');
						}
						name.append(value.trim());
					}
				}
				values.put(StructuredName.DISPLAY_NAME, name.toString());
			}
		}
	}
}
