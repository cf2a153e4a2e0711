// Stand-in for the Facebook SDK's session object (obfuscated com.a.a.f): session, Graph GET/POST,
// the old REST fql.query call and login. All calls go to the Graph stand-in server through
// com.social.client.FacebookClient; login is a plain stand-in that takes a token from that server.
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.social.client.FacebookClient;

import java.io.IOException;

public class f {
    /** Permissions asked for at login. */
    public static String[] Code = { "read_stream", "publish_stream", "friends_photos", "friends_about_me" };

    private static f instance;

    public static synchronized f Code() {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }

    /** Persists the current session (after login). */
    public static boolean Code(Context context) {
        return FacebookClient.getInstance().saveSession(context);
    }

    /** Graph GET of graphPath; returns the JSON text. */
    public String Code(String graphPath) throws IOException {
        return FacebookClient.getInstance().graph(graphPath, null, "GET");
    }

    /** Old REST call: params "method" (e.g. fql.query) and its arguments; returns the JSON text. */
    public String Code(Bundle params) throws IOException {
        return FacebookClient.getInstance().restMethod(params);
    }

    /** Graph call with params and the given HTTP method. */
    public String Code(String graphPath, Bundle params, String httpMethod) throws IOException {
        return FacebookClient.getInstance().graph(graphPath, params, httpMethod);
    }

    /** Login; activityCode -1 means the dialog login (no activity result). */
    public void Code(Activity activity, String[] permissions, int activityCode, d listener) {
        FacebookClient.getInstance().login(activity, permissions, listener);
    }
}
