package com.evrotia.android.mms.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evrotia.android.provider.Telephony.Mms;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPersister;

/**
 * Receives WAP pushes of MMS (android.provider.Telephony.WAP_PUSH_RECEIVED,
 * application/vnd.wap.mms-message): an MMS notification is stored in the MMS inbox and handed to
 * TransactionService, which downloads it when automatic retrieval is on.
 */
public class PushReceiver extends BroadcastReceiver {

	public static final String WAP_PUSH_RECEIVED_ACTION = "android.provider.Telephony.WAP_PUSH_RECEIVED";

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (!WAP_PUSH_RECEIVED_ACTION.equals(intent.getAction())
				|| !"application/vnd.wap.mms-message".equals(intent.getType())) {
			return;
		}
		final byte[] data = intent.getByteArrayExtra("data");
		if (data == null) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				handlePush(appContext, data);
			}
		}, "PushReceiver").start();
		if (isOrderedBroadcast()) {
			abortBroadcast();
		}
	}

	static void handlePush(Context context, byte[] data) {
		GenericPdu pdu = new PduParser(data, true).parse();
		if (!(pdu instanceof NotificationInd)) {
			return;
		}
		try {
			Uri uri = PduPersister.getPduPersister(context).persist(pdu, Mms.Inbox.CONTENT_URI,
					true, false, null);
			Intent svc = new Intent(context, TransactionService.class);
			svc.putExtra(TransactionService.EXTRA_URI, uri.toString());
			svc.putExtra(TransactionService.EXTRA_TYPE, TransactionService.NOTIFICATION_TRANSACTION);
			context.startService(svc);
		} catch (Exception e) {
			android.util.Log.e("PushReceiver", "Failed to save the MMS notification", e);
		}
	}
}
