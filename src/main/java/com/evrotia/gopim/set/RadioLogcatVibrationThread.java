/*
 * Checks once, on a background thread, whether the radio log buffer gives any output, and stores
 * the answer as key_dial_can_vibration. Once the flag is true, later runs skip the check.
 */
package com.evrotia.gopim.set;

import android.os.Looper;

import com.evrotia.gopim.settings.AppPreferences;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

class RadioLogcatVibrationThread extends Thread {
	final GoPimSettingDiyActivity activity;

	RadioLogcatVibrationThread(GoPimSettingDiyActivity activity) {
		super();
		this.activity= activity;
	}

	@Override
	public void run() {
		Looper.prepare();
		try {
			if(!AppPreferences.getInstance().getBoolean("key_dial_can_vibration", false)){
				AppPreferences.getInstance().putBoolean("key_dial_can_vibration", false);
				// Runs logcat on the radio buffer with timestamps. readLine blocks until the first
				// line arrives and returns null only if the stream ends with no output.
				Process proc = Runtime.getRuntime().exec("logcat -b radio -v time");
				InputStream is = proc.getInputStream();
				InputStreamReader ir = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(ir);
				String str = br.readLine();
				System.out.println("str1ready----------"+str);
				if(str == null){//弃用不能震动
					AppPreferences.getInstance().putBoolean("key_dial_can_vibration", false);
				}else{//可用可以震动
					AppPreferences.getInstance().putBoolean("key_dial_can_vibration", true);
				}
				proc.destroy();
				br.close();
				interrupt();
			}
		} catch (Exception e) {
			// A failure after the first write leaves the flag false.
			e.printStackTrace();
		}
	}

}
