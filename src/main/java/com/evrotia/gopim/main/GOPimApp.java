/*
 * Application entry point. onCreate publishes the global instance, sets up the app and crash
 * modules, then branches on the process name. The process named ":Facebook" gets only the layout
 * manager. Every other process starts the search threads and their receiver, asks them to read
 * contacts, initializes the messaging libraries on the main thread, and hands receiver
 * registration, first-launch analytics and log upload to background threads.
 */
package com.evrotia.gopim.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.provider.SearchRecentSuggestions;
import android.telephony.TelephonyManager;

import com.jb.gosms.modules.app.AppModule;
import com.jb.gosms.modules.crash.CrashModule;
import com.jb.gosms.modules.process.ProcessManager;
import com.evrotia.android.mms.MmsConfig;
import com.evrotia.android.mms.data.Contact;
import com.evrotia.android.mms.data.Conversation;
import com.evrotia.android.mms.drm.DrmUtils;
import com.evrotia.android.mms.layout.LayoutManager;
import com.evrotia.android.mms.transaction.MessagingNotification;
import com.evrotia.android.mms.transaction.PrivilegedSmsReceiver;
import com.evrotia.android.mms.transaction.PushReceiver;
import com.evrotia.android.mms.util.DownloadManager;
import com.evrotia.android.mms.util.DraftCache;
import com.evrotia.android.mms.util.RateController;
import com.evrotia.android.mms.util.SmileyParser;
import com.evrotia.android.provider.Telephony;
import com.evrotia.gopim.report.CrashModuleManager;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.util.ContextHolder;

public class GOPimApp extends Application {

	/**
	 * Set at the start of onCreate and read through getInstances and directly by package classes
	 * such as AnalyticsSettingsTask.
	 */
	static GOPimApp instance = null;

	private TelephonyManager telephonyManager;
	private SearchRecentSuggestions recentSuggestions;

	public static GOPimApp getInstances() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setInstance(this);
		AppModule.init(new AppModuleManagerImpl());
		CrashModule.init(new CrashModuleManager());

		// Kept when the lookup throws, so the process then takes the full initialization branch.
		String curProcessName = "unknow";
		try {
			curProcessName = ProcessManager.getInstance().getCurProcessName();
		} catch (Exception e) {
		}

		if (null != curProcessName && curProcessName.equals("com.evrotia.gopim:Facebook")) {
			LayoutManager.init(this);
		} else {
			// Must come before the broadcast below, because initialize registers the receiver for
			// ACTION_START_READ_CONTACT; a broadcast sent earlier would have no receiver.
			SearchThreadManager.getInstance().initialize(this);
			getInstances().sendBroadcast(new Intent("ACTION_START_READ_CONTACT"));
			initContacts();
			initLibraries();
			startAnalyticsTask();
			startLocalDataTask();
		}

	}

	private void initLibraries() {
		MmsConfig.init(this);
		Contact.init(this);
		DraftCache.init(this);
		Conversation.init(this);
		DownloadManager.init(this);
		RateController.init(this);
		DrmUtils.cleanupStorage(this);
		LayoutManager.init(this);
		SmileyParser.init(this);
		MessagingNotification.init(this);
		Telephony.init(this);
		// The remaining registrations run on a low-priority thread so they do not hold up
		// onCreate.
		Thread thread = new AppInitThread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	final void registerMessageObserver() {
		// With a null handler, onChange is called on a binder thread. notifyForDescendants true
		// makes any URI under the conversation root trigger the observer.
		MessageObserver messageObserver = new MessageObserver(this,null);
		getContentResolver().registerContentObserver(Conversation.getAllUri(), true, messageObserver);
	}

	private void initContacts() {
		ContextHolder.setContext(getApplicationContext());
	}

	private static void setInstance(GOPimApp application) {
		instance = application;
	}

	@Override
	public void onTerminate() {
		DrmUtils.cleanupStorage(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LayoutManager.getInstance().onConfigurationChanged(newConfig);
	}

	public TelephonyManager getTelephonyManager() {
		// Looked up on the first call and cached; later calls return the same manager.
		if (null == telephonyManager) {
			telephonyManager = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager;
	}

	public SearchRecentSuggestions getRecentSuggestions() {
		return recentSuggestions;
	}

	final void registerSmsReceiver() {
		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Highest priority, so this receiver is offered ordered SMS broadcasts before
		// lower-priority ones. Only senders holding BROADCAST_SMS reach it, and with no scheduler
		// onReceive runs on the main thread.
		intentFilter.setPriority(Integer.MAX_VALUE);
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(new PrivilegedSmsReceiver(), intentFilter,
				"android.permission.BROADCAST_SMS", null);
	}

	final void registerPushReceiver() {
		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.WAP_PUSH_RECEIVED");
		intentFilter.setPriority(Integer.MAX_VALUE);
		try {
			intentFilter.addDataType("application/vnd.wap.mms-message");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			e.printStackTrace();
		}
		registerReceiver(new PushReceiver(), intentFilter,
				"android.permission.BROADCAST_WAP_PUSH", null);
	}

	private void startLocalDataTask() {
		new Thread(new LocalDataInitTask(this)).start();
	}

	private void startAnalyticsTask() {
		AppPreferences appSettings = AppPreferences.getInstance();
		// Defaults to true, so a missing key counts as first launch. The flag is cleared right
		// after the thread starts, without waiting for it to finish.
		boolean firstStart = appSettings.getBoolean("go_pim_first_start", true);
		if (firstStart) {
			Thread googleAnalyticsInitTask = new Thread(
					new AnalyticsSettingsTask(this));
			googleAnalyticsInitTask.start();
			appSettings.putBoolean("go_pim_first_start", false);
		}
	}
}
