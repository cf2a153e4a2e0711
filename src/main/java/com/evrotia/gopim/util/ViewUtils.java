package com.evrotia.gopim.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactAvatar;
import com.evrotia.gopim.contacts.data.ContactDataItem;
import com.evrotia.gopim.contacts.data.ContactNames;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.search.HanziPinyinUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: sizes, keyboard, calls, clipboard, contact accounts,
 * dates and ringtones.
 */
public class ViewUtils {

	/** Bucket keys under which ContactsManager files contacts without a listed account. */
	public static final String ACCOUNT_PHONE = "Phone";
	public static final String ACCOUNT_SIM = "SIM";

	// ---- sizes

	/** Density-independent pixels to pixels, from the system metrics (usable in static fields). */
	public static int dipToPx(float dip) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	public static int dpToPx(float dip) {
		return dipToPx(dip);
	}

	public static int dp(float dip) {
		return dipToPx(dip);
	}

	// ---- keyboard and window

	public static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View target = focus != null ? focus : activity.getWindow().getDecorView();
			imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
		}
	}

	public static void hideSoftKeyboard(Activity activity) {
		hideKeyboard(activity);
	}

	public static void hideInputMethod(Activity activity) {
		hideKeyboard(activity);
	}

	/** Keeps the status bar shown over the app's screens. */
	public static void applyStatusBar(Activity activity) {
		if (activity != null) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/** Clears the selected state of the three main tab icons. */
	public static void resetTabState(Activity activity) {
		int[] ids = { R.id.tab_calllog, R.id.tab_contact, R.id.tab_message };
		for (int id : ids) {
			View v = activity.findViewById(id);
			if (v != null) {
				v.setSelected(false);
			}
		}
	}

	// ---- lists

	/** Plain look for lists drawn over themed backgrounds. */
	public static void applyListStyle(ListView listView) {
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setScrollingCacheEnabled(false);
	}

	public static void setupListView(ListView listView) {
		applyListStyle(listView);
	}

	/**
	 * Sizes a list inside a dialog to its rows, at most half the screen high, so the dialog's
	 * buttons stay visible.
	 */
	public static void fixListHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int total = 0;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, widthSpec);
			total += item.getMeasuredHeight();
		}
		total += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		int max = Resources.getSystem().getDisplayMetrics().heightPixels / 2;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params != null) {
			params.height = Math.min(total, max);
			listView.setLayoutParams(params);
		}
	}

	public static void fixListViewHeight(ListView listView) {
		fixListHeight(listView);
	}

	// ---- phone actions

	public static void callNumber(String number) {
		Context context = GOPimApp.getInstances();
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void vibrate(Context context, long millis) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(millis);
		}
	}

	public static void copyToClipboard(String text) {
		Context context = GOPimApp.getInstances();
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			cm.setPrimaryClip(ClipData.newPlainText(text, text));
		}
	}

	/**
	 * Opens the app's contact editor with the number filled in: a new contact when createNew,
	 * else the contact picker that adds it to an existing contact.
	 */
	public static void openAccount(Context context, String number, boolean createNew) {
		Intent intent;
		if (createNew) {
			intent = new Intent().setClassName(context, "com.evrotia.gopim.contacts.NewEditContactActivity");
			intent.putExtra("CONTACT_ID", -1);
		} else {
			intent = new Intent(Intent.ACTION_INSERT_OR_EDIT).setClassName(context,
					"com.evrotia.gopim.contacts.SelectContactActivity");
		}
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void addContact(Activity activity, String number, boolean createNew) {
		openAccount(activity, number, createNew);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// ---- text

	/** Ids joined with commas, for an SQL "IN (...)". */
	public static String joinIds(List ids) {
		return TextUtils.join(",", ids);
	}

	public static String join(List ids) {
		return joinIds(ids);
	}

	/**
	 * The digits of a phone number, with a leading '+' kept; other characters are dropped. For
	 * example "+86 (138) 0013-8000" gives "+8613800138000". Null gives "".
	 */
	public static String normalizeNumber(String number) {
		if (number == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(number.length());
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(c);
			} else if (c == '+' && sb.length() == 0) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Lowercases a search key in place, as the matchers expect. */
	public static char[] normalize(char[] key) {
		for (int i = 0; i < key.length; i++) {
			key[i] = Character.toLowerCase(key[i]);
		}
		return key;
	}

	/** Fills the item's normalized text and pinyin segments from its data. */
	public static void normalizeDataItem(ContactDataItem item) {
		item.normalized = "";
		HanziPinyinUtil.getPinyinSegments(item);
	}

	// ---- dates

	/**
	 * A date as the contacts provider stores events: "yyyy-MM-dd", or "--MM-dd" without the year;
	 * with time adds " HH:mm".
	 */
	public static String formatDate(Context context, Date date, boolean withYear, boolean withTime) {
		String pattern = withYear ? "yyyy-MM-dd" : "--MM-dd";
		if (withTime) {
			pattern += " HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** Parses text written by formatDate into holder.date; null when it does not parse. */
	public static void parseDate(Context context, String text, DateHolder holder) {
		holder.date = null;
		if (text == null) {
			return;
		}
		String[] patterns = { "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "--MM-dd" };
		for (String pattern : patterns) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			try {
				holder.date = format.parse(text.trim());
				return;
			} catch (ParseException e) {
				// try the next form
			}
		}
	}

	// ---- ringtones

	/** Title of the ringtone at the uri; the uri's last segment when it has none. */
	public static String getRingtoneTitle(String uri) {
		Context context = GOPimApp.getInstances();
		Uri u = Uri.parse(uri);
		Ringtone ringtone = RingtoneManager.getRingtone(context, u);
		String title = ringtone == null ? null : ringtone.getTitle(context);
		return title != null ? title : u.getLastPathSegment();
	}

	/** Row 0 is "no ringtone" (null uri); then every ringtone of the type. */
	public static List getRingtoneList(int type) {
		Context context = GOPimApp.getInstances();
		ArrayList list = new ArrayList();
		ContactAvatar none = new ContactAvatar();
		none.label = context.getString(R.string.ring_none);
		list.add(none);
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(type);
		Cursor cursor = null;
		try {
			cursor = manager.getCursor();
		} catch (RuntimeException e) {
			cursor = null;
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ContactAvatar item = new ContactAvatar();
				item.label = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
				item.contentUri = manager.getRingtoneUri(cursor.getPosition());
				list.add(item);
			}
			cursor.close();
		}
		return list;
	}

	// ---- contact accounts

	/**
	 * The accounts contacts are filed under: the pseudo-accounts "Phone" and "SIM" that
	 * ContactsManager uses, then every account whose type syncs contacts. prefix = account name,
	 * accountType = its type, lastName = the label shown.
	 */
	public static List getContactNames() {
		Context context = GOPimApp.getInstances();
		ArrayList list = new ArrayList();
		list.add(newNames(ACCOUNT_PHONE, ACCOUNT_PHONE, context.getString(R.string.util_account_phone)));
		list.add(newNames(ACCOUNT_SIM, "sim", context.getString(R.string.util_account_sim)));
		ArrayList types = new ArrayList();
		SyncAdapterType[] adapters = ContentResolver.getSyncAdapterTypes();
		if (adapters != null) {
			for (SyncAdapterType t : adapters) {
				if (ContactsContract.AUTHORITY.equals(t.authority) && !types.contains(t.accountType)) {
					types.add(t.accountType);
				}
			}
		}
		AccountManager am = AccountManager.get(context);
		for (Object type : types) {
			Account[] accounts = am.getAccountsByType((String) type);
			for (Account a : accounts) {
				list.add(newNames(a.name, a.type, a.name));
			}
		}
		return list;
	}

	public static ArrayList getContactNameList() {
		return (ArrayList) getContactNames();
	}

	public static List getTypeNames() {
		return getContactNames();
	}

	public static ArrayList loadScoredItems() {
		return getContactNameList();
	}

	private static ContactNames newNames(String prefix, String accountType, String label) {
		ContactNames names = new ContactNames();
		names.prefix = prefix;
		names.accountType = accountType;
		names.lastName = label;
		return names;
	}
}
