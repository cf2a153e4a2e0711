package com.evrotia.android.mms;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Messaging settings kept in the default preferences: the email gateway (a number that forwards
 * SMS to email addresses; none by default) and the HTTP proxy of the MMS centre, through which
 * MMS are downloaded (none by default: the content location is reached directly).
 */
public class MmsConfig {

    public static final String KEY_EMAIL_GATEWAY = "pref_key_mms_email_gateway";
    public static final String KEY_MMS_PROXY = "pref_key_mms_proxy";
    public static final String KEY_MMS_PROXY_PORT = "pref_key_mms_proxy_port";

    private static final int DEFAULT_PROXY_PORT = 80;
    private static final int HTTP_SOCKET_TIMEOUT = 60 * 1000;

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(sContext);
    }

    /** null when SMS cannot be sent to email addresses. */
    public static String getEmailGateway() {
        String gateway = prefs().getString(KEY_EMAIL_GATEWAY, null);
        return TextUtils.isEmpty(gateway) ? null : gateway;
    }

    /** Host of the MMS proxy; null for a direct connection. */
    public static String getMmsProxy() {
        String proxy = prefs().getString(KEY_MMS_PROXY, null);
        return TextUtils.isEmpty(proxy) ? null : proxy;
    }

    public static int getMmsProxyPort() {
        return prefs().getInt(KEY_MMS_PROXY_PORT, DEFAULT_PROXY_PORT);
    }

    public static int getHttpSocketTimeout() {
        return HTTP_SOCKET_TIMEOUT;
    }
}
