/*
 * Acts on a language tap at once, since OnCertain is empty. A different language that is built in
 * (index below 3) or installed as a package is saved, loaded into LanguageManager, and confirmed
 * with a dialog whose dismissal restarts the app. A language that is not installed sends the user
 * to the market, then to a download link, then to a toast if neither can open. The language dialog
 * closes after every tap.
 */
package com.evrotia.gopim.set;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.view.View;

import com.jb.gosms.modules.packages.PackageUtils;
import com.evrotia.gopim.R;
import com.evrotia.gopim.common.Constants;
import com.evrotia.gopim.dialog.DialogUtils;
import com.evrotia.gopim.dialog.SingleChoiceDialog;
import com.evrotia.gopim.dialog.SingleChoiceListener;
import com.evrotia.gopim.settings.AppPreferences;

import lang.LanguageManager;
import lang.ToastHelper;

class LanguageSelectListener implements SingleChoiceListener {
	final String[] languages;
	final GoPimSettingDiyActivity activity;

	LanguageSelectListener(GoPimSettingDiyActivity activity, final String[] languages) {
		this.activity= activity;
		this.languages = languages;
	}

	@Override
	public void OnItemSelected(View view, int itemIndex) {
		String selectLa = languages[itemIndex];
		// Comparing against the stored value (default "") skips all work when the current language
		// is picked again.
		if(!selectLa.equals(AppPreferences.getInstance().getString("key_pim_language", ""))){
			if(PackageUtils.isAppPackageInstalled(activity.getPackageName() + "." + selectLa
					) || itemIndex < 3){
				AppPreferences.getInstance().putString("key_pim_language",selectLa);
				LanguageManager.initialize(activity.getBaseContext());
				Dialog dialog = DialogUtils.createConfirmDialog(activity, R.string.confirm, R.string.tip_confirm);
				dialog.setOnDismissListener(new LanguageDialogDismissListener(this));
				dialog.show();
			}else{
				try{
					Constants.jumpGoogleMarket(activity, activity.getPackageName() + "." + selectLa);
				}catch(ActivityNotFoundException e){
					// R.array.language_ftplink is read at the same index as languages, so the two
					// must line up entry for entry.
					String ftpUrl = activity.getResources().getStringArray(R.array.language_ftplink)[itemIndex];
					try{
						Constants.visit(activity, ftpUrl);
					}catch(ActivityNotFoundException e1){
						ToastHelper.makeText(activity, R.string.tip_nomarket, 1000).show();
					}
				}
			}
		}
		activity.languageDialog.dismiss();
	}

	@Override
	public void OnCertain(SingleChoiceDialog dialog, int certainResId) {
	}

}
