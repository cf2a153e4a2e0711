package com.evrotia.gopim.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.LruCache;
import android.widget.ImageView;

import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.main.GOPimApp;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads contact photos from ContactsContract off the main thread into ImageViews, with a memory
 * cache. While paused (list flinging) requests only wait; resume loads the ones still wanted.
 * A view keeps what it shows when no photo is found.
 */
public class ImageLoader {

	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
	/** The photo each view wants now; a finished load is shown only if the view still wants it. */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static boolean paused = false;

	public static synchronized void pause() {
		paused = true;
	}

	public static synchronized void resume() {
		paused = false;
		for (Iterator<Map.Entry<ImageView, String>> it = wanted.entrySet().iterator(); it.hasNext();) {
			Map.Entry<ImageView, String> e = it.next();
			if (e.getKey() != null) {
				submit(e.getKey(), e.getValue());
			}
		}
	}

	public static void clearCache() {
		cache.evictAll();
	}

	/** Photo by its data row id (Contacts.PHOTO_ID); the default image when there is none. */
	public static void display(ImageView view, long photoId, int defaultResId) {
		view.setImageResource(defaultResId);
		if (photoId > 0) {
			request(view, "p" + photoId);
		} else {
			forget(view);
		}
	}

	/** Photo of a contact by contact id. */
	public static void display(ImageView view, int contactId) {
		loadContactPhoto(view, contactId);
	}

	public static void showContactPhoto(ImageView view, int photoId) {
		if (photoId > 0) {
			request(view, "p" + photoId);
		} else {
			forget(view);
		}
	}

	public static void loadContactPhoto(ImageView view, int contactId) {
		if (contactId > 0) {
			request(view, "c" + contactId);
		} else {
			forget(view);
		}
	}

	public static void loadContactPhoto(ImageView view, ContactData contact) {
		loadContactPhoto(view, contact == null ? -1 : contact.contactId);
	}

	/** Photo of the contact that owns a phone number. */
	public static void loadImage(ImageView view, String number) {
		if (number != null && number.length() > 0) {
			request(view, "n" + number);
		} else {
			forget(view);
		}
	}

	/** Photo by its data row id. */
	public static void loadPhoto(ImageView view, long photoId) {
		showContactPhoto(view, (int) photoId);
	}

	/** Photo from bytes already read. */
	public static void loadPhoto(ImageView view, byte[] photo) {
		forget(view);
		if (photo != null && photo.length > 0) {
			Bitmap b = BitmapFactory.decodeByteArray(photo, 0, photo.length);
			if (b != null) {
				view.setImageBitmap(b);
			}
		}
	}

	private static synchronized void forget(ImageView view) {
		wanted.remove(view);
	}

	private static synchronized void request(ImageView view, String key) {
		Bitmap cached = cache.get(key);
		if (cached != null) {
			wanted.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		wanted.put(view, key);
		if (!paused) {
			submit(view, key);
		}
	}

	private static void submit(final ImageView view, final String key) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (ImageLoader.class) {
					if (!key.equals(wanted.get(view))) {
						return;
					}
				}
				final Bitmap bitmap = load(key);
				if (bitmap != null) {
					cache.put(key, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (ImageLoader.class) {
							if (!key.equals(wanted.get(view))) {
								return;
							}
							wanted.remove(view);
						}
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String key) {
		ContentResolver resolver = GOPimApp.getInstances().getContentResolver();
		try {
			char kind = key.charAt(0);
			String value = key.substring(1);
			if (kind == 'p') {
				return loadPhotoRow(resolver, Long.parseLong(value));
			}
			long contactId;
			if (kind == 'c') {
				contactId = Long.parseLong(value);
			} else {
				contactId = lookupContact(resolver, value);
			}
			if (contactId <= 0) {
				return null;
			}
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
			if (in == null) {
				return null;
			}
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static Bitmap loadPhotoRow(ContentResolver resolver, long photoId) {
		Cursor c = resolver.query(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId),
				new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO }, null, null, null);
		if (c == null) {
			return null;
		}
		try {
			if (c.moveToFirst()) {
				byte[] data = c.getBlob(0);
				if (data != null) {
					return BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			}
			return null;
		} finally {
			c.close();
		}
	}

	private static long lookupContact(ContentResolver resolver, String number) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor c = resolver.query(uri, new String[] { ContactsContract.PhoneLookup._ID }, null, null, null);
		if (c == null) {
			return -1;
		}
		try {
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}
}
