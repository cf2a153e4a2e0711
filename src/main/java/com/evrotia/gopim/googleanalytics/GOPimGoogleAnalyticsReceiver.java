/*
 * Handles analytics broadcasts and logs their "referrer" extra. For an INSTALL_REFERRER intent
 * whose data URI carries utm_source, it sets the whole query as the campaign; otherwise it sets
 * that URI's "referrer" parameter as the referrer. Every intent with an action is then passed to
 * the library's AnalyticsReceiver, and a new thread runs AnalyticsDispatchTask to send the hits.
 */
package com.evrotia.gopim.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.analytics.tracking.android.AnalyticsReceiver;
import com.google.analytics.tracking.android.EasyTracker;

public class GOPimGoogleAnalyticsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        Log.i("GAV2", "TrackerReceiver");
        Toast.makeText(context, "analyticsReceiver", 1000).show();
		// A null intent or action skips all handling; only the log line and toast above run.
		if (intent != null && intent.getAction() != null) {
			String path = intent.getStringExtra("referrer");
			if (path != null) {
				Log.i("GAV2", "campaign = " + path);
				Toast.makeText(context, path, 10000).show();
			} else {
				Log.i("GAV2", "campaign is null");
			}
			if ("com.android.vending.INSTALL_REFERRER".equals(intent
					.getAction())) {
		        Log.i("GAV2", "INSTALL_ACTION");
				Uri referrerUri = intent.getData();
				if (referrerUri != null) {
					String source = referrerUri.getQueryParameter("utm_source");
					if (source != null) {
						Log.i("GAV2",
								"TrackerReceiver utm_source = "
										+ source);
						// utm_source is checked first, and the full query string, not just
						// utm_source, becomes the campaign.
						EasyTracker.getTracker().setCampaign(referrerUri.getQuery());	
					} else if (referrerUri.getQueryParameter("referrer") != null) {
						Log.i("GAV2",
								"TrackerReceiver referrer = "
										+ referrerUri.getQueryParameter("referrer"));
						EasyTracker.getTracker().setReferrer(referrerUri.getQueryParameter("referrer"));
					}
				}
			}
			new AnalyticsReceiver().onReceive(context, intent);
			Log.i("GAV2", "newThreadDispatch");
			new Thread(new AnalyticsDispatchTask(this)).start();
		}
	}
}
