/*
 * Downloads one image URL on a background thread and buffers the whole body in memory before
 * decoding it into a Bitmap. Progress is published as a fraction of the reported content length.
 * Both the progress and the final bitmap, which may be null, go to the DownloadListener given at
 * construction.
 */
package com.evrotia.gopim.facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class BitmapDownloadTask extends AsyncTask {
	final AvatarCache avatarCache;
	private DownloadListener listener;

	public BitmapDownloadTask(AvatarCache avatarcache, DownloadListener listener) {
		super();
		avatarCache = avatarcache;
		this.listener = listener;
	}

	/**
	 * Only urls[0] is fetched. Any protocol or I/O failure is printed and leaves the result null,
	 * and that null still reaches the listener.
	 */
	protected Bitmap download(String... urls) {
		Bitmap bitmap = null;
		int total = 0;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet get = new HttpGet(urls[0]);
		ByteArrayOutputStream output = null;
		InputStream input = null;
		try {
			HttpEntity entity = httpclient.execute(get).getEntity();
			long contentLength = entity.getContentLength();
			input = entity.getContent();
			if (input != null) {
				output = new ByteArrayOutputStream();
				byte[] buffer = new byte[128];
				int read;
				while ((read = input.read(buffer)) != -1) {
					output.write(buffer, 0, read);
					total += read;
					// A non-positive length means no length was reported, so no progress is
					// published. For example, 256 of 1024 bytes gives 0.25.
					if (contentLength > 0)
						publishProgress(new Float[] { total * 1.0F / contentLength });
				}

				byte[] data = output.toByteArray();
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return bitmap;
	}

	protected void finish(Bitmap bitmap) {
		listener.onFinish(bitmap);
	}

	protected void updateProgress(Float... values) {
		listener.onUpdateProgress(values[0]);
	}

	protected void onCancelled() {
		super.onCancelled();
	}

	protected void onPostExecute(Object obj) {
		finish((Bitmap) obj);
	}

	/**
	 * The raw parameter array is the String[] given to execute, so this cast holds.
	 * onProgressUpdate relies in the same way on publishProgress passing a Float[].
	 */
	protected Object doInBackground(Object[] objects) {
		return download((String[]) objects);
	}

	protected void onProgressUpdate(Object[] objects) {
		updateProgress((Float[])objects);
	}

}
