package com.evrotia.gopim.testutil;

import android.content.Context;

import com.evrotia.android.mms.MmsConfig;
import com.evrotia.android.mms.data.Contact;
import com.evrotia.android.mms.data.Conversation;
import com.evrotia.android.mms.transaction.MessagingNotification;
import com.evrotia.android.mms.util.DraftCache;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.main.TestAppAccess;

/**
 * Application for data-layer tests: the app object that getInstances() returns, without the
 * start-up work of GOPimApp.onCreate (search threads, receivers, mms libraries, uploads).
 * Use with @Config(application = DataTestApp.class).
 */
public class DataTestApp extends GOPimApp {
    @Override
    public void onCreate() {
        TestAppAccess.setInstance(this);
    }

    /** The messaging libraries GOPimApp.initLibraries sets up, without its receiver thread. */
    public static void initMessaging(Context app) {
        MmsConfig.init(app);
        Contact.init(app);
        DraftCache.init(app);
        MessagingNotification.init(app);
        Conversation.init(app);
    }
}
