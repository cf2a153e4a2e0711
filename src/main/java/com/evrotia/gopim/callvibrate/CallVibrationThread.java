/*
 * Watches the radio log during a call and gives one short vibration when the called party answers.
 * It only vibrates if ringing began 3 to 20 seconds after dialing and the
 * "key_dial_connect_vibration" preference, true by default, is on. The run method reads that
 * preference and the call state, then streams "logcat -b radio -v time" line by line, tracking
 * GET_CURRENT_CALLS entries marked DIALING, ALERTING and ACTIVE. It stops after vibrating, when a
 * call that was off-hook at start goes idle, after five minutes, or when the log stream ends.
 */
package com.evrotia.gopim.callvibrate;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.util.ViewUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 振动线程
 * 
 */
public class CallVibrationThread extends Thread {

    private Context context = null;

    public CallVibrationThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            boolean isVibrat;
            TelephonyManager telephoneManager;
            int preState;
            long start;
            // If the preference or the telephony service can't be read, the thread ends here, and
            // the outer finally still runs.
            try {
                isVibrat = AppPreferences.getInstance().getBoolean("key_dial_connect_vibration",
                        true);
                telephoneManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                preState = telephoneManager.getCallState();
                // Start time for the 300000 ms (five minute) limit checked in the loop.
                start = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Process process = null;
            try {
                process = Runtime.getRuntime().exec("logcat -b radio -v time");
                InputStream in = process.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                long time = 0;
                // 拨号到响铃的间隔在3秒到20秒之间时, 接通后才振动
                boolean waitActive = false;
                boolean canBack = false;
                String line;
                while ((line = reader.readLine()) != null) {
                    // These exit checks run only when a log line arrives, so a quiet log delays
                    // them. The idle check applies only if the thread started during an off-hook
                    // call.
                    if (preState == TelephonyManager.CALL_STATE_OFFHOOK
                            && telephoneManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        break;
                    } else if ((System.currentTimeMillis() - start) > 300000) {
                        break;
                    } else if (line.contains("GET_CURRENT_CALLS") && line.contains("DIALING")) {
                        // Until the first ALERTING line, each DIALING line moves time forward, so
                        // the interval is measured from the last DIALING line before ringing.
                        // After that, canBack keeps time fixed.
                        if (!canBack || time == 0) {
                            time = System.currentTimeMillis();
                            canBack = false;
                        }
                    } else if (line.contains("GET_CURRENT_CALLS") && line.contains("ALERTING")
                            && !waitActive) {
                        // Example: DIALING at 0 ms and ALERTING at 4500 ms gives 4500, inside the
                        // window, so waitActive is set. ALERTING at 2000 ms leaves it false, yet a
                        // later ALERTING line is measured again from the same time. With no
                        // DIALING seen, time is 0 and the difference is the whole clock, far above
                        // 20000.
                        long tempTime = System.currentTimeMillis() - time;
                        canBack = true;
                        if ((tempTime > 3000) && (tempTime < 20000)) {
                            waitActive = true;
                        }

                    } else if (line.contains("GET_CURRENT_CALLS") && line.contains("ACTIVE")
                            && waitActive && isVibrat) {
                        System.out.println("vibrate---------");
                        ViewUtils.vibrate(context, 50);
                        break;
                    }
                }
            } catch (Exception e) {
            } finally {
                // Closing the stream and destroying the process ends the logcat child process as
                // well as this thread's reading.
                if (process != null) {
                    try {
                        process.getInputStream().close();
                    } catch (Exception e) {
                    }
                    process.destroy();
                }
            }

        } finally {
            System.gc();
        }
    }
}
