/*
 * Builds a one-line device description, URL-encodes it, encrypts it with XorCipher and POSTs it to
 * the server URL stored in the "upload" preferences. The fields are Android ID, OS release, build
 * ID, model, locale, uid, app version and a launcher flag. uploadLog checks connectivity and the
 * last successful upload time under "upload_time", and saves a new time only when the POST gets
 * HTTP 200. scheduleUpload registers a repeating alarm that broadcasts the AUTO_UPLOAD intent. The
 * launcher checks supply the "0"/"1" flag in the message.
 */
package com.evrotia.gopim.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.jb.gosms.modules.packages.PackageUtils;
import com.jb.gosms.modules.phone.PhoneInfo;
import com.evrotia.gopim.license.LicenseUid;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

/**
 * Uploads device statistics to the log server, at most once every 8 hours
 * unless forced.
 */
public class LogUploader{

    /** Preference (in "upload", beside upload_time) naming the log server; the maker's address by default. */
    public static final String KEY_LOG_SERVER_URL = "log_server_url";
    
    /**
     * forceUpload skips only the interval check; a null context or no connected network still
     * stops the upload.
     */
    public static void uploadLog(Context context, boolean forceUpload) {
        if(null == context ){
            return;
        }
        if (!isNetworkConnected(context)) {
            return;
        }        
        
        long current = System.currentTimeMillis();
        // 0 when no upload has yet succeeded, which always lets the upload go ahead.
        long lastUploadTime = getLastUploadTime(context);
        
        // Upload again when the interval has passed or the clock went back.
        if(!forceUpload
                && ((0 != lastUploadTime)
                        && (current - lastUploadTime < 8 * 60 * 60 * 1000 && current
                                - lastUploadTime > 0))) {
            // Example: last upload at 10:00, now 14:00, gives 4 h, which is under 8 h (28,800,000
            // ms) and above 0, so it returns. At 18:00 the gap equals 8 h and the upload proceeds.
            // A negative gap also proceeds.
            return;
        }
        
        String content = buildLogMessage(context);
        
        if (null != content) {
            try {
                // If encoding throws, content keeps the unencoded text, and that text is encrypted
                // and sent.
                content = URLEncoder.encode(content, "UTF-8");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        
        if (null != content) {
            // Encryption runs on the URL-encoded text, so the server must decrypt before it
            // URL-decodes.
            content = XorCipher.encrypt(content, "YOUR_LOG_KEY");
        }
        
        if (postLog(context, content)) {
            // The saved time is the moment the attempt began. A failed post keeps the old time, so
            // the next call tries again.
            saveUploadTime(context, current);
        } 
    }
    
    private static boolean isNetworkConnected(Context context) {
        if (null != context) {
            ConnectivityManager conMan = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (null != conMan) {
                NetworkInfo info = conMan.getActiveNetworkInfo();
                if (null != info && info.isConnected()) {
                    return true;
                }
            }
        }

        return false;
    }
    
    private static long getLastUploadTime(Context context){
        long lastUploadTime = 0;
        if (null != context) {
            SharedPreferences pref = context.getSharedPreferences("upload", Context.MODE_PRIVATE);
            if (null != pref) {
                // Default value is ZERO if the key does not exist.
                lastUploadTime = pref.getLong("upload_time", 0);
            }
        }
        return lastUploadTime;
    }
    
    private static String buildLogMessage(Context context) {
        if (null == context) return null;
        // Each field is followed by "||", including the last, and the line ends with CRLF, so a
        // reader can split on "||" and drop the empty final piece.
        StringBuffer sb = new StringBuffer();
        //Android ID
        sb.append(PhoneInfo.getAndroidId()).append("||");
        //Android release
        sb.append("android").append("-").append(Build.VERSION.RELEASE).append("||");
        //Build ID
        sb.append(Build.ID).append("||");
        sb.append(Build.MODEL).append("||");
        
        //Locale
        sb.append(getLocaleString()).append("||");
        
        //uid
        sb.append(LicenseUid.getUid()).append("||");
        //version
        sb.append(PackageUtils.getVersionName()).append("||");
        //launcher
        sb.append(getLauncherFlag(context)).append("||");
        sb.append("\r\n");
        return sb.toString();
    }
    
    private static boolean postLog(Context context, String content) {
        // Nothing to send counts as a failure, so uploadLog leaves the stored upload time
        // unchanged.
        if (null == content || "".equals(content)) return false;

        URL url = null;
        try {
            // The KEY_LOG_SERVER_URL preference overrides the built-in default URL. A malformed
            // value leaves url null, and the method returns false.
            url = new URL(context.getSharedPreferences("upload", Context.MODE_PRIVATE).getString(KEY_LOG_SERVER_URL,
                    "http://upload.example:37778/logger/address"));
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
        }

        if (null != url) {
            HttpURLConnection conn = null;
            boolean result = false;
            // There are at most three attempts. A socket timeout or a status other than 200 starts
            // another try, while any other exception stops retrying at once.
            int failCount = 0, retry = 3;
            while(failCount < retry){
                failCount++;
                try{
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    conn.setConnectTimeout(30 * 1000);
                    conn.setReadTimeout(30 * 1000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.connect();
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    dos.writeBytes(content);
                    dos.flush();
                    dos.close();
                    // getResponseCode waits for the reply for up to the 30 s read timeout, and
                    // only 200 counts as success.
                    int statusCode = conn.getResponseCode();
                    
                    if(HttpURLConnection.HTTP_OK == statusCode){
                        result = true;
                        break;
                    }
                }catch(SocketTimeoutException e1){
                    e1.printStackTrace();
                }catch(Exception e1){
                    e1.printStackTrace();
                    break;
                }finally{
                    if (null != conn) {
                        // Runs on every attempt, including the break paths, so no connection stays
                        // open between retries.
                        conn.disconnect();
                    }
                }
            }
            
            return result;
        }
        
        return false;
    }
    
    private static void saveUploadTime(Context context, long time){
        if (null == context) return;
        SharedPreferences pref = context.getSharedPreferences("upload", Context.MODE_PRIVATE);
        if (null != pref) {
            // commit writes synchronously, so the new time is stored before uploadLog returns.
            pref.edit().putLong("upload_time", time).commit();
        }
    }
    
    private static Object getLocaleString() {
        String locale = null;
        try{
            locale = String.format("%s-%s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        }catch(Throwable e){
        }
        // The return type is Object, but the value is always a String.
        return (locale == null) ? "error" : locale;
    }
    
    public static void scheduleUpload(Context context) {
        if(null == context){
            return;
        }
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        final long uploadInterval = 8 * 60 * 60 * 1000;
        // The first alarm fires one interval (8 h) from now, then every 8 h, and RTC_WAKEUP wakes
        // the device. Calling this again with the same intent and request code 0 replaces the
        // earlier alarm.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + uploadInterval, uploadInterval, PendingIntent.getBroadcast(context, 0, new Intent("gopim.intent.action.AUTO_UPLOAD"), 0));
    }
    
    /**
     * Whether the launcher package checked here is installed, found either by
     * its main action or as a home activity.
     * @param context
     * @return
     */
    public static boolean isLauncherInstalled(Context context) {
        boolean installed = false;
        Intent homeIntent = new Intent("com.gau.go.launcherex.MAIN");
        homeIntent.addCategory("android.intent.category.DEFAULT");
        // First checks for an activity that handles the launcher's own MAIN action. Only when none
        // is found does it scan the home activities.
        installed = canResolveIntent(context, homeIntent);
        if (!installed) {
            installed = isHomeActivityPackage(context, "com.gau.go.launcherex");
        }

        return installed;
    }

    private static boolean isHomeActivityPackage(Context context, String packageHead) {
        boolean isHomeActivity = false;
        PackageManager packageManager = context.getPackageManager();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> list = packageManager.queryIntentActivities(homeIntent, 0);
        ResolveInfo ri = null;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ri = list.get(i);
            if (ri != null
                    && ri.activityInfo != null
                    && ri.activityInfo.packageName != null
                    && ri.activityInfo.packageName.contains(packageHead)) {

                isHomeActivity = true;
                break;
            }
        }
        return isHomeActivity;
    }

    private static boolean canResolveIntent(Context context, Intent intent) {
        ResolveInfo ri;
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> list = manager.queryIntentActivities(intent, 0);
        // true as soon as one result has a non-null package name; an empty list gives false.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ri = list.get(i);
                if (ri != null
                        && ri.activityInfo != null
                        && ri.activityInfo.packageName != null) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String getLauncherFlag(Context context) {
        String flag = "0";
        if (isLauncherInstalled(context)) {
            flag = "1";
        }
        return flag;
    }
}
