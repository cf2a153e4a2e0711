package com.evrotia.android.mms.ui;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;

import com.evrotia.android.mms.data.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * One row of the message list: an SMS or an MMS of the conversation, read from a row of the
 * MessageListAdapter.PROJECTION cursor.
 */
public class MessageItem {

	public interface OnMessageContentChangedListener {
		void onMessageContentChanged(MessageItem item);
	}

	public enum DeliveryStatus {
		NONE, INFO, FAILED, PENDING, RECEIVED
	}

	final Context mContext;
	/** "sms" or "mms". */
	final String mType;
	final long mMsgId;
	/** MMS message type (130 = notification indication); 0 for an SMS. */
	int mMessageType;
	/** 1 inbox, 2 sent, 3 draft, 4 outbox, 5 failed, 6 queued. */
	int mBoxId;
	boolean mLocked;
	String mAddress;
	String mContact;
	String mBody;
	String mSubject;
	String mTimestamp;
	long mDate;
	int mMessageSize;
	int mErrorType;
	String mTextContentType;
	Pattern mHighlight;
	Uri mMessageUri;
	/** Parts of an MMS as (content type, part uri); null while not loaded. */
	List<Pair<String, Uri>> mSlideshow;
	/** 0 text only, 1 image, 2 video, 3 audio, 4 slideshow (several media parts). */
	int mAttachmentType;
	DeliveryStatus mDeliveryStatus = DeliveryStatus.NONE;
	private boolean mStale;
	private OnMessageContentChangedListener mListener;

	MessageItem(Context context, String type, Cursor cursor, Pattern highlight) {
		mContext = context;
		mType = type;
		mMsgId = cursor.getLong(MessageListAdapter.COLUMN_ID);
		mHighlight = highlight;
		if ("sms".equals(type)) {
			mMessageUri = ContentUris.withAppendedId(Uri.parse("content://sms"), mMsgId);
			mBoxId = cursor.getInt(MessageListAdapter.COLUMN_SMS_TYPE);
			mAddress = cursor.getString(MessageListAdapter.COLUMN_SMS_ADDRESS);
			mBody = cursor.getString(MessageListAdapter.COLUMN_SMS_BODY);
			mDate = cursor.getLong(MessageListAdapter.COLUMN_SMS_DATE);
			int status = cursor.isNull(MessageListAdapter.COLUMN_SMS_STATUS) ? -1
					: cursor.getInt(MessageListAdapter.COLUMN_SMS_STATUS);
			if (status == -1) {
				mDeliveryStatus = DeliveryStatus.NONE;
			} else if (status >= 64) {
				mDeliveryStatus = DeliveryStatus.FAILED;
			} else if (status >= 32) {
				mDeliveryStatus = DeliveryStatus.PENDING;
			} else {
				mDeliveryStatus = DeliveryStatus.RECEIVED;
			}
			mLocked = cursor.getInt(MessageListAdapter.COLUMN_SMS_LOCKED) != 0;
		} else {
			mMessageUri = ContentUris.withAppendedId(Uri.parse("content://mms"), mMsgId);
			mMessageType = cursor.getInt(MessageListAdapter.COLUMN_MMS_MESSAGE_TYPE);
			mBoxId = cursor.getInt(MessageListAdapter.COLUMN_MMS_MESSAGE_BOX);
			mSubject = cursor.getString(MessageListAdapter.COLUMN_MMS_SUBJECT);
			// MMS dates are stored in seconds.
			mDate = cursor.getLong(MessageListAdapter.COLUMN_SMS_DATE) * 1000L;
			mMessageSize = cursor.getInt(MessageListAdapter.COLUMN_MMS_SIZE);
			mErrorType = cursor.getInt(MessageListAdapter.COLUMN_MMS_ERROR_TYPE);
			mLocked = cursor.getInt(MessageListAdapter.COLUMN_SMS_LOCKED) != 0;
			mAddress = loadMmsAddress(mContext, mMsgId, mBoxId);
			if (mMessageType != 130) {
				mStale = true;
				loadParts();
			}
		}
		mContact = TextUtils.isEmpty(mAddress) ? mAddress : Contact.get(mAddress, false).getName();
		mTimestamp = DateUtils.formatDateTime(context, mDate, DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
	}

	/** The sender of an incoming MMS (box 1), the first recipient of an outgoing one. */
	public static String loadMmsAddress(Context context, long msgId, int boxId) {
		String addrType = boxId == 1 ? "137" : "151";
		Cursor c = null;
		try {
			c = context.getContentResolver().query(
					Uri.parse("content://mms/" + msgId + "/addr"), new String[] { "address" },
					"type=?", new String[] { addrType }, null);
			if (c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} catch (RuntimeException e) {
			// no address table
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/** Reads the parts of the MMS: its text becomes the body, the media parts the slideshow. */
	private void loadParts() {
		ArrayList<Pair<String, Uri>> parts = new ArrayList<Pair<String, Uri>>();
		int images = 0, videos = 0, audios = 0;
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(
					Uri.parse("content://mms/" + mMsgId + "/part"),
					new String[] { "_id", "ct", "text" }, null, null, null);
			while (c != null && c.moveToNext()) {
				String ct = c.getString(1);
				if (ct == null || "application/smil".equals(ct)) {
					continue;
				}
				if (ct.startsWith("text/")) {
					if (mBody == null) {
						mBody = c.getString(2);
						mTextContentType = ct;
					}
					continue;
				}
				Uri partUri = Uri.parse("content://mms/part/" + c.getLong(0));
				parts.add(new Pair<String, Uri>(ct, partUri));
				if (ct.startsWith("image/")) {
					images++;
				} else if (ct.startsWith("video/")) {
					videos++;
				} else if (ct.startsWith("audio/")) {
					audios++;
				}
			}
		} catch (RuntimeException e) {
			// parts unreadable: the item stays stale
			return;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		int media = images + videos + audios;
		if (media > 1) {
			mAttachmentType = 4;
		} else if (images == 1) {
			mAttachmentType = 1;
		} else if (videos == 1) {
			mAttachmentType = 2;
		} else if (audios == 1) {
			mAttachmentType = 3;
		}
		mSlideshow = parts;
		mStale = false;
		if (mListener != null) {
			mListener.onMessageContentChanged(this);
		}
	}

	public boolean isSms() {
		return "sms".equals(mType);
	}

	public boolean getStale() {
		return mStale;
	}

	/** Outgoing and neither sent nor failed yet. */
	public boolean isSending() {
		return !isFailedMessage() && (mBoxId == 4 || mBoxId == 6);
	}

	public boolean isFailedMessage() {
		if (isSms()) {
			return mBoxId == 5;
		}
		// MMS permanent errors start at 10.
		return mErrorType >= 10;
	}

	public void addOnMessageContentChangedListener(OnMessageContentChangedListener l) {
		mListener = l;
	}

	public void removeOnMessageContentChangedListener() {
		mListener = null;
	}
}
