/*
 * Performs on the worker looper each content operation queued by AdvancedAsyncQueryHandler and
 * posts the outcome back. The token arrives in what, the operation kind in arg1 and the request in
 * a QueryArgs in obj. The matching ContentResolver call writes its outcome into that same
 * QueryArgs, which is then sent to args.handler with the same token and arg1.
 */
package com.evrotia.gopim.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class AdvancedAsyncQueryHandler$WorkerHandler extends Handler {

	final AdvancedAsyncQueryHandler handler;

	public AdvancedAsyncQueryHandler$WorkerHandler(AdvancedAsyncQueryHandler h, Looper looper) {
		super(looper);
		handler = h;
	}

	@Override
	public void handleMessage(Message msg) {
		// The resolver is held weakly, so once it has been collected the message is dropped with
		// no reply and no completion callback ever runs.
		ContentResolver resolver = (ContentResolver) handler.mResolver.get();
		if (resolver == null)
			return;

		QueryArgs args = (QueryArgs) msg.obj;
		int token = msg.what;
		int event = msg.arg1;

		// event codes: 1 query, 2 insert, 3 update, 4 delete
		switch (event) {
		case 1:
			Cursor cursor;
			try {
				long startTime = System.currentTimeMillis();
				cursor = resolver.query(args.uri, args.projection, args.selection, args.selectionArgs,
						args.orderBy);

				if (cursor != null) {
					// Reading the count makes the cursor run its query now, on this worker thread,
					// rather than later on the thread that receives it.
					cursor.getCount();
				}
			} catch (Exception e) {
				Log.w("AsyncQuery",
						"Exception thrown during handling EVENT_ARG_QUERY", e);
				cursor = null;
			}
			args.result = cursor;
			break;

		// Failures are logged here and below. Insert yields null, and update and delete yield
		// 0, which looks the same as zero rows affected.
		case 2:
			Uri uri = null;
			try {
				uri = resolver.insert(args.uri, args.values);
			} catch (Exception e) {
				Log.w("AsyncQuery",
						"Exception thrown during handling EVENT_ARG_INSERT", e);
				uri = null;
			}
			args.result = uri;
			break;

		case 3:
			int result = 0;
			try {
				result = resolver.update(args.uri, args.values, args.selection, args.selectionArgs);
			} catch (Exception e) {
				Log.w("AsyncQuery",
						"Exception thrown during handling EVENT_ARG_UPDATE", e);
				result = 0;
			}
			args.result = result;
			break;

		case 4:
			int deleteResult = 0;
			try {
				deleteResult = resolver.delete(args.uri, args.selection, args.selectionArgs);
			} catch (Exception e) {
				Log.w("AsyncQuery",
						"Exception thrown during handling EVENT_ARG_DELETE", e);
				deleteResult = 0;
			}
			args.result = deleteResult;
			break;
		}

		Message reply = args.handler.obtainMessage(token);
		reply.obj = args;
		// Echoing arg1 lets the receiving handler pick the callback that matches the operation
		// kind.
		reply.arg1 = msg.arg1;
		reply.sendToTarget();
	}
}
