/*
 * Caches the child views of one contact search-result row so a list adapter can bind data without
 * repeated lookups. The constructor resolves each view once from the inflated row by resource id,
 * while selectState is a separate integer left at 0 for callers to use.
 */
package com.evrotia.gopim.calllog.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.gopim.R;

/**
 * 通讯录搜索结果项视图容器
 */
public class ContactResultViewHolder {
	public ImageView photoView;
	public TextView nameText;
	public TextView pinyinText;
	public TextView infoText;
	public ImageView dividerView;
	public LinearLayout dialLayout;
	public LinearLayout checkLayout;
	public CheckBox contactCheckBox;
	
	public int selectState = 0;
	
	/**
	 * The passed view must be an inflated row that contains these ids; a missing id leaves that
	 * field null, and an id naming a view of another type makes the cast throw ClassCastException.
	 */
	public ContactResultViewHolder(View view) {
		this.photoView = (ImageView) view.findViewById(R.id.result_photo);
		this.nameText = (TextView) view.findViewById(R.id.result_name);
		this.pinyinText = (TextView) view.findViewById(R.id.result_name_pinyin);
		this.infoText = (TextView) view.findViewById(R.id.result_info);
		this.dividerView = (ImageView) view.findViewById(R.id.list_divider);
		this.dialLayout = (LinearLayout) view.findViewById(R.id.result_dial_layout);
		this.checkLayout = (LinearLayout) view.findViewById(R.id.result_check_layout);
		this.contactCheckBox = (CheckBox) view.findViewById(R.id.result_contact_checkBox);
	}
}
