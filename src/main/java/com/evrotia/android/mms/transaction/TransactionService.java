package com.evrotia.android.mms.transaction;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.evrotia.android.mms.MmsConfig;
import com.evrotia.android.mms.util.DownloadManager;
import com.evrotia.android.provider.Telephony.Mms;
import com.evrotia.google.android.mms.pdu.NotificationInd;
import com.evrotia.google.android.mms.pdu.PduPersister;
import com.evrotia.google.android.mms.util.SqliteWrapper;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.RetrieveConf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Downloads MMS from the MMS centre. Started with extras "uri" (the MMS notification in
 * content://mms) and "type": 0 = a notification just arrived (downloaded only when automatic
 * retrieval is on), 1 = download now. The message is fetched from the notification's content
 * location (through the MMS proxy of MmsConfig when one is set), stored in the MMS inbox in place
 * of the notification, and the compose screen of the thread follows the progress through the
 * PROGRESS_STATUS broadcast.
 */
public class TransactionService extends Service {

	public static final String EXTRA_URI = "uri";
	public static final String EXTRA_TYPE = "type";
	public static final int NOTIFICATION_TRANSACTION = 0;
	public static final int RETRIEVE_TRANSACTION = 1;

	public static final String PROGRESS_STATUS_ACTION = "com.evrotia.android.mms.PROGRESS_STATUS";

	private HandlerThread mThread;
	private ServiceHandler mServiceHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		mThread = new HandlerThread("TransactionService");
		mThread.start();
		mServiceHandler = new ServiceHandler(mThread.getLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || intent.getStringExtra(EXTRA_URI) == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		Message msg = mServiceHandler.obtainMessage(intent.getIntExtra(EXTRA_TYPE,
				RETRIEVE_TRANSACTION), startId, 0, Uri.parse(intent.getStringExtra(EXTRA_URI)));
		mServiceHandler.sendMessage(msg);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mThread.quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private final class ServiceHandler extends Handler {
		ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Uri uri = (Uri) msg.obj;
			if (msg.what == NOTIFICATION_TRANSACTION && !DownloadManager.getInstance().isAuto()) {
				// Left for the download button of the message list.
				DownloadManager.getInstance().markState(uri, DownloadManager.STATE_UNSTARTED);
				MessagingNotification.blockingUpdateNewMessageIndicator(TransactionService.this,
						true, false);
			} else {
				retrieve(TransactionService.this, uri);
			}
			stopSelf(msg.arg1);
		}
	}

	/**
	 * Downloads the MMS of the notification at uri; false when it could not be had.
	 */
	static boolean retrieve(Context context, Uri uri) {
		DownloadManager downloadManager = DownloadManager.getInstance();
		long threadId = getThreadId(context, uri);
		NotificationInd ind;
		try {
			downloadManager.markState(uri, DownloadManager.STATE_DOWNLOADING);
			ind = (NotificationInd) PduPersister.getPduPersister(context).load(uri);
		} catch (Exception e) {
			// Expired (and deleted by markState) or unreadable.
			sendProgress(context, threadId, 100);
			return false;
		}
		sendProgress(context, threadId, 0);
		try {
			byte[] pdu = httpGet(context, new String(ind.getContentLocation()), threadId);
			GenericPdu retrieved = new PduParser(pdu, true).parse();
			if (!(retrieved instanceof RetrieveConf)) {
				throw new IOException("Not an m-retrieve.conf");
			}
			Uri msgUri = com.google.android.mms.pdu.PduPersister.getPduPersister(context).persist(
					retrieved, Mms.Inbox.CONTENT_URI, true, false, null);
			ContentValues values = new ContentValues(2);
			values.put("date", System.currentTimeMillis() / 1000L);
			values.put("read", 0);
			SqliteWrapper.update(context, context.getContentResolver(), msgUri, values, null, null);
			SqliteWrapper.delete(context, context.getContentResolver(), uri, null, null);
			sendProgress(context, threadId, 100);
			MessagingNotification.blockingUpdateNewMessageIndicator(context, true, false);
			return true;
		} catch (Exception e) {
			android.util.Log.w("TransactionService", "MMS download failed: " + uri, e);
			downloadManager.markState(uri, DownloadManager.STATE_TRANSIENT_FAILURE);
			sendProgress(context, threadId, 100);
			return false;
		}
	}

	private static long getThreadId(Context context, Uri uri) {
		Cursor c = SqliteWrapper.query(context, context.getContentResolver(), uri,
				new String[] { "thread_id" }, null, null, null);
		if (c == null) {
			return -1;
		}
		try {
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}

	private static byte[] httpGet(Context context, String url, long threadId) throws IOException {
		String proxyHost = MmsConfig.getMmsProxy();
		HttpURLConnection conn;
		if (proxyHost != null) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost,
					MmsConfig.getMmsProxyPort()));
			conn = (HttpURLConnection) new URL(url).openConnection(proxy);
		} else {
			conn = (HttpURLConnection) new URL(url).openConnection();
		}
		conn.setConnectTimeout(MmsConfig.getHttpSocketTimeout());
		conn.setReadTimeout(MmsConfig.getHttpSocketTimeout());
		conn.setRequestProperty("Accept", "*/*, application/vnd.wap.mms-message, application/vnd.wap.sic");
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				if (length > 0) {
					sendProgress(context, threadId, (int) (out.size() * 100L / length));
				}
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * progress 0..100 of the download for the compose screen of threadId.
	 */
	static void sendProgress(Context context, long threadId, int progress) {
		Intent intent = new Intent(PROGRESS_STATUS_ACTION);
		intent.putExtra("token", threadId);
		intent.putExtra("progress", progress);
		context.sendBroadcast(intent);
	}
}
