// Stand-in for the Facebook client library (com.social.client.FacebookClient). Facebook's sign-in
// and Graph server can't be had: this client talks HTTP to the Graph stand-in server
// (com.social.graph.GraphStandInServer) whose base URL the system property "social.graph.url"
// gives (default http://127.0.0.1:8765). Login is a plain stand-in: the server hands out a token,
// no real sign-in takes place. The token is kept in the shared preferences "facebook_session".
// com.social.graph.FacebookClient and com.a.a.f delegate to this one implementation.
package com.social.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.a.a.d;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class FacebookClient {
    public static final String URL_PROPERTY = "social.graph.url";
    public static final String DEFAULT_URL = "http://127.0.0.1:8765";
    static final String PREFS = "facebook_session";
    static final String KEY_TOKEN = "access_token";

    private static FacebookClient instance;

    private volatile String accessToken;

    public static synchronized FacebookClient getInstance() {
        if (instance == null) {
            instance = new FacebookClient();
        }
        return instance;
    }

    public static String baseUrl() {
        return System.getProperty(URL_PROPERTY, DEFAULT_URL);
    }

    /** True when a session token is stored; loads it into the client. */
    public static boolean isLoggedIn(Context context) {
        FacebookClient client = getInstance();
        if (client.accessToken == null) {
            client.accessToken = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
        }
        return client.accessToken != null;
    }

    /** Stores the current token so later starts are logged in. */
    public boolean saveSession(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (accessToken == null) {
            editor.remove(KEY_TOKEN);
        } else {
            editor.putString(KEY_TOKEN, accessToken);
        }
        return editor.commit();
    }

    /** The dialog login starts no activity, so there is no activity result to finish. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The Graph object with this id (a user, photo, post, ...), as JSON text. */
    public String getUserProfile(String id) throws IOException {
        return graph(id, null, "GET");
    }

    public String request(String graphPath) throws IOException {
        return graph(graphPath, null, "GET");
    }

    public String fql(String query) throws IOException {
        Bundle params = new Bundle();
        params.putString("method", "fql.query");
        params.putString("query", query);
        return restMethod(params);
    }

    /** Old REST API call: params "method" names it, the rest are its arguments. */
    public String restMethod(Bundle params) throws IOException {
        Bundle args = new Bundle(params);
        String method = args.getString("method");
        args.remove("method");
        args.putString("format", "json");
        return send("method/" + method, args, "GET");
    }

    public String graph(String graphPath, Bundle params, String httpMethod) throws IOException {
        return send(graphPath, params == null ? new Bundle() : new Bundle(params), httpMethod == null ? "GET" : httpMethod);
    }

    private String send(String path, Bundle params, String httpMethod) throws IOException {
        if (accessToken != null) {
            params.putString(KEY_TOKEN, accessToken);
        }
        String query = encode(params);
        String url = baseUrl() + "/" + (path.startsWith("/") ? path.substring(1) : path);
        boolean post = "POST".equalsIgnoreCase(httpMethod);
        if (!post && query.length() > 0) {
            url += "?" + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod(post ? "POST" : httpMethod.toUpperCase());
        if (post) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(query.getBytes("UTF-8"));
            out.close();
        }
        try {
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : read(in);
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + body);
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }

    /** Stand-in login: asks the server for a token and reports it to the listener on the main thread. */
    public void login(Activity activity, final String[] permissions, final d listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                Runnable report;
                try {
                    Bundle params = new Bundle();
                    if (permissions != null) {
                        params.putString("scope", android.text.TextUtils.join(",", permissions));
                    }
                    JSONObject answer = new JSONObject(send("oauth/access_token", params, "POST"));
                    final Bundle values = new Bundle();
                    values.putString(KEY_TOKEN, answer.getString(KEY_TOKEN));
                    report = new Runnable() {
                        public void run() {
                            accessToken = values.getString(KEY_TOKEN);
                            listener.Code(values);
                        }
                    };
                } catch (final IOException ex) {
                    report = new Runnable() {
                        public void run() {
                            listener.Code(new com.a.a.a(ex.getMessage()));
                        }
                    };
                } catch (final Exception ex) {
                    report = new Runnable() {
                        public void run() {
                            listener.Code(new com.a.a.e(String.valueOf(ex.getMessage())));
                        }
                    };
                }
                main.post(report);
            }
        }, "facebook-login").start();
    }

    private static String encode(Bundle params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
