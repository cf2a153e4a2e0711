package com.evrotia.gopim.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.evrotia.gopim.R;
import com.jb.gosms.modules.packages.PackageUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server for the latest version. The server answers
 * {"versionCode":n,"versionName":"..","url":".."}; a higher versionCode than the installed one
 * is an update. The result reaches the listener on the main thread.
 */
public class UpdateChecker {
	/** When set, the caller shows nothing for the result. */
	public boolean silent = false;

	private Thread thread;

	public void reset() {
		thread = null;
		UpdateStatus.latestStatus = UpdateStatus.noUpdate;
		UpdateStatus.latestVersionName = null;
		UpdateStatus.downloadUrl = null;
	}

	public void check(Activity activity, final UpdateCheckListener listener, boolean showDialog) {
		final ProgressDialog progress = showDialog ? ProgressDialog.show(activity, null,
				activity.getString(R.string.check_update)) : null;
		final Handler handler = new Handler(Looper.getMainLooper());
		final String url = UpdateConfig.getUpdateUrl();
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final int result = query(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (progress != null) {
							progress.dismiss();
						}
						listener.OnUpdateCheckResult(result);
					}
				});
			}
		});
		thread.start();
	}

	private static int query(String address) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return 2;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			int installed = Integer.parseInt(PackageUtils.getStringVersionCode());
			if (json.getInt("versionCode") > installed) {
				UpdateStatus.latestStatus = UpdateStatus.hasUpdate;
				UpdateStatus.latestVersionName = json.optString("versionName");
				UpdateStatus.downloadUrl = json.optString("url");
			} else {
				UpdateStatus.latestStatus = UpdateStatus.noUpdate;
			}
			return 0;
		} catch (Exception e) {
			return 2;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
