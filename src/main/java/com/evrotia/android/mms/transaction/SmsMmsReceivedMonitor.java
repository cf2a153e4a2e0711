/*
 * Watches the system SMS store for changes and refreshes the new-message notification when a
 * change brings in inbox messages dated close to the current time. init records the largest
 * existing SMS id and registers a content observer that runs on a background HandlerThread. Each
 * change that happens outside airplane mode posts an empty message to DealHandler. DealHandler
 * queries inbox rows above the stored id and moves the shared sMaxSmsMessageId forward under the
 * class lock. Monitoring is only switched on when at least one package from CHECK_PACKAGES is
 * installed, and that is decided once when the class loads.
 */
package com.evrotia.android.mms.transaction;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;

import com.jb.gosms.modules.packages.PackageUtils;
import com.evrotia.android.mms.util.SmsMmsCommonOperateUtil;
import com.evrotia.android.provider.Telephony.Sms;
import com.evrotia.google.android.mms.util.SqliteWrapper;
import com.evrotia.gopim.main.GOPimApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 监控系统短信数据库的变化，有新收到的短信时更新新消息通知
 *
 */
public class SmsMmsReceivedMonitor {

	private static final String SMS_RECEIVED_MONITOR_THREAD_NAME = "gopim_sms_contentobserver_handler_thread";

	/**
	 * Window in milliseconds: a message counts as newly received only when its date lies within
	 * 2000 ms of the handling time, on either side.
	 */
	private static final long MAX_DELAY_TIME = 2000;

	private static boolean sIsMonitorOn = false;
	/**
	 * Largest SMS id already handled; it starts at -1 and is lowered to the store's largest id
	 * whenever that id is not above it.
	 */
	static Long sMaxSmsMessageId = null;
	private static ContentObserver sSmsContentObserver = null;

	private static HandlerThread sHandlerThread;
	private static Handler sHandler;

	private static boolean sNeedMonitor = false;

	private static final String[] CHECK_PACKAGES = {"com.snda.youni",
		"com.gexin.im", "com.jb.gosms", "com.chinamobile.icontacts.im"};

	static {
		initNeedMonitor();
		sMaxSmsMessageId = Long.valueOf(-1);
		sIsMonitorOn = false;
	}

	private static void initNeedMonitor() {
		// The loop stops at the first installed package; if none is found, sNeedMonitor stays
		// false and turnOnMonitor returns at once.
		for (String packageName : CHECK_PACKAGES) {
			if (PackageUtils.isAppPackageInstalled(packageName)) {
				sNeedMonitor = true;
				break;
			}
		}
	}

	/**
	 * Takes the current largest id as the baseline, so messages already stored before monitoring
	 * starts never trigger a notification.
	 */
	public static synchronized void init(Context context) {
		synchronized (sMaxSmsMessageId) {
			sMaxSmsMessageId = SmsMmsCommonOperateUtil.findBiggestMsgId(context);
			turnOnMonitor();
		}
	}

	public static synchronized void turnOnMonitor() {
		if (!sNeedMonitor) {
			return;
		}
		// The thread, handler and observer are created together only when no live thread exists,
		// so repeated calls reuse the same observer.
		if (sHandlerThread == null || !sHandlerThread.isAlive()) {
			sHandlerThread = new HandlerThread(SMS_RECEIVED_MONITOR_THREAD_NAME,
					Process.THREAD_PRIORITY_BACKGROUND);
			sHandlerThread.start();
			sHandler = new DealHandler(sHandlerThread.getLooper());
			sSmsContentObserver = new SmsContentObserver(sHandler);
		}
		try {
			GOPimApp.getInstances().getContentResolver().registerContentObserver(
					Sms.CONTENT_URI, true, sSmsContentObserver);
			sIsMonitorOn = true;
		} catch (Throwable t) {
			//无法注册短信变化的观察者,也就无法监控短信数据库变化了
		}
		
		
	}

	/**
	 * Only unregisters the observer; the handler thread keeps running, and a later turnOnMonitor
	 * registers the same observer again.
	 */
	public static synchronized void trunOffMonitor(){
		if(sSmsContentObserver != null){
			try{
				GOPimApp.getInstances().getContentResolver().unregisterContentObserver(sSmsContentObserver);
				sIsMonitorOn = false;
			} catch (Exception e) {
				//只需捕获异常
			}
		}
	}

	public static synchronized boolean isMonitorOn() {
		return sIsMonitorOn;
	}

	/**
	 * Only ever raises the stored id; a smaller or equal id is ignored.
	 */
	public static synchronized void setMaxSmsMessageId(long id) {
		if (id > sMaxSmsMessageId) {
			sMaxSmsMessageId = id;
		}
	}

	public static synchronized long getMaxSmsMessageId() {
		return sMaxSmsMessageId;
	}

	static List getMessageNeededDeal(long lastMessageId) {
		List msgNeedDis = null;
		Cursor cursor = null;
		try {
			// Example: with lastMessageId 100 and a largest sms id of 130, only type-1 rows with
			// ids from 110 to 130 match, so at most the newest 21 ids are checked.
			final String msgListQuery = "type = ? AND _id > ? AND _id >= ((select max(_id) from sms) - 20)";
			String[] msgListQueryArgs = new String[] {
					"1", String.valueOf(lastMessageId) };
			cursor = SqliteWrapper.query(GOPimApp.getInstances(), GOPimApp.getInstances()
					.getContentResolver(), Sms.Inbox.CONTENT_URI,
					new String[] { "_id", "thread_id",
							"date", "body",
							"read", "address" }, msgListQuery,
					msgListQueryArgs, "date asc");
			// When no rows match, the method returns null rather than an empty list.
			if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
				msgNeedDis = new ArrayList();
				do {
					SmsMessage sms = new SmsMessage();
					sms.mMessageId = cursor.getLong(0);
					sms.mThreadId = cursor.getLong(1);
					sms.mDate = cursor.getLong(2);
					sms.mBody = cursor.getString(3);
					sms.mRead = cursor.getInt(4);
					sms.mAddress = cursor.getString(5);
					msgNeedDis.add(sms);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			// 查询失败时返回已读取的结果
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return msgNeedDis;
	}

	private static class DealHandler extends Handler {

		public DealHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			handlerSmsReceived(msg);
		}

		private void handlerSmsReceived(Message msg) {
			long curTime = Calendar.getInstance().getTimeInMillis();
			long preMaxMessageId = 0;
			synchronized (SmsMmsReceivedMonitor.class) {
				long newestMsgId = SmsMmsCommonOperateUtil.findBiggestMsgId(GOPimApp.getInstances());
				// Nothing is new when the stored id is at or above the largest id; for example,
				// stored 50 and largest 45 after a deletion resets it to 45. A lookup result of -1
				// skips this check.
				if (newestMsgId != -1 && sMaxSmsMessageId >= newestMsgId) {
					sMaxSmsMessageId = newestMsgId;
					return;
				}
				preMaxMessageId = sMaxSmsMessageId;
			}
			List msgNeedDis = getMessageNeededDeal(preMaxMessageId);
			if ( msgNeedDis != null ) {
				for (SmsMessage sms : (List<SmsMessage>) msgNeedDis) {
					// Example: curTime 10000 and date 8500 differ by 1500 and count as new; a date
					// of 7000 differs by 3000 and is skipped.
					if (Math.abs(curTime - (sms.mDate) ) <= MAX_DELAY_TIME) {
						// 短信时间与当前时间接近，视为新收到的短信，更新新消息通知
						long msgId = sms.mMessageId;
						synchronized (SmsMmsReceivedMonitor.class) {
							// This is checked again under the lock, so each message id triggers at
							// most one notification even when changes are handled close together.
							if (msgId > sMaxSmsMessageId) {
								sMaxSmsMessageId = msgId;
							} else {
								continue;
							}
						}
						MessagingNotification.blockingUpdateNewMessageIndicator(
								GOPimApp.getInstances(), true, false);
					}
				}
			}
		}
	}

	private static class SmsContentObserver extends ContentObserver {
		private Handler mHandler;

		public SmsContentObserver(Handler handler) {
			super(handler);
			this.mHandler = handler;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			String airplaneMode = Settings.System.getString(GOPimApp.getInstances().getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON);
			if ("1".equals(airplaneMode)) {
				return;
			}
			if (mHandler != null) {
				// The message carries no data, because the handler reads the provider again each
				// time it runs.
				Message msg = mHandler.obtainMessage();
				mHandler.sendMessage(msg);
			}
		}
	}

	private static class SmsMessage {
		long mDate;
		int mRead;
		String mBody;
		String mAddress;
		long mMessageId;
		long mThreadId;
	}
}
