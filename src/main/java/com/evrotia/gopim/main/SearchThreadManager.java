/*
 * Process-wide holder for the five search threads and for the broadcast receiver and content
 * observers set up alongside them. GOPimApp calls initialize in onCreate, which registers the
 * receiver, then the contact and call-log observers, then starts every thread. Each getter also
 * starts its thread if its field is still null, so a caller can get a started thread even before
 * initialize has run. A field that is already set is reused rather than replaced.
 */
package com.evrotia.gopim.main;

import android.content.Context;
import android.content.IntentFilter;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.evrotia.gopim.callvibrate.CallLogObserver;
import com.evrotia.gopim.callvibrate.ContactsObserver;
import com.evrotia.gopim.receiver.GOPimBroadcastReceiver;
import com.evrotia.gopim.search.ContactSearchThread;
import com.evrotia.gopim.search.DialSearchThread;
import com.evrotia.gopim.search.GroupSearchThread;
import com.evrotia.gopim.search.SelectSearchThread;
import com.evrotia.gopim.search.SmsSearchThread;

public class SearchThreadManager {
	private static SearchThreadManager instance = null;
	private DialSearchThread dialSearchThread = null;
	private ContactSearchThread contactSearchThread = null;
	private SmsSearchThread smsSearchThread = null;
	private SelectSearchThread selectSearchThread = null;
	private GroupSearchThread groupSearchThread = null;

	private GOPimBroadcastReceiver broadcastReceiver = null;
	private ContactsObserver contactsObserver = null;
	private CallLogObserver callLogObserver = null;

	private SearchThreadManager() {

	}

	/**
	 * Synchronized so that concurrent first calls create only one manager.
	 */
	public synchronized static SearchThreadManager getInstance() {
		if (null == instance) {
			instance = new SearchThreadManager();
		}
		return instance;
	}

	/**
	 * Each call registers the receiver and both observers again; threads already started are kept.
	 */
	public void initialize(Context context) {
		registerReceiver(context);
		registerObservers(context);
		startAllSearchThreads();
	}

	private void startDialSearchThread() {
		// Creates and starts the thread only while the field is null; the other start methods
		// follow the same pattern.
		if (null == dialSearchThread) {
			dialSearchThread = new DialSearchThread();
			dialSearchThread.start();
		}
	}

	private void startContactSearchThread() {
		if (null == contactSearchThread) {
			contactSearchThread = new ContactSearchThread();
			contactSearchThread.start();
		}
	}

	private void startSmsSearchThread() {
		if (null == smsSearchThread) {
			smsSearchThread = new SmsSearchThread();
			smsSearchThread.start();
		}
	}

	private void startSelectSearchThread() {
		if (null == selectSearchThread) {
			selectSearchThread = new SelectSearchThread();
			selectSearchThread.start();
		}
	}

	private void startGroupSearchThread() {
		if (null == groupSearchThread) {
			groupSearchThread = new GroupSearchThread();
			groupSearchThread.start();
		}
	}

	/**
	 * Getters start a missing thread on demand; unlike getInstance, they are not synchronized.
	 */
	public ContactSearchThread getContactSearchThread() {
		if (null == contactSearchThread)
			startContactSearchThread();
		return contactSearchThread;
	}

	public DialSearchThread getDialSearchThread() {
		if (null == dialSearchThread)
			startDialSearchThread();
		return dialSearchThread;
	}

	public SmsSearchThread getSmsSearchThread() {
		if (null == smsSearchThread)
			startSmsSearchThread();
		return smsSearchThread;
	}

	public SelectSearchThread getSelectSearchThread() {
		if (null == selectSearchThread)
			startSelectSearchThread();
		return selectSearchThread;
	}

	public GroupSearchThread getGroupSearchThread() {
		if (null == groupSearchThread)
			startGroupSearchThread();
		return groupSearchThread;
	}

	/**
	 * Starts all five threads; any that already exist are left as they are.
	 */
	private void startAllSearchThreads() {
		startDialSearchThread();
		startContactSearchThread();
		startSmsSearchThread();
		startSelectSearchThread();
		startGroupSearchThread();
	}

	private void registerObservers(Context context) {
		// With null handlers, both observers' onChange runs on a binder thread.
		// notifyForDescendants true means any URI under the contacts authority or the call log
		// triggers them.
		contactsObserver = new ContactsObserver(null);
		context.getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true,
				contactsObserver);

		callLogObserver = new CallLogObserver(null);
		context.getContentResolver().registerContentObserver(CallLog.CONTENT_URI, true,
				callLogObserver);
	}

	private void registerReceiver(Context context) {
		// The receiver object is created once and reused on later calls.
		if (null == broadcastReceiver) {
			broadcastReceiver = new GOPimBroadcastReceiver();
		}
		// One filter covers contact and call-log loading, change notices, phone state, and the
		// end-of-search actions the search threads broadcast, such as ACTION_GROUP_SEARCH_END.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_START_READ_CONTACT");
		filter.addAction("ACTION_DATA_READ_FINISHED");
		filter.addAction("ACTION_GROUP_READ_FINISHED");
		filter.addAction("ACTION_CONTACTS_READ_FINISHED");
		filter.addAction("ACTION_CONTACT_CHANGED");

		filter.addAction("ACTION_START_READ_CALLLOG");
		filter.addAction("ACTION_CALLLOG_READ_FINISHED");
		filter.addAction("ACTION_CALLLOG_CHANGED");

		filter.addAction("ACTION_CONTACT_SET_CHANGED");
		filter.addAction("ACTION_UPDATE_CALLLOG_SMS_CONTACTS_MANUALLY");
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

		filter.addAction("ACTION_DIAL_SEARCH_END");

		filter.addAction("ACTION_SMS_MAIN_SEARCH_END");
		filter.addAction("ACTION_SMS_CONTACT_SEARCH_END");

		filter.addAction("ACTION_CONTACT_SEARCH_END");
		filter.addAction("ACTION_GROUP_SEARCH_END");
		filter.addAction("ACTION_SELECT_SEARCH_END");

		// Registered with no scheduler, so onReceive runs on the main thread.
		context.registerReceiver(broadcastReceiver, filter);
	}
}
