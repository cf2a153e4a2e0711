/*
 * Builds and drives the recipient area at the top of the compose screen, but only when the screen
 * is opened as a new message. initView decides that from the launching intent, wires the recipient
 * editor, buttons, recent-contacts strip and search-result list, and registers this object for the
 * search-end broadcast, which destory unregisters. Typing in the editor hides the strip and wakes
 * the shared SMS search thread; when that thread broadcasts its end action, onReceive posts to
 * MessageTopViewHandler, which swaps the adapter's data. Recent contacts arrive either from a
 * background load posted through the same handler or from a saved bundle. Every change to the
 * recipients is copied into the activity's WorkingMessage.
 */
package com.evrotia.android.mms.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.android.mms.data.WorkingMessage;
import com.evrotia.gopim.R;
import com.evrotia.gopim.calllog.holder.ContactResultViewHolder;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.data.ContactDataItem;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.SearchThreadManager;
import com.evrotia.gopim.main.state.GlobalMenuState;
import com.evrotia.gopim.search.SmsSearchThread;
import com.evrotia.gopim.sms.input.Pair;
import com.evrotia.gopim.sms.input.SoftInputHelper;
import com.evrotia.gopim.sms.view.RecipientChangeListener;
import com.evrotia.gopim.sms.view.RecipientsEditor;
import com.evrotia.gopim.sms.view.SmsSelReceiverActivity;
import com.evrotia.gopim.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as the broadcast receiver and as the click, text, focus and recipient-change
 * listener, so all of these callbacks share the fields below.
 */
public class ComposeMessageTop extends BroadcastReceiver implements View.OnClickListener, TextWatcher,
		View.OnFocusChangeListener, RecipientChangeListener {

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that runs the constructor; background results and broadcast notices are handled there.
	 */
	MessageTopViewHandler mHandler = null;

	private LinearLayout mLyRecentContacts;
	/**
	 * 联系人界面
	 */
	ListView mListView;
	/**
	 * 搜索历史界面
	 */
	ListView mListHistory;
	ContactsSearchResultAdapter mContactsAdapter;
	RecipientsEditor mRecipients;
	private boolean mNewMessageFlag = false;
	/**
	 * Message code for "recent contacts loaded"; the handler also handles code 1105 for "search
	 * finished".
	 */
	private static final int INIT_CURRENT_CONTACTS_FINISH = 1;

	private ComposeMessageActivity mActivity;
	private LinearLayout mLyBack;
	private LinearLayout mLyAddPerson;

	private View mCurrentContactsFirst;
	private View mCurrentContactsSecond;
	/**
	 * Filled by the handler after the background load or by restoreInstanceState, and holds the
	 * same list object that showCurContacts filters in place.
	 */
	ArrayList mCurrentContactsCache = null;

	/**
	 * Number of recent contacts requested, matching the six name views sms_tx_contacts_name_1 to
	 * _6.
	 */
	private static final int CUR_COUNT = 6;
	/**
	 * Prefixes joined with an index and resolved through Resources.getIdentifier to reach the
	 * strip's views by name.
	 */
	private static final String TX_CUR_NAME = "sms_tx_contacts_name_";
	private static final String IMG_DIVITION = "sms_img_divition_";
	private View mViewTop;
	private View mTopView = null;
	
	/**
	 * Set while restoring so the first focus gain does not hide the restored strip; the first
	 * focus gain clears it again.
	 */
	private boolean mRestoreInstanceState = false;

	public ComposeMessageTop(ComposeMessageActivity activity) {
		mActivity = activity;
		mHandler = new MessageTopViewHandler(this);
	}

	public View getContactsListView() {
		return mListView;
	}

	public View getmViewTop() {
		return mViewTop;
	}

	public void setmViewTop(View mViewTop) {
		this.mViewTop = mViewTop;
	}

	/**
	 * Returns an empty string when the editor was never set up, as on a screen opened for an
	 * existing conversation.
	 */
	public String getRecipientText() {
		String text = "";
		if (mRecipients != null) {
			text = mRecipients.getText().toString();
		}
		return text;
	}

	public ArrayList getCurrentContactsCache() {
		return mCurrentContactsCache;
	}

	/**
	 * 初始化页面，判断是否新建信息界面显示
	 */
	public void initView(Bundle savedInstanceState) {
		// The screen counts as a new message only when the intent has no data URI, neither flag
		// extra is set and thread_id is not positive; for example thread_id 42 skips all setup,
		// leaving every view field null.
		if (mActivity != null) {
			Intent intent = mActivity.getIntent();
			boolean fromNotificaion = intent.getBooleanExtra("from_notification_key", false);
			boolean forContats = intent.getBooleanExtra("from_constacts_key", false);
			long tid = intent.getLongExtra("thread_id", (long) 0);
			boolean isStartFromContacts = tid > 0 ? true : false;

			boolean newMessage = false;

			Uri uri = intent.getData();
			if (uri != null || fromNotificaion || forContats || isStartFromContacts) {
				newMessage = false;
			} else {
				newMessage = true;
			}

			if (newMessage) {
				boolean hasContact = intent.getBooleanExtra("has_contacts_key", false);
				// Makes the new-message block visible and hides the bottom edit view before its
				// child views are looked up.
				showComponent(mActivity);
				mTopView = mActivity.findViewById(R.id.sms_in_new_message);

				mLyBack = (LinearLayout) mTopView.findViewById(R.id.sms_ly_new_message_back);
				mLyAddPerson = (LinearLayout) mTopView.findViewById(R.id.sms_ly_add_person);
				mRecipients = (RecipientsEditor) mTopView.findViewById(R.id.sms_ex_to);
				mLyRecentContacts = ((LinearLayout) mTopView.findViewById(R.id.sms_ly_cur_contacts)); // 最近联系人
				mListView = (ListView) mActivity.findViewById(R.id.msg_ly_messages); // 联系人
				mListHistory = (ListView) mActivity.findViewById(R.id.history);  // 搜索历史

				// 初始化联系人控件
				mCurrentContactsFirst = mTopView.findViewById(R.id.sms_ly_contacts_first);
				mCurrentContactsSecond = mTopView.findViewById(R.id.sms_ly_contacts_seconed);

				mLyAddPerson.setOnClickListener(this);
				mLyBack.setOnClickListener(this);
				mRecipients.addTextChangedListener(this);
				mRecipients.getEditText().setOnFocusChangeListener(this);
				mRecipients.setOnRecipientChangeListener(this);
				mActivity.setmRecipientsEditor(mRecipients);
				mRecipients.setOnFocusChangeListener(this);

				// Must come after mListView is found, because the adapter is attached to it here.
				initContactsSearchAdapter();
				// 注册一个广播
				registerReceiver();

				// Keeps the soft keyboard hidden when the screen opens, both through the window
				// mode and by hiding it from the message edit box.
				mActivity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				EditText edit = (EditText) mActivity.findViewById(R.id.sms_ex_edit);

				SoftInputHelper.hideKeyboard(mActivity, edit);

				// Contacts passed in the intent are "name||number" strings added straight away;
				// otherwise the recent-contacts strip is restored or loaded.
				if (hasContact) {

					ArrayList contacts = intent.getStringArrayListExtra("contacts_key");
					initContacts(contacts);
				} else {
					initCurrentSixContacts(savedInstanceState);
				}
				mNewMessageFlag = true;
			}
		}
	}

	public boolean ismNewMessageFlag() {
		return mNewMessageFlag;
	}

	public void setmNewMessageFlag(boolean mNewMessageFlag) {
		this.mNewMessageFlag = mNewMessageFlag;
	}

	/**
	 * 联系人界面搜索结果
	 * 
	 * @param contacts
	 */
	private void initContacts(ArrayList contacts) {
		addContactsToRecipients(contacts);

	}

	/**
	 * 注册一个广播
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_SMS_MAIN_SEARCH_END"); //短信联系人 广播 
		mActivity.registerReceiver(this, filter);
	}

	/**
	 * 初始化适配器
	 */
	private void initContactsSearchAdapter() {
		mContactsAdapter = new ContactsSearchResultAdapter(this, mActivity
				.getApplicationContext(), ContactsSearchResultAdapter.TYPE_SMSCONTACTS_SEARCH);
		mListView.setAdapter(mContactsAdapter);
		mListView.setOnItemClickListener(mContactsAdapter);
	}

	/**
	 * 显示新建信息界面
	 * 
	 * @param activity
	 */
	private void showComponent(Activity activity) {
		if (activity != null) {
			View topView = activity.findViewById(R.id.sms_in_new_message);
			View bottomView = activity.findViewById(R.id.sms_in_edit_view);
			bottomView.setVisibility(View.GONE);
			topView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Requires initView to have taken the new-message path, since mTopView and the contact row
	 * views are set only there.
	 */
	final void showCurContacts(ArrayList contacts) {
		LinearLayout lyCurLayout = ((LinearLayout) this.mTopView.findViewById(R.id.sms_ly_cur_contacts));

		if (contacts != null) {

			// Filters the caller's list in place, so the cached list loses the same entries.
			while (contacts.contains(null)) {
				contacts.remove(null);
			}

			// Drops contacts without a phone; i-- revisits the index that the next item shifted
			// into. For [A, B without phone, C], B is removed at i=1, i drops to 0, and the loop
			// then checks C at index 1.
			for (int i = 0; i < contacts.size(); i++) {
				ContactData contactData = (ContactData) contacts.get(i);
				if (contactData.getFirstPhone() == null) {
					contacts.remove(i);
					i--;
				}
			}

			if (contacts != null && contacts.size() > 0) {
				lyCurLayout.setVisibility(View.VISIBLE);
				Object contact;

				int tab;
				int CountImg;

				Resources r = mActivity.getResources();
				String contactName;
				int size = contacts.size();
				if (size == 0) {
					mCurrentContactsFirst.setVisibility(View.GONE);
					mCurrentContactsSecond.setVisibility(View.GONE);
				} else if (size > 0 && size <= 3) {
					mCurrentContactsSecond.setVisibility(View.GONE);
				}

				// Item i uses view sms_tx_contacts_name_(i+1) and divider
				// sms_img_divition_(getImgIndex(i)); for i=3 that is sms_tx_contacts_name_4 and
				// sms_img_divition_2.
				for (int i = 0; i < contacts.size(); i++) {

					contactName = TX_CUR_NAME + (i + 1);
					tab = r.getIdentifier(contactName, "id", mActivity.getPackageName());
					CountImg = r.getIdentifier(IMG_DIVITION + getImgIndex(i), "id", mActivity
							.getPackageName());
					contact = contacts.get(i);
					ImageView img = (ImageView) mActivity.findViewById(CountImg);
					img.setVisibility(View.VISIBLE);
					TextView tv = (TextView) (TextView) mActivity.findViewById(tab);
					// 若没有名字显示电话号码
					if (contact != null) {
						// The label is primaryItem.data when present, otherwise the first phone
						// number.
						String number = contact != null && ((ContactData) contact).primaryItem != null ? ((ContactData) contact).primaryItem.data : this
								.getContactsPhoneNumber((ContactData) contact);
						tv.setText(number);

						// The tag carries the contact so selectContacts can read it when the label
						// is clicked.
						tv.setTag(contact);

						tv.setOnClickListener(this);
					}
				}
			} else {
				lyCurLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 获取联系人的号码,当分组的联系人没有名字时显示电话号码
	 * 
	 * @param contact
	 * @return
	 */
	private String getContactsPhoneNumber(ContactData contact) {
		String phoneNumber = null;
		if (contact != null) {
			ContactDataItem item = contact.getFirstPhone();
			if (item != null) {
				phoneNumber = item.data;
			}
		}
		return phoneNumber;
	}

	/**
	 * Maps positions 0 to 5 onto divider suffixes 0,1,1,2,3,3, so positions 1 and 2 share one
	 * divider and so do 4 and 5; any other index yields -1.
	 */
	private int getImgIndex(int index) {
		int tab = 0;
		switch (index) {
			case 0 :
				tab = 0;
				break;
			case 1 :
				tab = 1;
				break;
			case 2 :
				tab = 1;
				break;
			case 3 :
				tab = 2;
				break;
			case 4 :
				tab = 3;
				break;
			case 5 :
				tab = 3;
				break;
			default :
				tab = -1;
				break;
		}
		return tab;
	}

	public LinearLayout getmLyBack() {
		return mLyBack;
	}

	public void setmLyBack(LinearLayout mLyBack) {
		this.mLyBack = mLyBack;
	}

	public LinearLayout getmLyAddPerson() {
		return mLyAddPerson;
	}

	public void setmLyAddPerson(LinearLayout mLyAddPerson) {
		this.mLyAddPerson = mLyAddPerson;
	}

	public RecipientsEditor getmRecipients() {
		return mRecipients;
	}

	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.sms_ly_new_message_back :
				// Back is delegated to the activity's key handling with a null KeyEvent.
				mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
				break;
			case R.id.sms_ly_add_person :
				AnalyticsTracker.trackEvent("新信息页", "收件人添加", null, 0);
				startAddPerson();
				break;
			case R.id.sms_tx_contacts_name_1 :
			case R.id.sms_tx_contacts_name_2 :
			case R.id.sms_tx_contacts_name_3 :
			case R.id.sms_tx_contacts_name_4 :
			case R.id.sms_tx_contacts_name_5 :
			case R.id.sms_tx_contacts_name_6 :
				AnalyticsTracker.trackEvent("新信息页", "选择常用联系人", null, 0);
				this.selectContacts(v);
				break;
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * Any edit hides the recent-contacts strip, restarts the contact search on the current text
	 * and refreshes the send button.
	 */
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		LinearLayout recentContact = (LinearLayout) mLyRecentContacts;
		if (recentContact.getVisibility() == View.VISIBLE) {
			recentContact.setVisibility(View.GONE);
		}
		startContactSearch(sequence);

		mActivity.updateSendButtonState();
	}

	/**
	 * Runs after every edit so the draft's recipients always follow the editor.
	 */
	public void afterTextChanged(Editable s) {
		if (mActivity != null) {
			addRecipients();
		}
	}

	/**
	 * Copies the editor's numbers and its email flag into the activity's WorkingMessage; it is
	 * called after edits, selections and additions.
	 */
	final void addRecipients() {
		WorkingMessage workingMessage = mActivity.getmWorkingMessage();
		workingMessage.setWorkingRecipients(mRecipients.getNumbers());
		workingMessage.setHasEmail(mRecipients.containsEmail(), true);
	}

	/**
	 * Adds the tapped recent contact as a recipient. With a primaryItem, that item is the display
	 * name and the first phone is the number; without one, the first phone serves as both. Typed
	 * text is cleared only when a number was found, but the strip is hidden and the draft synced
	 * in either case.
	 */
	private void selectContacts(View v) {
		ContactData contact = (ContactData) v.getTag();
		if (contact != null) {
			String PhoneNumber = null;
			String name = null;
			if (contact.primaryItem != null) {
				name = contact.primaryItem.data;
				PhoneNumber = contact.getFirstPhone().data;
			} else if (contact.getFirstPhone() != null) {
				name = contact.getFirstPhone().data;
				PhoneNumber = contact.getFirstPhone().data;
			}
			if (!TextUtils.isEmpty(PhoneNumber)) {
				this.mRecipients.add(name, PhoneNumber, true);
				mRecipients.clearText();
			}
			(mActivity.findViewById(R.id.sms_ly_cur_contacts)).setVisibility(View.GONE);
			addRecipients();
		}
	}

	/**
	 * Without saved state, loads up to CUR_COUNT recent contacts off the UI thread and posts them
	 * 500 ms later; the handler then caches and shows them.
	 */
	private void initCurrentSixContacts(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			this.restoreInstanceState(savedInstanceState);
		} else {
			Thread runThread = new Thread() {
				@Override
				public void run() {
					ArrayList contacts = ContactDataManager.getInstance().getRecentlyContacted(CUR_COUNT);

					Message msg = new Message();
					msg.what = INIT_CURRENT_CONTACTS_FINISH;
					msg.obj = contacts;
					mHandler.sendMessageDelayed(msg, 500);
				}

			};
			runThread.start();
		}
	}

	private void startAddPerson() {
		String text = mRecipients.getText().toString();
		ArrayList recipientList = mRecipients.getRecipients();
		// If the typed text equals an existing recipient entry, that entry is removed and re-added
		// as a recipient item, so the text is not left in the input box when the picker returns.
		if (!TextUtils.isEmpty(text) && recipientList.contains(text)) {
			// 当前输入的内容，在联系人列表里已经存在，则只保留一个并添加为联系人控件，
			// 否者跳转到选择联系人之后当前内容会保存到输入框
			recipientList.remove(text);
			mRecipients.add(text, text, true);
			mRecipients.clearText();
		}
		mActivity.setmForwardToaddContacts(true);
		Intent intent = new Intent(mActivity, SmsSelReceiverActivity.class);

		// Request code 21 starts the recipient picker; resolveAddContacts parses the list it
		// returns.
		mActivity.startActivityForResult(intent, 21);
	}

	/**
	 * 从联系人界面或者通话记录界面返回的数据，添加到收据人
	 * 
	 * @param contacts
	 */
	private void addContactsToRecipients(ArrayList contacts) {
		List contactsList = null;
		if (contacts != null && contacts.size() > 0) {
			contactsList = new ArrayList();
			String name, numbers;
			int index;
			int length = contacts.size();
			String str;

			for (int i = 0; i < length; i++) {
				str = (String) contacts.get(i);

				index = str.indexOf("||");

				name = str.substring(0, index);
				numbers = str.substring(index + 2);
				contactsList.add(new Pair(name, numbers));
			}
		}
		if (contactsList != null) {
			this.mRecipients.add(contactsList);
			addRecipients();
		}

		if (mLyRecentContacts != null) {
			mLyRecentContacts.setVisibility(View.GONE);
		}
	}

	public void resolveAddContacts(Intent intent) {
		ArrayList contacts = intent.getStringArrayListExtra("response_contacts_key");
		addContactsToRecipients(contacts);
	}

	/**
	 * Only the text after the last comma is searched, so "Amy,Bob,ca" searches for "ca". The key
	 * is handed over through the static GlobalMenuState.moreTitles, which is left unchanged when
	 * the sequence is null.
	 */
	private void startContactSearch(CharSequence sequence) {
		String key = null;
		if (sequence != null) {
			key = sequence.toString();
			if (!TextUtils.isEmpty(key) && key.contains(",")) {
				int index = key.lastIndexOf(",");
				key = key.substring(index + 1);
			}
			GlobalMenuState.moreTitles = key;
			Log.i("compose.top", "key" + key);
		}

		SmsSearchThread searchThread = SearchThreadManager.getInstance().getSmsSearchThread();
		searchThread.setSearchType(1);
		searchThread.setSourceList(ContactDataManager.getInstance().getContactList());

		// notify requires holding the thread object's monitor; it wakes the search thread if it is
		// waiting on that monitor.
		synchronized (searchThread) {
			searchThread.notify();
		}
	}

	/**
	 * Defers the result update to the handler, which refreshes the adapter under code 1105.
	 */
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("ACTION_SMS_MAIN_SEARCH_END")) {
			mHandler.sendEmptyMessage(1105);
		}
	}

	/**
	 * Unregistering throws IllegalArgumentException when the receiver was never registered, as on
	 * the existing-conversation path; the catch absorbs it.
	 */
	public void destory() {
		if (mActivity != null) {
			try {
				mActivity.unregisterReceiver(this);
			} catch (Exception e) {
				// not registered or already unregistered
			}
		}
	}

	/**
	 * On focus loss, text left in an EditText is committed as a recipient, named from the contacts
	 * lookup or by the raw text, and is cleared only if add accepts it; the history list then
	 * replaces the results. On focus gain, the strip is hidden unless a restore just happened.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			if (v instanceof EditText) {
				String text = ((EditText) v).getText().toString();
				if (!TextUtils.isEmpty(text)) {
					String name = ContactDataManager.getInstance().getContactDisplayName(text);
					if (TextUtils.isEmpty(name)) {
						name = text;
					}
					if (this.mRecipients.add(name, text, true)) {
						this.mRecipients.clearText();
					}
				}
			}
			if (null != mListHistory && null != mListView) {
				mListHistory.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}

		} else {
			if (mLyRecentContacts != null && (!mRestoreInstanceState)) {
				mLyRecentContacts.setVisibility(View.GONE);
			}
			mRestoreInstanceState = false;

		}
	}

	/**
	 * Updates only the numbers, not the email flag, before refreshing the send button.
	 */
	public void onRecipientChange(RecipientsEditor recipientsEditor, boolean empty) {
		if (mActivity != null) {
			WorkingMessage workingMessage = mActivity.getmWorkingMessage();
			workingMessage.setWorkingRecipients(mRecipients.getNumbers());
			mActivity.updateSendButtonState();
		}
	}

	/**
	 * Sets the restore flag before showing the saved contacts so the next focus gain keeps the
	 * strip visible.
	 */
	public void restoreInstanceState(Bundle savedInstanceState) {
		Log.i("inputCompose", "restoreInstanceState");
		mRestoreInstanceState = true;
		ArrayList sixContacts = (ArrayList) savedInstanceState.getSerializable("six_contacts_key");
		mCurrentContactsCache = sixContacts;
		 showCurContacts(sixContacts);
	}

	/**
	 * The type argument is not stored, and mData starts as an empty list until changeData points
	 * it at the shared search results.
	 */
	public static class ContactsSearchResultAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		
		public static final int TYPE_SMSCONTACTS_SEARCH = 4;
		
		public ArrayList mData = null;
		private LayoutInflater mInflater = null;
		private Context mContext = null;
		final ComposeMessageTop composeTop;
		

	    public ContactsSearchResultAdapter(ComposeMessageTop composeTop, Context context, int type) {
	    	this.composeTop = composeTop;
	        mContext = context;
	        mData = new ArrayList();
	    }
		
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		public Object getItem(int arg0) {
			// Positions past the end return null, which onItemClick treats as nothing to add.
			return (mData != null && mData.size() > arg0) ? mData.get(arg0) : null;
		}

		public long getItemId(int arg0) {
			return (long) arg0;
		}
		

		/**
		 * If the editor text equals the last recipient entry, that entry is dropped so the typed
		 * query does not stay as an extra recipient. The contact is added with primaryItem or
		 * nameItem as its display name and nameItem.data as its address; rows without a nameItem
		 * only resync the draft.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ContactData data = (ContactData)getItem(position);
			if(data != null){
				String recipient = composeTop.mRecipients.getText().toString();
				if (!TextUtils.isEmpty(recipient)) {
					ArrayList recipientList = composeTop.mRecipients.getRecipients();
					if (recipientList != null && recipientList.size() > 0 && recipientList.get(recipientList.size() - 1).equals(recipient)) {
						recipientList.remove(recipientList.size() - 1);
					}
				}
				if (data.nameItem != null) {
					String name = data.primaryItem != null ? data.primaryItem.data : data.nameItem.data;
					composeTop.mRecipients.add(name, data.nameItem.data, true);
					composeTop.mRecipients.clearText();
				}
				composeTop.addRecipients();
			}
		}

		/**
		 * Views are recycled through a ContactResultViewHolder stored in the tag, and the inflater
		 * is created on first use. The deleted flag decides which line is highlighted: the name
		 * line when set, the info line otherwise, with superPrimary and version used as the span's
		 * start and end.
		 */
		public View getView(int position, View converView, ViewGroup parent) {
			if (mInflater == null) {
				mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			if (converView == null) {
				converView = mInflater.inflate(R.layout.sms_search_contacts, null);
				ContactResultViewHolder holder = new ContactResultViewHolder(converView); 
				converView.setTag(holder);
			}
			ContactResultViewHolder holder = (ContactResultViewHolder)converView.getTag();
			if(mData != null && mData.size() > 0){
				ContactData data = (ContactData)mData.get(position);
				if(data !=null){
					ImageLoader.display(holder.photoView, data.contactId);
					holder.nameText.setText("");
					holder.infoText.setText("");
					
					if(data.primaryItem != null && data.primaryItem.data.length()>0){
						if(data.deleted){
							this.setTextViewSpan(holder.nameText,  data.primaryItem.data, null, 
		    						data.primaryItem.superPrimary, data.primaryItem.version);
						}else {
							holder.nameText.setText(data.primaryItem.data);
						}
					}
					if(data.nameItem != null && data.nameItem.data.length()>0){
						if(data.deleted){
							holder.infoText.setText(data.nameItem.data);
						}else{
							this.setTextViewSpan(holder.infoText, data.nameItem.data, null, 
									data.nameItem.superPrimary, data.nameItem.version);
						}
					}
				}	
			}
			return converView;
		}
		
		
		/**
		 * Uses the static GlobalMenuState.moreItemIds list itself, not a copy; a non-empty result
		 * shows the results list, and an empty or null one shows the history list.
		 */
		public void changeData() {
			this.mData = GlobalMenuState.moreItemIds;
			if(null != mData && mData.size()>0){
				composeTop.mListHistory.setVisibility(View.GONE);
				composeTop.mListView.setVisibility(View.VISIBLE);
			}else{
				composeTop.mListHistory.setVisibility(View.VISIBLE);
				composeTop.mListView.setVisibility(View.GONE);
			}
			notifyDataSetChanged();
		}

		/**
		 * Colors the characters from start up to end. For "12345" with start 0 and end 3, "123" is
		 * highlighted. A prefix is inserted after the span is set, which moves the span along with
		 * the text.
		 */
		private void setTextViewSpan(TextView view, String str, String perfix, int start, int end){
	        
	        // When end is 0 or the string is empty, the text is set without a highlight.
	        if(str != null && !str.equals("") && end != 0){
		        	Resources res = GOPimApp.getInstances().getResources();
		        	int color = res.getColor(R.color.search_result_highlight_color);
		            SpannableStringBuilder str_span = new SpannableStringBuilder(str);
		            ForegroundColorSpan span = new ForegroundColorSpan(color);
		            str_span.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            if(perfix != null){
		            	str_span.insert(0, perfix);
		            }
		            view.setText(str_span);
	        } else {
	        	view.setText(str);
	        }

		}

	}

	/**
	 * Both cases run on the handler's thread; 1105 is the code that onReceive sends when the
	 * search ends.
	 */
	static class MessageTopViewHandler extends Handler {
		
		final ComposeMessageTop composeTop;

		MessageTopViewHandler(ComposeMessageTop composeTop) {
			this.composeTop = composeTop;
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {

				case INIT_CURRENT_CONTACTS_FINISH : {
					ArrayList contacts = (ArrayList) msg.obj;
					composeTop.mCurrentContactsCache = contacts;
					composeTop.showCurContacts(contacts); // 显示最近联系人
					break;
				}
				
				case 1105: {
					//搜索结束，设置搜索结果.
					if(composeTop.mContactsAdapter != null){
						composeTop.mContactsAdapter.changeData();
					}	
					break;
				}
			}
		}
	}
}
