/*
 * Shows a ListView as the custom view of a CustomDialog. The list layout resource must have a
 * ListView at its root, because the inflated custom view is cast to ListView. The constructor that
 * takes items copies the strings into an ArrayAdapter with the item layout and applies the theme's
 * list selector. The layout-only constructor leaves the list without an adapter.
 */
package com.evrotia.gopim.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;

import java.util.ArrayList;
import java.util.Arrays;

public class ListDialog extends CustomDialog {
	private ListView listView = null;
	private AdapterView.OnItemClickListener itemClickListener = null;
	private AdapterView.OnItemLongClickListener itemLongClickListener = null;
	private AdapterView.OnItemSelectedListener itemSelectedListener = null;
	private ArrayAdapter adapter = null;

	public ListDialog(Context context, int listViewLayoutId) {
		super(context);
		this.setCustomView(listViewLayoutId);
		this.listView = (ListView) this.getCustomView();
	}

	public ListDialog(Context context, int listViewLayoutId, int listItemId,
			String[] items) {
		super(context);
		this.setCustomView(listViewLayoutId);
		this.listView = (ListView) this.getCustomView();
		ArrayList<String> lstArrays = new ArrayList<String>();
		// The strings are copied into an ArrayList because the list from Arrays.asList is
		// fixed-size, and the adapter's add or remove would throw on it.
		lstArrays.addAll(Arrays.asList(items));
		adapter = new ArrayAdapter<String>(context, listItemId, lstArrays);
		if (null != this.listView) {
			this.listView.setAdapter(adapter);
			// 设置listview的selector背景
			ThemeManager themeManager = ThemeManager.getInstance(context);
			ThemeResourceSource themeSource = themeManager.getCurrentTheme();
			Drawable bgDrawable = themeManager.resolveThemeResource(themeSource,
					ResourceKeys.listItemBgSelector, ((Activity) context));
			this.listView.setSelector(bgDrawable);
		}
	}

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		// A null listener is stored but not passed on, so any listener set earlier on the list
		// stays active.
		if (null != this.itemClickListener) {
			this.listView.setOnItemClickListener(this.itemClickListener);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		setItemClickListener(itemClickListener);
	}
}
