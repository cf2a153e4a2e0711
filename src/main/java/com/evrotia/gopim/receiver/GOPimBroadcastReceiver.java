/*
 * Routes app broadcasts by action: start requests spawn a ContactReadRunnable or
 * CallLogReadRunnable thread unless that read is marked in flight, change notices clear the
 * matching flag and re-broadcast a start request, and finish or search-end notices become empty
 * messages to the static screen handlers that are set. The two loading flags are shared with those
 * runnables, which set and clear them around each read. Phone-state broadcasts start and stop
 * PhonevibrateService and vibrate on hang-up, judged against the last state seen.
 */
package com.evrotia.gopim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.evrotia.gopim.callvibrate.CallVibrationThread;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.calllog.CallDetailActivity;
import com.evrotia.gopim.contacts.ContactDetailActivity;
import com.evrotia.gopim.contacts.SelectContactActivity;
import com.evrotia.gopim.group.GroupDetailActivity;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.MainActivity;
import com.evrotia.gopim.main.state.ContactReadState;
import com.evrotia.gopim.service.PhonevibrateService;
import com.evrotia.gopim.sms.view.SmsSelReceiverActivity;
import com.evrotia.gopim.util.ViewUtils;
import com.evrotia.gopim.util.ImageLoader;

/**
 * 功能分类广播
 */
public class GOPimBroadcastReceiver extends BroadcastReceiver {

	// 联系人信息是否正在加载
	boolean contactLoading = false;
	// 通话记录是否正在加载
	boolean callLogLoading = false;
	// 电话震动
	private static String lastPhoneState = null;

	private static CallVibrationThread sharedHelper = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				// 开始读通讯录
				if (action.equals("ACTION_START_READ_CONTACT")) {
					// ContactReadRunnable takes the same lock around the flag, so if two start
					// requests both pass here, the runnable's own check lets only one read go
					// ahead. Nothing starts while ContactReadState.sBlocked is true.
					synchronized (this) {
						if (!contactLoading && !ContactReadState.sBlocked) {
							Thread thread = new Thread(new ContactReadRunnable(
									this));
							thread.start();
						}
					}
				}

				// 开始读通话记录
				if (action.equals("ACTION_START_READ_CALLLOG")) {
					// CallLogReadRunnable sets this flag itself once its run begins.
					if (!callLogLoading) {
						Thread thread = new Thread(new CallLogReadRunnable(this));
						thread.start();
					}
				}

				// 通讯录发生变化
				else if (action
						.equals("ACTION_CONTACT_CHANGED")) {
					// This branch and those below chain off the call-log start check, so at most
					// one of them runs per broadcast. The flag is cleared first so the
					// re-broadcast start request passes the check on this receiver, and cached
					// images are dropped before the reload.
					contactLoading = false;
					ImageLoader.clearCache();
					Intent mIntent = new Intent(
							"ACTION_START_READ_CONTACT");
					GOPimApp.getInstances().sendBroadcast(mIntent);
				}

				// 通话记录发生变化
				else if (action
						.equals("ACTION_CALLLOG_CHANGED")) {
					// Same pattern for the call log: clear the flag, then re-broadcast the start
					// request.
					callLogLoading = false;
					Intent mIntent = new Intent(
							"ACTION_START_READ_CALLLOG");
					GOPimApp.getInstances().sendBroadcast(mIntent);
				}

				// 获取联系人信息完毕
				else if (action
						.equals("ACTION_CONTACTS_READ_FINISHED")) {
					// Each handler here is skipped when its static field is null, so a notice with
					// no matching screen is dropped.
					if (MainActivity.sHandler != null) {
						MainActivity.sHandler.sendEmptyMessage(1002);
					}
				}
				// 获取群组信息完毕
				else if (action
						.equals("ACTION_GROUP_READ_FINISHED")) {
					if (GroupDetailActivity.sHandler != null) {
						GroupDetailActivity.sHandler.sendEmptyMessage(1003);
					}
					if (MainActivity.sHandler != null) {
						MainActivity.sHandler.sendEmptyMessage(1003);
					}
				}
				// 获取全部数据完毕
				else if (action
						.equals("ACTION_DATA_READ_FINISHED")) {
					// Code 1001 goes to each of the six handlers that is set, in this order.
					if (MainActivity.sHandler != null) {
						MainActivity.sHandler.sendEmptyMessage(1001);
					}
					if (ContactDetailActivity.sHandler != null) {
						ContactDetailActivity.sHandler.sendEmptyMessage(1001);
					}
					if (GroupDetailActivity.sHandler != null) {
						GroupDetailActivity.sHandler.sendEmptyMessage(1001);
					}
					if (SelectContactActivity.sHandler != null) {
						SelectContactActivity.sHandler.sendEmptyMessage(1001);
					}
					if (SmsSelReceiverActivity.sHandler != null) {
						SmsSelReceiverActivity.sHandler.sendEmptyMessage(1001);
					}
					if (CallDetailActivity.sHandler != null) {
						CallDetailActivity.sHandler.sendEmptyMessage(1001);
					}
				}
				// 获取通话记录完毕
				else if (action
						.equals("ACTION_CALLLOG_READ_FINISHED")) {
					if (MainActivity.sHandler != null) {
						MainActivity.sHandler.sendEmptyMessage(1004);
					}
					if (ContactDetailActivity.sHandler != null) {
						ContactDetailActivity.sHandler.sendEmptyMessage(1004);
					}
				}
				// 通讯录搜索结束
				else if (action
						.equals("ACTION_CONTACT_SEARCH_END")) {
					if (MainActivity.sHandler != null) {
						MainActivity.sHandler.sendEmptyMessage(1102);
					}
				}
				// 搜索群组
				else if (action.equals("ACTION_GROUP_SEARCH_END")) {
					if (GroupDetailActivity.sHandler != null) {
						GroupDetailActivity.sHandler.sendEmptyMessage(1103);
					}
				}
				// 选择联系人搜索结束
				else if (action
						.equals("ACTION_SELECT_SEARCH_END")) {
					if (SelectContactActivity.sHandler != null) {
						SelectContactActivity.sHandler.sendEmptyMessage(1104);
					}
				}
				// 主界面短信搜索结束
				else if (action
						.equals("ACTION_SMS_MAIN_SEARCH_END")) {
					if (MainActivity.sHandler != null) {
						MainActivity.sHandler.sendEmptyMessage(1105);
					}
				}
				// 短信联系人搜索结束
				else if (action
						.equals("ACTION_SMS_CONTACT_SEARCH_END")) {
					if (SmsSelReceiverActivity.sHandler != null) {
						SmsSelReceiverActivity.sHandler.sendEmptyMessage(1106);
					}
				}
				// 拨号盘搜索结束
				else if (action
						.equals("ACTION_DIAL_SEARCH_END")) {
					if(MainActivity.sHandler != null){
						MainActivity.sHandler.sendEmptyMessage(1101);
					}
				}
				// 联系人组发生变化
				if (action
						.equals("ACTION_CONTACT_SET_CHANGED")) {
					// A separate if, so this refresh runs whatever the chain above matched.
					com.evrotia.gopim.main.ContactDataManager.getInstance()
							.refreshContacts();
				}
				// 手动更新通话记录、信息和联系人信息
				if(action.equals("ACTION_UPDATE_CALLLOG_SMS_CONTACTS_MANUALLY")){
					// All three messages go only to the main handler, in this order.
					if(MainActivity.sHandler != null){
						MainActivity.sHandler.sendEmptyMessage(1107);
						MainActivity.sHandler.sendEmptyMessage(1108);
						MainActivity.sHandler.sendEmptyMessage(1109);
					}
				}
				// 拨号盘震动
				String VIBRATE_HANG_UP = "key_dial_hangup_vibration";
				// Read on every broadcast, with true as the fallback.
				boolean hasVibrateForHangUp = AppPreferences.getInstance()
						.getBoolean(VIBRATE_HANG_UP, true);
				if (intent.getAction().equals(
						android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
					String state = intent
							.getStringExtra(android.telephony.TelephonyManager.EXTRA_STATE);
					if (phoneVibrateIntent == null) {
						phoneVibrateIntent = new Intent(context, PhonevibrateService.class);
					}
					// 已拨打电话震动
					if (lastPhoneState == null
							|| TelephonyManager.EXTRA_STATE_IDLE
									.equals(lastPhoneState)) {
						// Starts the service only on a move to OFFHOOK from IDLE or from no prior
						// state: an outgoing call, IDLE then OFFHOOK, starts it, while an answered
						// call, IDLE then RINGING then OFFHOOK, does not, because the last state
						// there is RINGING.
						if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
							context.startService(phoneVibrateIntent);
						}
					}
					// 已挂断电话震动
					if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
						// Any IDLE state stops the service and, with the preference on, vibrates
						// with length 50, whether or not the service was started.
						context.stopService(phoneVibrateIntent);
					}
					if (hasVibrateForHangUp) {
						if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
							ViewUtils.vibrate(context, 50);
						}
					}
					// Kept in a static field so the next phone-state broadcast compares against it
					// even on another receiver instance.
					lastPhoneState = state;
				}
			}
		}
	}

	private Intent phoneVibrateIntent;

}
