/*
 * Looks up telephony records through the messaging content providers and assembles incoming SMS
 * text. A recipient address resolves to a thread id, and a thread id plus a timestamp and a body,
 * or the unread flag, narrows a conversation to the newest matching message id. A separate method
 * reads the largest inbox SMS id. Each lookup returns -1 when its inputs are rejected or no row
 * matches, and closes its cursor before returning. All methods except the inbox-id lookup are
 * static synchronized, so they share the class lock and never run at the same time.
 */
package com.evrotia.android.mms.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.telephony.SmsMessage;
import android.util.Log;

import com.evrotia.android.provider.Telephony.Mms;
import com.evrotia.android.provider.Telephony.MmsSms;
import com.evrotia.android.provider.Telephony.Sms;
import com.evrotia.google.android.mms.util.SqliteWrapper;

public class SmsMmsCommonOperateUtil 
{
	
	public final static String TAG = "SmsMmsCommonOperateUtil";
	
	/** 短信 */
	public static final int MESSAGE_TYPE_SMS = 0;
	
	/** 彩信 */
	public static final int MESSAGE_TYPE_MMS = 1;
	
	public static final int MESSAGE_TYPE_MESSAGE = 2;
	
	private static final String s_THREAD_RECIPIENT_QUERY = "recipient";
	
	private static final String s_UNREAD_CONDITION = "read=0";
	
	/**
	 * Returns the _id of the first row from the thread-id URI, or -1 if context or address is null
	 * or no row comes back.
	 */
	public static synchronized long findThreadIdFromAddress(Context context, String address) {
		long threadId = -1;
		Log.d("KEVIN", "SmsMmsCommonOperator : findThreadIdFromAddress , address = " + address);
        if (context != null && address != null) {
            Uri.Builder uriBuilder = MmsSms.CONTENT_THREAD_ID_URI.buildUpon();

            // For an email address only its addr-spec goes into the recipient query parameter.
            if (Mms.isEmailAddress(address)) {
            	uriBuilder.appendQueryParameter(s_THREAD_RECIPIENT_QUERY, Mms.extractAddrSpec(address));
            } else {
            	uriBuilder.appendQueryParameter(s_THREAD_RECIPIENT_QUERY, address);
            }

            Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(), uriBuilder.build(), new String[] { "_id" }, null, null, null);
            if (cursor != null) {
                try {
                    if ((cursor.moveToFirst())) {
                        threadId = cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        
        return threadId;
	}
	
	public static synchronized long findMessageId(Context context, long threadId, long date ,String messageBody ,int messageType){
		if (context == null){
			return -1;
		}
		long messageId = -1;
		// The escaped body is wrapped in single quotes with inner quotes doubled, so "hello"
		// becomes 'hello', seven characters.
		messageBody = DatabaseUtils.sqlEscapeString(messageBody);
		String[] PROJECTION = new String[] { "_id", "date",
				"thread_id", "body" };
		if (threadId > 0)
		{ 
			String selection;
			String date_oper = null;
			// MMS dates are stored in seconds
			if (MESSAGE_TYPE_MMS == messageType)
			{
				// The timestamp comes in milliseconds, so for MMS it is divided down to seconds,
				// e.g. 5000 becomes 5.
				date_oper = " and date < " + date / 1000;
			} else {
				date_oper = " and date < " + date;
			}
			Cursor cursor = null;
			// 设置最大查询次数，只在查询出错时重试
			for (int i = 0; i < 3; i++)
			{
				try {
					if(i == 0){
						selection = "body =" + messageBody;
					}else {
						// Later attempts match a shrinking prefix of the escaped text, which keeps
						// the opening quote; for 'hello' attempt 1 takes 7/2=3 characters giving
						// 'he%', and attempt 2 takes 7/3=2 giving 'h%'.
						selection = "body like " + messageBody.substring(0, messageBody.length()/(i+1));
						selection = selection + "%'";
					}
					selection += date_oper;
					Uri uri = null;
					uri = ContentUris.withAppendedId(
							MmsSms.CONTENT_CONVERSATIONS_URI, threadId);
					
					cursor = SqliteWrapper.query(context,
							context.getContentResolver(),
							uri,
							PROJECTION, selection, null,
							"date DESC");
					// A later attempt runs only when the query threw, because a query that
					// returns, even with no rows, ends the loop here.
					break;
				}
				catch (Exception e) 
				{
					Log.e(TAG, "findMessageId error");
					continue;
				}
			}
			if (cursor != null)
			{
				try
				{
					// Rows are sorted by date descending, so the first row is the newest match
					// older than the given date.
					if ((cursor.moveToFirst()))
					{
						messageId = cursor.getLong(0);
					}
				}
				finally
				{
					cursor.close();
				}
			}
				
		}
		
		return messageId;
	}
	
	/**
	 * 查询MMS 的未读短信 	<br>
	 * @param context
	 * @param threadId
	 * @param timestamp
	 * @return
	 */
	public static synchronized long findUnReadMmsMessageId(Context context ,long threadId, long timestamp)
	{
		long messageId = -1;
		
		// Unlike findMessageId, a thread id of 0 is accepted here.
		if (threadId >= 0L)
		{
			ContentResolver contentResolver = context.getContentResolver();
			String[] projection = new String[] { "_id", "thread_id",
					"date", "sub", "sub_cs" };
			final String date_oper = " and date < " + timestamp / 1000;
			String selection = s_UNREAD_CONDITION + date_oper;
			Uri uri = null;
			uri = ContentUris.withAppendedId(
					MmsSms.CONTENT_CONVERSATIONS_URI, threadId);

			Cursor cursor = null;
			try {
				cursor = SqliteWrapper.query(context, contentResolver, uri, projection,
						selection, null, "date DESC");
			
				// A failed query is logged and leaves the result at -1.
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						messageId = cursor.getLong(0);
					}
				}
			} catch (Exception e) {
				Log.w(TAG, "SmsMmsMessage getMmsDetails:" + e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		return messageId;
	}
	
	/**
	 * 功能简述:获取当前接收短信内容
	 */
	public static synchronized String getSmsMessageBody(SmsMessage[] msg){
		if (msg == null) {
			return null;
		}
		String Body = "";
		SmsMessage sms = msg[0];
		try {
			// A single part, or a replace-type message, uses the first part's display body;
			// otherwise the parts' bodies are joined in array order.
			if ((msg.length == 1) || sms.isReplace()) {
				Body = sms.getDisplayMessageBody();
			} else {
				StringBuilder bodyText = new StringBuilder();
				for (int i = 0; i < msg.length; i++) {
					bodyText.append(msg[i].getMessageBody());
				}
				Body = bodyText.toString();
			}
		} catch (Exception e) {
			// On an exception the method returns whatever body was set before the failure, at
			// least the empty string.
			Loger.v(TAG, "SmsMmsMessage<init> exception: " + e.toString());
		}

		return Body;
	}
	  
	/**
	 * <br>功能简述: 找到短信数据库最近收到的短信id，收到短信可以立即拿到
	 * @return
	 */
	public static long findBiggestMsgId(Context context) {
		Cursor cursor = null;
		long newSmsId = -1;
		try {
			// Appending "limit 1" to the descending sort order returns just the largest inbox _id,
			// or -1 when the inbox is empty or the query fails.
			cursor = SqliteWrapper.query(context, context.getContentResolver(), Sms.Inbox.CONTENT_URI, new String[]{"_id"}, null,
					null, "_id desc limit 1");
			if (null != cursor && cursor.moveToFirst()) {
				newSmsId = cursor.getLong(0);
			}
		} catch (Exception e) {
			Loger.e(TAG, "findBiggestMsgId err" + e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}

		return newSmsId;
	}
	
}
