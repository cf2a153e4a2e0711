package com.evrotia.gopim.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.evrotia.gopim.R;

/**
 * This class implements helper functions that check for special character
 * sequences that can be dialed in the dialpad activity.
 * <p>
 * Currently, the following sequences are supported:
 * <ul>
 * <li>Shows the IMEI (GSM) or MEID (CDMA): *#06#
 * <li>Broadcasts a secret code: *#*#&lt;code&gt;#*#*
 * </ul>
 * 
 * This class only has static members.
 */
public class SpecialCharSequenceMgr {

    /**
     * This class is never instantiated.
     */
    private SpecialCharSequenceMgr() {
    }

    /**
     * This function is called when the user attempts to dial an numeric
     * sequence. If the numeric sequence is a special sequence, the appropriate
     * action is taken.
     * 
     * @param context the context to use
     * @param input the numeric sequence that was dialed
     * @return true if the input is a special sequence and was handled
     */
    public static boolean handleDialedCode(Context context, String input, EditText returnInput) {
        return handleDialedCodeWithSeparators(context, input, false, returnInput);
    }

    static boolean handleDialedCodeWithSeparators(Context context, String input,
            boolean hasVoicemailLongPress, EditText returnInput) {
        String dialString = PhoneNumberUtils.stripSeparators(input);
        return handleDialerCode(context, dialString, hasVoicemailLongPress) || sendSecretCodeBroadcast(context, dialString);
    }

    static boolean sendSecretCodeBroadcast(Context context, String dialString) {
        int len = dialString.length();
        boolean result = false;
        if (len > 8 && dialString.startsWith("*#*#") && dialString.endsWith("#*#*")) {
            Intent intent = new Intent("android.provider.Telephony.SECRET_CODE",
                    Uri.parse("android_secret_code://" + dialString.substring(4, len - 4)));
            context.sendBroadcast(intent);
            result = true;
        }
        return result;
    }

    static boolean handleDialerCode(Context context, String dialString, boolean hasVoicemailLongPress) {
        boolean ret = false;
        if (dialString.equals("*#06#")) {
            TelephonyManager phone =
                    (TelephonyManager) context.getSystemService(
                            Context.TELEPHONY_SERVICE);
            switch (phone.getPhoneType()) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    showImeiDialog(context, hasVoicemailLongPress);
                    ret = true;
                    break;
                case TelephonyManager.PHONE_TYPE_CDMA:
                    showMeidDialog(context, hasVoicemailLongPress);
                    ret = true;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    static void showImeiDialog(Context context, boolean hasVoicemailLongPress) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        AlertDialog alert = new AlertDialog.Builder(context)
        .setTitle(R.string.imei)
        .setMessage(imei)
        .setPositiveButton(android.R.string.ok,null)
        .setCancelable(false)
        .show();
    }

    static void showMeidDialog(Context context, boolean hasVoicemailLongPress) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        AlertDialog alert = new AlertDialog.Builder(context)
        .setTitle(R.string.meid)
        .setMessage(imei)
        .setPositiveButton(android.R.string.ok,null)
        .setCancelable(false)
        .show();
        Window window = alert.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_PRIORITY_PHONE);
    }

}
