/*
 * Represents a friend entry for an indexed, sorted list and loads its avatar from a stored URL.
 * When the display name or sort key is missing, it is requested from CharIndexTable.init, and the
 * title is the fallback. Names that begin with a digit get a # prefix, so compare can place them
 * after all other entries.
 */
package com.evrotia.gopim.facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.Collator;
import java.util.Locale;

import com.evrotia.gopim.cache.BitmapLoader;
import com.evrotia.gopim.util.BaseItem;
import com.evrotia.gopim.util.CharIndexTable;

public class FacebookFriend extends BaseItem implements BitmapLoader,
		Comparable {
	private String title;
	private String name;
	private String id;
	private String url;
	private String sortKey;

	public int compareTo(Object another) {
		return compare((FacebookFriend) another);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setName(String value) {
		name = value;
	}

	public void setSortKey(String value) {
		sortKey = value;
	}

	public void setUrl(String value) {
		url = value;
	}

	@Override
	public String getName() {
		if ("".equals(name) || name == null) {
			CharIndexTable.init(this);
			// If the name is still empty after CharIndexTable.init, the title is stored as the
			// name.
			if (name == null || name.equals("")) {
				name = getTitle();
			}
		}

		if (name != null && name.length() > 0) {
			char ch = name.charAt(0);

			// A digit-led name is stored with a # prefix, so 3dfan becomes #3dfan. A later call
			// sees # first and adds nothing.
			if (ch >= '0' && ch <= '9') {
				name = "#" + name;
			}
		}
		return name;
	}

	@Override
	public String getSortKey() {
		if (sortKey == null) {
			CharIndexTable.init(this);
			// The title fallback is returned but not stored, so init is tried again on the next
			// call.
			if (sortKey == null) {
				return getTitle();
			}
		}
		return sortKey;
	}

	@Override
	public String getKey() {
		return getTitle();
	}

	public int compare(FacebookFriend another) {
		Collator localCollator = Collator.getInstance(Locale.CHINA);
		int cmpName;
		// Entries whose name starts with # sort after all others; for example, #3dfan against Bob
		// gives 1.
		if (getName().startsWith("#") && !another.getName().startsWith("#")) {
			cmpName = 1;
		} else if (!getName().startsWith("#")
				&& another.getName().startsWith("#")) {
			cmpName = -1;
		} else {
			String leftLetter = getSortKey();
			if (leftLetter.length() >= 1) {
				leftLetter = leftLetter.substring(0, 1);
			}

			String rightLetter = another.getSortKey();
			if (rightLetter.length() >= 1) {
				rightLetter = rightLetter.substring(0, 1);
			}

			// Within the same group, the first characters of the sort keys are compared by code
			// point. Only ties fall back to comparing whole titles with a Chinese-locale collator.
			cmpName = leftLetter.compareTo(rightLetter);
			if (cmpName == 0) {
				cmpName = localCollator.compare(getTitle(), another.getTitle());
			}
		}

		return cmpName;
	}

	@Override
	public Bitmap loadBitmap(String key) {
		Bitmap avatar = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			try {
				InputStream is = conn.getInputStream();
				try {
					avatar = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			} finally {
				if (conn instanceof HttpURLConnection) {
					((HttpURLConnection) conn).disconnect();
				}
			}
		} catch (Exception ex) {
		}
		return avatar;
	}

	@Override
	public void onLoadFinish(String key) {
	}
}
