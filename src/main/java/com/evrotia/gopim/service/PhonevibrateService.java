package com.evrotia.gopim.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evrotia.gopim.callvibrate.CallVibrationThread;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.MainActivity;

public class PhonevibrateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
	}

	private static CallVibrationThread vibrationThread = null;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		@SuppressWarnings("deprecation")
		Notification notification = new Notification(0, "Phone", System.currentTimeMillis());
		notification.setLatestEventInfo(this, "MyServiceNotification",
				"MyServiceNotification is Running!", PendingIntent.getActivity(this, 0, new Intent(
						this, MainActivity.class), 0));
		// Runs the service in the foreground with this notification so the system is less likely
		// to stop it while the vibration thread works.
		this.startForeground(6530, notification);
		// The thread is static and shared across starts, so only the start that builds it starts
		// it; onDestroy interrupts and clears it, so the next start builds a new one.
		if (vibrationThread == null) {
			vibrationThread = new CallVibrationThread(GOPimApp.getInstances());
			vibrationThread.start();
		}
	}

	@Override
	public void onDestroy() {
		if (vibrationThread != null) {
			try {
				vibrationThread.interrupt();
			} catch (Throwable ex) {
			}
			vibrationThread = null;
		}
		super.onDestroy();
	}
}
