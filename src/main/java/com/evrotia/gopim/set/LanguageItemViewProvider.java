/*
 * Sets the check-mark drawable for each row of the language list. The first three rows always get
 * the radio selector; later rows get it only when the matching language package is installed.
 */
package com.evrotia.gopim.set;

import android.view.View;

import com.jb.gosms.modules.packages.PackageUtils;
import com.evrotia.gopim.R;
import com.evrotia.gopim.dialog.ItemViewDecorator;

import lang.PimCheckedTextView;

class LanguageItemViewProvider implements ItemViewDecorator {
	final String[] languages;
	final GoPimSettingDiyActivity activity;

	LanguageItemViewProvider(GoPimSettingDiyActivity activity, final String[] languages) {
		super();
		this.activity= activity;
		this.languages = languages;
	}

	@Override
	public View decorateItemView(int position, View convertView) {
		PimCheckedTextView itemView = null;
		itemView = (PimCheckedTextView) convertView;
		if(position > 2){
			// The package name is the app's own package, then ".", then the language entry. A
			// missing package makes the row unfocusable and shows the download drawable; this
			// follows the same index rule as LanguageSelectListener.
			String packageName = activity.getPackageName() + "." + languages[position];
			if(PackageUtils.isAppPackageInstalled(packageName)){
				itemView.setCheckMarkDrawable(R.drawable.dialog_radiobutton_selector);
			}else{
				itemView.setFocusable(false);
				itemView.setCheckMarkDrawable(R.drawable.language_download_selector);
			}
		}else{
			itemView.setCheckMarkDrawable(R.drawable.dialog_radiobutton_selector);
		}
		return itemView;
	}

}
