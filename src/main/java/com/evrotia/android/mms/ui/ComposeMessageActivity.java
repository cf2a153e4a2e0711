package com.evrotia.android.mms.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.android.mms.data.ContactList;
import com.evrotia.android.mms.data.Conversation;
import com.evrotia.android.mms.data.WorkingMessage;
import com.evrotia.android.mms.transaction.MessagingNotification;
import com.evrotia.gopim.R;
import com.evrotia.gopim.sms.view.RecipientsEditor;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeFragmentActivity;
import com.evrotia.gopim.theme.ThemePackageSource;
import com.evrotia.gopim.util.Logger;
import com.evrotia.gopim.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The compose screen: the messages of one conversation (or the new-message panel of
 * ComposeMessageTop when it is opened without a thread), the text editor and the send button.
 * A long press on a message offers copy / delete / select; in selection mode the feature panel
 * deletes the checked messages.
 */
public class ComposeMessageActivity extends ThemeFragmentActivity implements
		WorkingMessage.MessageStatusListener {

	static final int PROGRESS_DIALOG = 1;
	static final int INIT_CONTACTS_TOKEN = 9701;
	static final int MESSAGE_LIST_QUERY_TOKEN = 9527;
	private static final int REQUEST_CODE_ADD_CONTACTS = 21;
	private static final int MENU_DELETE_THREAD = 1;
	/** More recipients than this get a warning. */
	private static final int RECIPIENT_LIMIT = 100;

	ComposeMessageActivity$BackgroundQueryHandler mBackgroundQueryHandler;
	MessageListAdapter mMsgListAdapter;
	boolean mIsCheckBoxShow;
	boolean mSentMessage;
	boolean mIsAddContact;
	View mBottomPanel;
	View mFeaturePanel;
	View mTopPanel;
	Drawable mTopDrawableBg;
	WorkingMessage mWorkingMessage;
	RecipientsEditor mRecipientsEditor;
	Conversation mConversation;
	EditText mTextEditor;
	MessageListView mMsgListView;

	private ComposeMessageTop mComposeTop;
	private View mNewMessagePanel;
	private TextView mTitleView;
	private Button mSendButton;
	private ComposeMessageActivity$ConversationHandler mConversationHandler;
	private ProgressStatusReceiver mProgressReceiver;
	private boolean mForwardToAddContacts;

	/**
	 * threadId 0 opens the new-message panel; otherwise the thread's messages.
	 */
	public static Intent createIntent(Context context, long threadId) {
		Intent intent = new Intent(context, ComposeMessageActivity.class);
		if (threadId > 0) {
			intent.putExtra("thread_id", threadId);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.compose_message_activity);

		mBackgroundQueryHandler = new ComposeMessageActivity$BackgroundQueryHandler(this,
				getContentResolver());
		mConversationHandler = new ComposeMessageActivity$ConversationHandler(this);
		initResourceRefs();
		initConversation();

		mComposeTop = new ComposeMessageTop(this);
		mComposeTop.initView(savedInstanceState);
		if (mRecipientsEditor != null) {
			mRecipientsEditor.addTextChangedListener(new RecipientsWatcher(this));
			mRecipientsEditor.setOnItemClickListener(new RecipientPickListener(this));
			mRecipientsEditor.setOnFocusChangeListener(new RecipientsFocusListener(this));
		} else {
			mTopPanel.setVisibility(View.VISIBLE);
		}

		mProgressReceiver = new ProgressStatusReceiver(this);
		registerReceiver(mProgressReceiver, new IntentFilter("com.evrotia.android.mms.PROGRESS_STATUS"));
		loadTheme();
		setTopPanelData();
		updateSendButtonState();
	}

	private void initResourceRefs() {
		mTopPanel = findViewById(R.id.sms_in_edit_view);
		mTopDrawableBg = mTopPanel.getBackground();
		mTitleView = (TextView) findViewById(R.id.compose_title);
		mNewMessagePanel = findViewById(R.id.sms_in_new_message);
		mBottomPanel = findViewById(R.id.compose_bottom_panel);
		mFeaturePanel = findViewById(R.id.compose_feature_panel);
		mTextEditor = (EditText) findViewById(R.id.sms_ex_edit);
		mTextEditor.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onUserInteraction();
			}

			public void afterTextChanged(Editable s) {
				mWorkingMessage.setText(s);
				updateSendButtonState();
			}
		});
		mSendButton = (Button) findViewById(R.id.compose_send_button);
		mSendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmSendMessageIfNeeded();
			}
		});
		findViewById(R.id.compose_delete_selected).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmDeleteSelected();
			}
		});
		findViewById(R.id.compose_cancel_select).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				leaveSelectionMode();
			}
		});

		mMsgListView = (MessageListView) findViewById(R.id.history);
		mMsgListAdapter = new MessageListAdapter(this, null);
		mMsgListView.setAdapter(mMsgListAdapter);
		mMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mIsCheckBoxShow) {
					mMsgListAdapter.toggleSelected(position);
					setTopPanelData();
				}
			}
		});
		mMsgListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mIsCheckBoxShow) {
					return false;
				}
				showMessageOptions(position);
				return true;
			}
		});
		mMsgListView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
					int position = mMsgListView.getSelectedItemPosition();
					MessageItem item = itemAt(position);
					if (item != null) {
						new AlertDialog.Builder(ComposeMessageActivity.this)
								.setMessage(R.string.compose_message_delete_alert)
								.setPositiveButton(R.string.delete,
										new ComposeMessageActivity$DeleteMessageListener(
												ComposeMessageActivity.this, item.mMsgId,
												item.mType, item.mLocked))
								.setNegativeButton(R.string.cancel, null).show();
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * The thread comes from the thread_id extra or a conversation uri; the "address" of a contact
	 * is resolved off the UI thread and handed back through the ConversationHandler.
	 */
	private void initConversation() {
		Intent intent = getIntent();
		long threadId = intent.getLongExtra("thread_id", 0);
		Uri data = intent.getData();
		if (threadId <= 0 && data != null && data.getLastPathSegment() != null
				&& TextUtils.isDigitsOnly(data.getLastPathSegment())) {
			threadId = Long.parseLong(data.getLastPathSegment());
		}
		if (threadId > 0) {
			mConversation = Conversation.get(this, threadId);
		} else {
			mConversation = Conversation.createNew(this);
			final String address = intent.getStringExtra("address");
			if (!TextUtils.isEmpty(address)) {
				mConversation.setRecipients(ContactList.getByNumbers(address, false, true));
				final Context context = getApplicationContext();
				new Thread(new Runnable() {
					public void run() {
						ContactList contacts = ContactList.getByNumbers(address, true, true);
						Conversation conv = Conversation.get(context, contacts);
						Message msg = mConversationHandler.obtainMessage(INIT_CONTACTS_TOKEN);
						Bundle bundle = new Bundle();
						bundle.putSerializable("contacts_key", contacts);
						bundle.putLong("thread_key", conv.getThreadId());
						msg.setData(bundle);
						msg.sendToTarget();
					}
				}, "ComposeMessageActivity.initContacts").start();
			}
		}
		newWorkingMessage(WorkingMessage.loadDraft(this, mConversation));
		if (mWorkingMessage.hasText()) {
			mTextEditor.setText(mWorkingMessage.getText());
		}
	}

	private void newWorkingMessage(WorkingMessage msg) {
		mWorkingMessage = msg;
		mWorkingMessage.setConversation(mConversation);
		mWorkingMessage.setMessageStatusListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		new Handler().post(new LoadMessageContentRunnable(this));
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!mForwardToAddContacts && mWorkingMessage != null) {
			mWorkingMessage.setText(mTextEditor.getText());
			mWorkingMessage.saveDraft();
		}
	}

	@Override
	protected void onDestroy() {
		mComposeTop.destory();
		unregisterReceiver(mProgressReceiver);
		if (mMsgListAdapter != null) {
			mMsgListAdapter.changeCursor(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("six_contacts_key", mComposeTop.getCurrentContactsCache());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mForwardToAddContacts = false;
		if (requestCode == REQUEST_CODE_ADD_CONTACTS && resultCode == RESULT_OK && data != null) {
			mIsAddContact = true;
			mComposeTop.resolveAddContacts(data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsCheckBoxShow) {
				leaveSelectionMode();
			} else {
				exitComposeMessageActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A text with no valid recipient asks first whether to drop it; otherwise the screen closes and
	 * onStop keeps the text as the thread's draft.
	 */
	private void exitComposeMessageActivity() {
		if (!mWorkingMessage.isDiscarded()) {
			mWorkingMessage.setText(mTextEditor.getText());
			if (isRecipientsEditorVisible() && mWorkingMessage.hasText()) {
				mRecipientsEditor.commit(false);
				mWorkingMessage.setWorkingRecipients(mRecipientsEditor.getNumbers());
				if (!mRecipientsEditor.hasValidRecipient(mWorkingMessage.requiresMms())) {
					new ComposeMessageActivity$DiscardDraftDialog(this).show(
							getSupportFragmentManager(), "discard_draft");
					return;
				}
			}
		}
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == PROGRESS_DIALOG) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.deleting));
			dialog.setCancelable(false);
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	void dismissDialogEx(int id) {
		try {
			dismissDialog(id);
		} catch (IllegalArgumentException e) {
			// not shown
		}
	}

	boolean isRecipientsEditorVisible() {
		return mRecipientsEditor != null && mNewMessagePanel.getVisibility() == View.VISIBLE;
	}

	void checkForTooManyRecipients() {
		if (mRecipientsEditor.getRecipientCount() > RECIPIENT_LIMIT) {
			Toast.makeText(this, getString(R.string.too_many_recipients, RECIPIENT_LIMIT),
					Toast.LENGTH_SHORT).show();
		}
	}

	void updateTitle(ContactList list) {
		if (list == null || list.isEmpty()) {
			setTitle(R.string.new_message);
		} else {
			setTitle(list.formatNames(", "));
		}
	}

	/**
	 * Send needs a text and a recipient (typed, picked, or of the thread).
	 */
	public void updateSendButtonState() {
		boolean hasRecipient;
		if (isRecipientsEditorVisible()) {
			hasRecipient = !mRecipientsEditor.isEmpty();
		} else {
			hasRecipient = !mConversation.getRecipients().isEmpty();
		}
		mSendButton.setEnabled(hasRecipient && TextUtils.getTrimmedLength(mTextEditor.getText()) > 0);
	}

	/** Reads the thread's messages into the list. */
	void loadMessageContent() {
		Uri uri = mConversation.getUri();
		if (uri == null) {
			return;
		}
		mBackgroundQueryHandler.cancelOperation(MESSAGE_LIST_QUERY_TOKEN);
		mBackgroundQueryHandler.startQuery(MESSAGE_LIST_QUERY_TOKEN, null, uri,
				MessageListAdapter.PROJECTION, null, null, null);
	}

	/** Title of the thread, or the selection count in selection mode. */
	void setTopPanelData() {
		if (mIsCheckBoxShow) {
			mTitleView.setText(getString(R.string.has_selected) + "("
					+ mMsgListAdapter.mSelected.size() + ")");
			return;
		}
		ContactList recipients = mConversation.getRecipients();
		String title = recipients.isEmpty() ? getString(R.string.new_message)
				: recipients.formatNames(", ");
		mTitleView.setText(title);
		mMsgListAdapter.mIsMessSend = recipients.size() > 1;
		updateTitle(recipients);
	}

	/**
	 * Delete thread: SmsFragment's confirmation (HAVE_LOCKED_MESSAGES_TOKEN), then
	 * DELETE_CONVERSATION_TOKEN leaves the screen.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		if (mConversation.getThreadId() > 0) {
			menu.add(0, MENU_DELETE_THREAD, 0, R.string.delete_thread);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DELETE_THREAD) {
			SmsFragment.confirmDeleteThread(mConversation.getThreadId(), mBackgroundQueryHandler);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	void updateSendFailedNotification() {
		new Thread(new SendFailedNotificationRunnable(this, mConversation.getThreadId()),
				"ComposeMessageActivity.updateSendFailedNotification").start();
	}

	public WorkingMessage getmWorkingMessage() {
		return mWorkingMessage;
	}

	public void setmRecipientsEditor(RecipientsEditor editor) {
		mRecipientsEditor = editor;
	}

	public void setmForwardToaddContacts(boolean forward) {
		mForwardToAddContacts = forward;
	}

	private void confirmSendMessageIfNeeded() {
		if (isRecipientsEditorVisible()) {
			mRecipientsEditor.commit(false);
			mWorkingMessage.setWorkingRecipients(mRecipientsEditor.getNumbers());
			final boolean mms = mWorkingMessage.requiresMms();
			if (mRecipientsEditor.hasInvalidRecipient(mms)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setTitle(R.string.has_invalid_recipient)
						.setMessage(mRecipientsEditor.formatInvalidNumbers(mms));
				if (mRecipientsEditor.hasValidRecipient(mms)) {
					builder.setPositiveButton(R.string.try_to_send,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									mRecipientsEditor.removeInvalidNumber(mms);
									sendMessage();
								}
							}).setNegativeButton(R.string.cancel,
							new ComposeMessageActivity$CancelSendingListener(this));
				} else {
					builder.setPositiveButton(R.string.try_again,
							new ComposeMessageActivity$CancelSendingListener(this))
							.setNegativeButton(R.string.discard,
									new ComposeMessageActivity$DiscardDraftListener(this));
				}
				builder.show();
				return;
			}
		}
		sendMessage();
	}

	private void sendMessage() {
		if (isRecipientsEditorVisible()) {
			mWorkingMessage.setWorkingRecipients(mRecipientsEditor.getNumbers());
		}
		mWorkingMessage.setText(mTextEditor.getText().toString());
		mWorkingMessage.send();
		mSentMessage = true;
		newWorkingMessage(WorkingMessage.createEmpty(this));
		mTextEditor.setText("");
		if (isRecipientsEditorVisible()) {
			// The message went out: the screen now shows its thread.
			mNewMessagePanel.setVisibility(View.GONE);
			mTopPanel.setVisibility(View.VISIBLE);
			findViewById(R.id.msg_ly_messages).setVisibility(View.GONE);
			mMsgListView.setVisibility(View.VISIBLE);
		}
		setTopPanelData();
	}

	/** Called on the sending thread once the messages are stored. */
	public void onMessageSent() {
		runOnUiThread(new Runnable() {
			public void run() {
				setTopPanelData();
				loadMessageContent();
			}
		});
	}

	private MessageItem itemAt(int position) {
		if (position < 0 || position >= mMsgListAdapter.getCount()) {
			return null;
		}
		Cursor c = (Cursor) mMsgListAdapter.getItem(position);
		return c == null ? null : mMsgListAdapter.getCachedMessageItem(c);
	}

	/** Copy the text, delete the message, or start selecting messages. */
	private void showMessageOptions(int position) {
		final MessageItem item = itemAt(position);
		if (item == null) {
			return;
		}
		String[] options = { getString(R.string.copy_message_text), getString(R.string.delete),
				getString(R.string.select_messages) };
		new AlertDialog.Builder(this).setItems(options, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cm.setText(item.mBody);
					break;
				case 1:
					confirmDeleteMessage(item);
					break;
				default:
					enterSelectionMode();
					break;
				}
			}
		}).show();
	}

	private void confirmDeleteMessage(MessageItem item) {
		View view = LayoutInflater.from(this).inflate(R.layout.del_con_dialog, null);
		((TextView) view.findViewById(R.id.content)).setText(R.string.compose_message_delete_alert);
		mThemeManager.applyTheme(view.findViewById(R.id.dialog_head_ly),
				getDrawable(ResourceKeys.dialogHeadBackground));
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
		ArrayList<ComposeMessageActivity$DeleteMessageObj> list = new ArrayList<ComposeMessageActivity$DeleteMessageObj>();
		ComposeMessageActivity$DeleteMessageObj obj = new ComposeMessageActivity$DeleteMessageObj();
		obj.mId = item.mMsgId;
		obj.mType = item.mType;
		obj.mLock = item.mLocked;
		list.add(obj);
		view.findViewById(R.id.sure).setOnClickListener(
				new DeleteMessagesClickListener(this, list, dialog));
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void enterSelectionMode() {
		mIsCheckBoxShow = true;
		mTopDrawableBg = mTopPanel.getBackground();
		mBottomPanel.setVisibility(View.GONE);
		mFeaturePanel.setVisibility(View.VISIBLE);
		mMsgListAdapter.notifyDataSetChanged();
		setTopPanelData();
	}

	private void leaveSelectionMode() {
		mMsgListAdapter.notifyDismissCheckBox();
		mIsCheckBoxShow = false;
		mBottomPanel.setVisibility(View.VISIBLE);
		mFeaturePanel.setVisibility(View.GONE);
		setTopPanelData();
	}

	/** Batch delete of the checked messages, confirmed by the ClearMessagesDialog. */
	private void confirmDeleteSelected() {
		ArrayList<Long> smsIds = new ArrayList<Long>();
		ArrayList<Long> mmsIds = new ArrayList<Long>();
		for (String key : mMsgListAdapter.mSelected) {
			int sep = key.indexOf(':');
			Long id = Long.valueOf(key.substring(sep + 1));
			if (key.startsWith("mms")) {
				mmsIds.add(id);
			} else {
				smsIds.add(id);
			}
		}
		if (smsIds.isEmpty() && mmsIds.isEmpty()) {
			Toast.makeText(this, R.string.no_selected_messages, Toast.LENGTH_SHORT).show();
			return;
		}
		new ComposeMessageActivity$ClearMessagesDialog(this,
				new ComposeMessageActivity$BatchDeleteMessageListener(this, smsIds, mmsIds))
				.show(getSupportFragmentManager(), "clear_messages");
	}

	@Override
	public void loadTheme() {
		mThemeManager.applyBackground(mMsgListView, getDrawable(ResourceKeys.listBg));
		mMsgListView.setDivider(null);
		if (mMsgListAdapter != null) {
			mMsgListAdapter.notifyDataSetChanged();
		}
	}

	public void changeTheme(String theme) {
		mThemeManager.setCurrentTheme(theme);
		mCurTheme = new ThemePackageSource(this, theme);
		loadTheme();
	}

	/**
	 * Keeps the working message's recipients in step with the recipients editor as the user types.
	 */
	static class RecipientsWatcher implements TextWatcher {
		final ComposeMessageActivity activity;

		RecipientsWatcher(ComposeMessageActivity activity) {
			this.activity = activity;
		}

		public void afterTextChanged(Editable s) {
			if (activity.isRecipientsEditorVisible()) {
				activity.mWorkingMessage.setWorkingRecipients(activity.mRecipientsEditor.getNumbers());
				activity.mWorkingMessage.setHasEmail(activity.mRecipientsEditor.containsEmail(), true);
				activity.checkForTooManyRecipients();
				// Scans back from the end past spaces. Only a trailing comma refreshes the title:
				// "123, " does, "123" does not, and empty text does neither.
				int i = s.length();
				for (int j = i - 1;; j--) {
					if (j < 0) {
						break;
					}
					char c = s.charAt(j);
					if (c == ' ')
						continue;
					if (c != ',')
						break;
					activity.updateTitle(activity.mConversation.getRecipients());
					break;
				}
				activity.updateSendButtonState();
				return;
			}
			Log.w("Mms/compose", "RecipientsWatcher: afterTextChanged called with invisible mRecipientsEditor");
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Each edit counts as user interaction.
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			activity.onUserInteraction();
		}
	}

	/**
	 * Follows send progress broadcasts, but only for the thread shown in this screen.
	 */
	static class ProgressStatusReceiver extends BroadcastReceiver {
		final ComposeMessageActivity activity;

		ProgressStatusReceiver(ComposeMessageActivity activity) {
			this.activity = activity;
		}

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.evrotia.android.mms.PROGRESS_STATUS".equals(action)) {
				// A missing token reads as -1.
				long threadId = intent.getLongExtra("token", -1L);
				if (threadId == activity.mConversation.getThreadId()) {
					int progress = intent.getIntExtra("progress", 0);
					// Activity.setProgress runs from 0 to 10000, so a progress of 50 becomes 5000,
					// which is half the bar.
					activity.setProgress(100 * progress);
				}
			}
		}
	}

	/**
	 * A pick that leaves exactly one recipient moves focus to the message body.
	 */
	static class RecipientPickListener implements AdapterView.OnItemClickListener {
		final ComposeMessageActivity activity;

		RecipientPickListener(ComposeMessageActivity activity) {
			this.activity = activity;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (activity.mRecipientsEditor.getRecipientCount() == 1) {
				InputMethodManager inputMethodManager = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// A null InputMethodManager counts as not fullscreen. In fullscreen mode focus is left
				// where it is.
				if ((inputMethodManager == null)
						|| (!inputMethodManager.isFullscreenMode())) {
					Log.i("inputTyler", ":initRecipientsEditor()");
					activity.mTextEditor.requestFocus();
				}
			}
		}
	}

	/**
	 * When the editor loses focus, the typed text is parsed into contacts and the title is updated.
	 * The view must be a RecipientsEditor.
	 */
	static class RecipientsFocusListener implements View.OnFocusChangeListener {
		final ComposeMessageActivity activity;

		RecipientsFocusListener(ComposeMessageActivity activity) {
			this.activity = activity;
		}

		public void onFocusChange(View view, boolean hasFocus) {
			if (!hasFocus) {
				ContactList contacts = ((RecipientsEditor) view)
						.constructContactsFromInput();
				activity.updateTitle(contacts);
			}
		}
	}

	/**
	 * Runnable that loads the message content when it is run.
	 */
	static class LoadMessageContentRunnable implements Runnable {
		final ComposeMessageActivity activity;

		LoadMessageContentRunnable(ComposeMessageActivity activity) {
			this.activity = activity;
		}

		public void run() {
			Logger.log(false, "ComposeMessageActivity",
					"loadMessageContent : run()", null);
			activity.loadMessageContent();
		}
	}

	/**
	 * Holds the thread id fixed at creation, so a later change of thread does not affect it.
	 */
	static class SendFailedNotificationRunnable implements Runnable {
		final ComposeMessageActivity activity;
		final long threadId;

		SendFailedNotificationRunnable(ComposeMessageActivity activity,
				long threadId) {
			this.activity = activity;
			this.threadId = threadId;
		}

		public void run() {
			MessagingNotification.updateSendFailedNotificationForThread(activity,
					threadId);
		}
	}

	static class DeleteMessagesClickListener implements View.OnClickListener {
		final ComposeMessageActivity activity;
		final ArrayList deleteList;
		final AlertDialog alertDialog;

		DeleteMessagesClickListener(ComposeMessageActivity activity,
				ArrayList deleteList, AlertDialog alertDialog) {
			this.activity = activity;
			this.deleteList = deleteList;
			this.alertDialog = alertDialog;
		}

		public void onClick(View v) {
			// Every entry must be a DeleteMessageObj or the cast fails. Token 9700 matches the branch
			// in BackgroundQueryHandler.onDeleteComplete.
			Iterator iterator = deleteList.iterator();
			while (iterator.hasNext()) {
				ComposeMessageActivity$DeleteMessageObj obj = (ComposeMessageActivity$DeleteMessageObj) iterator
						.next();
				activity.mBackgroundQueryHandler.deleteSmS(obj.mId,
						obj.mType, 9700, obj.mLock);
			}
			ToastUtil.show(activity, "删除成功");
			alertDialog.dismiss();
			activity.mMsgListAdapter.notifyDismissCheckBox();
			// Runs after the deletes are only issued, so the toast and the reset of the selection UI
			// do not wait for any delete to finish. An empty list still shows the toast.
			activity.mIsCheckBoxShow = false;
			activity.mBottomPanel.setVisibility(View.VISIBLE);
			activity.mFeaturePanel.setVisibility(View.GONE);
			activity.setTopPanelData();
		}
	}
}
