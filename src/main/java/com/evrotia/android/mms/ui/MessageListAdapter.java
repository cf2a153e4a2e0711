package com.evrotia.android.mms.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.evrotia.gopim.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Pattern;

/**
 * The messages of one conversation (content://mms-sms/conversations/ID), one MessageListItem
 * bubble each. In selection mode (ComposeMessageActivity.mIsCheckBoxShow) each row shows a check
 * box.
 */
public class MessageListAdapter extends CursorAdapter {

	/** Column 1 is the message id (the compose screen selects rows by it). */
	static final String[] PROJECTION = { "transport_type", "_id", "thread_id", "address", "body",
			"date", "read", "type", "status", "locked", "error_code", "sub", "sub_cs", "m_type",
			"msg_box", "m_size", "err_type" };
	static final int COLUMN_MSG_TYPE = 0;
	static final int COLUMN_ID = 1;
	static final int COLUMN_THREAD_ID = 2;
	static final int COLUMN_SMS_ADDRESS = 3;
	static final int COLUMN_SMS_BODY = 4;
	static final int COLUMN_SMS_DATE = 5;
	static final int COLUMN_SMS_READ = 6;
	static final int COLUMN_SMS_TYPE = 7;
	static final int COLUMN_SMS_STATUS = 8;
	static final int COLUMN_SMS_LOCKED = 9;
	static final int COLUMN_SMS_ERROR_CODE = 10;
	static final int COLUMN_MMS_SUBJECT = 11;
	static final int COLUMN_MMS_SUBJECT_CHARSET = 12;
	static final int COLUMN_MMS_MESSAGE_TYPE = 13;
	static final int COLUMN_MMS_MESSAGE_BOX = 14;
	static final int COLUMN_MMS_SIZE = 15;
	static final int COLUMN_MMS_ERROR_TYPE = 16;

	/** Contact pictures of the rows (none are drawn in the bubbles). */
	static class AvatarCache {
	}

	static class ViewHolder {
		TextView mMeMessageContent;
		TextView mMeMessageDate;
		TextView mHeMessageContent;
		TextView mHeMessageDate;
		View mFailIcon;
		View mMeLayout;
		View mHeLayout;
		CheckBox mCheckBox;
	}

	private final ComposeMessageActivity mActivity;
	private final LayoutInflater mInflater;
	private final AvatarCache mAvatarCache = new AvatarCache();
	private final HashMap<String, MessageItem> mItemCache = new HashMap<String, MessageItem>();
	/** Selected rows as "sms:ID" / "mms:ID". */
	final HashSet<String> mSelected = new HashSet<String>();
	private Handler mMsgListItemHandler;
	private Pattern mHighlight;
	boolean mIsMessSend;

	public MessageListAdapter(ComposeMessageActivity activity, Cursor c) {
		super(activity, c, false);
		mActivity = activity;
		// The rows theme themselves with the activity, so they are inflated with it.
		mInflater = LayoutInflater.from(activity);
	}

	void setMsgListItemHandler(Handler handler) {
		mMsgListItemHandler = handler;
	}

	static String key(String type, long id) {
		return type + ":" + id;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		mItemCache.clear();
		super.changeCursor(cursor);
	}

	@Override
	protected void onContentChanged() {
		if (getCursor() != null && !getCursor().isClosed()) {
			mItemCache.clear();
			mActivity.loadMessageContent();
		}
	}

	/** The message of the cursor's current row. */
	MessageItem getCachedMessageItem(Cursor c) {
		String type = c.getString(COLUMN_MSG_TYPE);
		long id = c.getLong(COLUMN_ID);
		String k = key(type, id);
		MessageItem item = mItemCache.get(k);
		if (item == null) {
			item = new MessageItem(mActivity, type, c, mHighlight);
			mItemCache.put(k, item);
		}
		return item;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.message_list_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.mMeMessageContent = (TextView) view.findViewById(R.id.meMssageContentTextView);
		holder.mMeMessageDate = (TextView) view.findViewById(R.id.meMssageDate);
		holder.mHeMessageContent = (TextView) view.findViewById(R.id.heMessageContentTextView);
		holder.mHeMessageDate = (TextView) view.findViewById(R.id.heMessageDate);
		holder.mFailIcon = view.findViewById(R.id.message_fail_icon);
		holder.mMeLayout = view.findViewById(R.id.me_message_layout);
		holder.mHeLayout = view.findViewById(R.id.he_message_layout);
		holder.mCheckBox = (CheckBox) view.findViewById(R.id.message_checkbox);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		MessageItem item = getCachedMessageItem(cursor);
		ViewHolder holder = (ViewHolder) view.getTag();
		boolean incoming = item.mBoxId == 1;
		// A draft (box 3) is shown in the text editor, not as a bubble.
		boolean draft = item.mBoxId == 3;
		holder.mHeLayout.setVisibility(incoming ? View.VISIBLE : View.GONE);
		holder.mMeLayout.setVisibility(incoming || draft ? View.GONE : View.VISIBLE);
		holder.mCheckBox.setVisibility(mActivity.mIsCheckBoxShow ? View.VISIBLE : View.GONE);
		holder.mCheckBox.setChecked(mSelected.contains(key(item.mType, item.mMsgId)));
		MessageListItem mli = (MessageListItem) view;
		// An MMS notification writes its size and date into the holder of the row itself.
		mli.bind(mAvatarCache, item, view, mIsMessSend);
		mli.setMsgListItemHandler(mMsgListItemHandler);
	}

	/** Flips the selection of the row at position (selection mode). */
	void toggleSelected(int position) {
		Cursor c = (Cursor) getItem(position);
		if (c == null) {
			return;
		}
		String k = key(c.getString(COLUMN_MSG_TYPE), c.getLong(COLUMN_ID));
		if (!mSelected.remove(k)) {
			mSelected.add(k);
		}
		notifyDataSetChanged();
	}

	/** Leaves selection mode: no row is selected and the check boxes go away. */
	public void notifyDismissCheckBox() {
		mSelected.clear();
		notifyDataSetChanged();
	}
}
