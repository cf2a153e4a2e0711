package com.evrotia.gopim.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The app's phone-state receiver (registered at start) runs the connect-vibration service from
 * the moment an outgoing call goes off hook until the phone is idle again.
 */
@RunWith(RobolectricTestRunner.class)
public class PhonevibrateServiceTest {

    private static void phoneState(Application app, String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runsInForegroundWhileCallIsOffHook() {
        Application app = RuntimeEnvironment.getApplication();
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE);
        shadowOf(app).getNextStoppedService();
        phoneState(app, TelephonyManager.EXTRA_STATE_OFFHOOK);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PhonevibrateService.class.getName(), started.getComponent().getClassName());
        // a second off-hook report (e.g. call waiting) starts nothing
        phoneState(app, TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertNull(shadowOf(app).getNextStartedService());

        ServiceController<PhonevibrateService> service =
                Robolectric.buildService(PhonevibrateService.class, started).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertEquals(6530, shadowOf(service.get()).getLastForegroundNotificationId());
        // started again while running (e.g. after its process was restarted) it keeps running
        service.startCommand(0, 2);
        service.destroy();

        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(PhonevibrateService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
