/*
 * Runs once, on a background thread, at first launch (see GOPimApp.startAnalyticsTask). It
 * initializes the analytics tracker, then records one event per dialer, contact and message
 * setting. Each event uses a fixed category, setting name and value string with value 0, not a
 * value read from stored preferences.
 */
package com.evrotia.gopim.main;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class AnalyticsSettingsTask implements Runnable {
	final GOPimApp app;

	AnalyticsSettingsTask(GOPimApp thisOBJ) {
		app = thisOBJ;
	}

	@Override
	public void run() {
		// 统计程序初始化
		AnalyticsTracker.initTracker(GOPimApp.instance);
		AnalyticsTracker.trackEvent("拨号设置", "拨号键盘默认展开", "是", 0L);
		AnalyticsTracker.trackEvent("拨号设置", "拨号按键声音", "是", 0L);
		AnalyticsTracker.trackEvent("拨号设置", "拨号按键震动", "是", 0L);
		AnalyticsTracker.trackEvent("联系人设置", "显示手机联系人", "是", 0L);
		AnalyticsTracker.trackEvent("联系人设置", "显示Google联系人", "是", 0L);
		AnalyticsTracker.trackEvent("联系人设置", "只显示有号码联系人", "否", 0L);
		AnalyticsTracker.trackEvent("信息设置", "新信息提醒", "是", 0L);
		AnalyticsTracker.trackEvent("信息设置", "信息声音提醒", "是", 0L);
		AnalyticsTracker.trackEvent("信息设置", "信息震动提醒", "是", 0L);
		AnalyticsTracker.trackEvent("信息设置", "铃声设置", "是", 0L);
	}
}
