/*
 * Queues query, insert, update and delete requests on one background thread shared by every
 * instance, and delivers each outcome to overridable callbacks on the thread that built the
 * instance. Each start method packs its arguments into a QueryArgs, puts the caller's token in
 * what and an operation code in arg1, and posts it to the worker handler. The worker runs the call
 * and posts the same QueryArgs back here, and handleMessage routes it by arg1 to the matching
 * completion method.
 */
package com.evrotia.gopim.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.evrotia.android.provider.Telephony;

import java.lang.ref.WeakReference;

public class AdvancedAsyncQueryHandler extends Handler {

	private static final String TAG = "AsyncQuery";
	/**
	 * These codes travel in arg1 to the worker and back, and the worker switches on the same
	 * literal values, so both sides must change together.
	 */
	private static final int EVENT_ARG_QUERY = 1;
	private static final int EVENT_ARG_INSERT = 2;
	private static final int EVENT_ARG_UPDATE = 3;
	private static final int EVENT_ARG_DELETE = 4;

	private Handler mWorkerThreadHandler;

	/**
	 * Static, so the first instance starts the thread and every later one reuses its looper;
	 * nothing here ever quits it.
	 */
	private static Looper sLooper = null;

	final WeakReference mResolver;

	/**
	 * The no-argument Handler constructor binds this object to the calling thread's looper, so
	 * construct it on a thread that has one; the callbacks then arrive on that thread.
	 */
	public AdvancedAsyncQueryHandler(ContentResolver cr) {
		mResolver = new WeakReference(cr);
		synchronized (AsyncQueryHandler.class) {
			if (sLooper == null) {
				HandlerThread thread = new HandlerThread(
						"AdvancedAsyncQueryHandler");
				thread.start();
				sLooper = thread.getLooper();
			}
		}
		// createHandler is called from the constructor, so an override runs before a subclass's
		// own fields are initialised.
		mWorkerThreadHandler = createHandler(sLooper);
	}

	protected Handler createHandler(Looper looper) {
		return new AdvancedAsyncQueryHandler$WorkerHandler(this, looper);
	}

	public void startQuery(int token, Object cookie, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String orderBy) {

		Message msg = mWorkerThreadHandler.obtainMessage(token);
		msg.arg1 = EVENT_ARG_QUERY;

		QueryArgs queryArgs = new QueryArgs();
		queryArgs.handler = this;
		queryArgs.uri = uri;
		queryArgs.projection = projection;
		queryArgs.selection = selection;
		queryArgs.selectionArgs = selectionArgs;
		queryArgs.orderBy = orderBy;
		queryArgs.cookie = cookie;

		msg.obj = queryArgs;
		mWorkerThreadHandler.sendMessage(msg);
	}

	/**
	 * Removes only requests with this token that are still waiting, and all such waiting requests
	 * are dropped; a request already running on the worker still replies.
	 */
	public final void cancelOperation(int token) {
		mWorkerThreadHandler.removeMessages(token);
	}

	public final void startInsert(int token, Object cookie, Uri uri,
			ContentValues values) {
		Message msg = mWorkerThreadHandler.obtainMessage(token);
		msg.arg1 = EVENT_ARG_INSERT;

		QueryArgs queryArgs = new QueryArgs();
		queryArgs.handler = this;
		queryArgs.uri = uri;
		queryArgs.cookie = cookie;
		queryArgs.values = values;

		msg.obj = queryArgs;

		mWorkerThreadHandler.sendMessage(msg);
	}

	public final void startUpdate(int token, Object cookie, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		Message msg = mWorkerThreadHandler.obtainMessage(token);
		msg.arg1 = EVENT_ARG_UPDATE;

		QueryArgs queryArgs = new QueryArgs();
		queryArgs.handler = this;
		queryArgs.uri = uri;
		queryArgs.cookie = cookie;
		queryArgs.values = values;
		queryArgs.selection = selection;
		queryArgs.selectionArgs = selectionArgs;

		msg.obj = queryArgs;

		mWorkerThreadHandler.sendMessage(msg);
	}

	public final void startDelete(int token, Object cookie, Uri uri,
			String selection, String[] selectionArgs) {
		Message msg = mWorkerThreadHandler.obtainMessage(token);
		msg.arg1 = EVENT_ARG_DELETE;

		QueryArgs queryArgs = new QueryArgs();
		queryArgs.handler = this;
		queryArgs.uri = uri;
		queryArgs.cookie = cookie;
		queryArgs.selection = selection;
		queryArgs.selectionArgs = selectionArgs;

		msg.obj = queryArgs;

		mWorkerThreadHandler.sendMessage(msg);
	}

	/**
	 * Example: id 42, type "sms" and deleteLocked false delete the Sms content URI with 42
	 * appended under selection locked=0, so a locked message is kept. Any type other than "mms"
	 * uses the Sms URI.
	 */
	public final void deleteSmS(long id, String type, int token,
			boolean deleteLocked) {
		Uri uri;
		if ("mms".equals(type)) {
			uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, id);
		} else {
			uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id);
		}
		String selection = deleteLocked ? null : "locked=0";
		startDelete(token, null, uri, selection, null);
	}

	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
	}

	protected void onInsertComplete(int token, Object cookie, Uri uri) {
	}

	protected void onUpdateComplete(int token, Object cookie, int result) {
	}

	protected void onDeleteComplete(int token, Object cookie, int result) {
	}

	@Override
	public void handleMessage(Message msg) {
		QueryArgs qArgs = (QueryArgs) msg.obj;
		int token = msg.what;
		// For update and delete the worker always stores a boxed int, so the Integer casts and
		// unboxing below hold.
		switch (msg.arg1) {
		case EVENT_ARG_QUERY:
			onQueryComplete(token, qArgs.cookie, (Cursor) qArgs.result);
			break;
		case EVENT_ARG_INSERT:
			onInsertComplete(token, qArgs.cookie, (Uri) qArgs.result);
			break;
		case EVENT_ARG_UPDATE:
			onUpdateComplete(token, qArgs.cookie, (Integer) qArgs.result);
			break;
		case EVENT_ARG_DELETE:
			onDeleteComplete(token, qArgs.cookie, (Integer) qArgs.result);
			break;
		}
	}

}
