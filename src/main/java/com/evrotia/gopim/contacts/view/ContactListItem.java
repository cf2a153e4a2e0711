/*
 * Holds the child views of one contact-list row, looked up once from the inflated row, and colours
 * them from the current theme. applyTheme runs from the constructor and again from changeTheme, so
 * a theme switch recolours the row in place. It sets the letter header's text colour and
 * background and the name's text colour.
 */
package com.evrotia.gopim.contacts.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.theme.ResourceKeys;
import com.evrotia.gopim.theme.ThemeChangeListener;
import com.evrotia.gopim.theme.ThemeManager;
import com.evrotia.gopim.theme.ThemeResourceSource;

public class ContactListItem implements ThemeChangeListener {
	
	public LinearLayout		alphaLayout;
	public TextView			alphaText;
	public LinearLayout		contactLayout;
	public ImageView		contactPhoto;
	public TextView			contactName;
	public LinearLayout		rightLayout;
	public CheckBox			checkBox;
	public int				backgroundStyle	= 0;
	private Context			context;

	private ThemeManager		themeManager;
	private ThemeResourceSource	theme;

	/**
	 * The context must be an Activity, because applyTheme casts it to load the header background.
	 * findViewById gives null for any id the row layout lacks.
	 */
	public ContactListItem(View item, Context context) {
		this.context = context;
		alphaLayout = (LinearLayout) item.findViewById(R.id.alpha_layout);
		alphaText = (TextView) item.findViewById(R.id.alpha_text);
		contactLayout = (LinearLayout) item.findViewById(R.id.contact_layout);
		contactPhoto = (ImageView) item.findViewById(R.id.contact_photo);
		contactName = (TextView) item.findViewById(R.id.contact_name);
		rightLayout = (LinearLayout) item.findViewById(R.id.contact_right_layout);
		checkBox = (CheckBox) item.findViewById(R.id.contact_checkBox);

		applyTheme();
	}

	@Override
	public void changeTheme(String newThemePackageName) {
		applyTheme();
	}

	/**
	 * Looks up the ThemeManager and its current theme on every call, so each call uses whichever
	 * theme is current at that time.
	 */
	public void applyTheme() {
		themeManager = ThemeManager.getInstance(context);
		theme = themeManager.getCurrentTheme();
		themeManager
				.setTextColor(alphaText, themeManager.getColor(theme, ResourceKeys.contactListSortAlphaColor));
		themeManager.setTextColor(contactName,
				themeManager.getColor(theme, ResourceKeys.listContactNameColorCopy));
		themeManager.setBackground(alphaLayout,
				themeManager.getDrawable(theme, ResourceKeys.alphaListBg, (Activity) context));
	}

}
