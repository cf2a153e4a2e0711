/*
 * ListPreference whose dialog is built with AlertBuilder instead of the platform builder.
 * showDialog reads the private title, message, button and icon fields of DialogPreference, then
 * builds and shows the dialog itself. It writes the builder, dialog and clicked-button state back
 * into those private fields and registers itself in the PreferenceManager's destroy-listener list.
 * If any reflective step throws, super.showDialog takes over.
 */
package lang;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PimListPreference extends ListPreference
{

	public PimListPreference(Context context) {
		super(context);
	}
	
	@SuppressWarnings("deprecation")
	public PimListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (LanguageManager.getInstance() != null) {
			LanguageManager.getInstance().applyLanguage(this, attrs);
		}
	}
	
	@Override
	protected void showDialog(Bundle state) {
		try {
			Class<?> clazz = DialogPreference.class;
			Field fd = clazz.getDeclaredField("mDialogTitle");
			fd.setAccessible(true);
			CharSequence mDialogTitle = (CharSequence) fd.get(this);
			
			fd = clazz.getDeclaredField("mDialogMessage");
			fd.setAccessible(true);
			CharSequence mDialogMessage = (CharSequence) fd.get(this);
			
			fd = clazz.getDeclaredField("mPositiveButtonText");
			fd.setAccessible(true);
			CharSequence mPositiveButtonText = (CharSequence) fd.get(this);
			
			fd = clazz.getDeclaredField("mNegativeButtonText");
			fd.setAccessible(true);
			CharSequence mNegativeButtonText = (CharSequence) fd.get(this);
			
			fd = clazz.getDeclaredField("mDialogIcon");
			fd.setAccessible(true);
			Drawable mDialogIcon = (Drawable) fd.get(this);
			
			// Both buttons report to this preference, which DialogPreference makes a
			// DialogInterface.OnClickListener.
			AlertBuilder mBuilder = new AlertBuilder(getContext());
			mBuilder.setTitle(mDialogTitle);
			mBuilder.setIcon(mDialogIcon);
			
			mBuilder.setPositiveButton(mPositiveButtonText, this);
			mBuilder.setNegativeButton(mNegativeButtonText, this);
			
			// A custom view replaces the message; the message is set only when onCreateDialogView
			// returns null.
			View contentView = onCreateDialogView();
			if (contentView != null) {
				onBindDialogView(contentView);
				mBuilder.setView(contentView);
			} else {
				mBuilder.setMessage(mDialogMessage);
			}
			
			// Runs after the title, icon, buttons and content are set, so the ListPreference adds
			// its entries to an already configured builder.
			onPrepareDialogBuilder(mBuilder);
			Dialog dialog = mBuilder.create();
			if (state != null) {
				dialog.onRestoreInstanceState(state);
			}
			dialog.setOnDismissListener(this);
			
			fd = clazz.getDeclaredField("mBuilder");
			fd.setAccessible(true);
			fd.set(this, mBuilder);
			
			fd = clazz.getDeclaredField("mDialog");
			fd.setAccessible(true);
			fd.set(this, dialog);
			
			// Starts as the negative button, so a dialog dismissed without a click counts as
			// negative unless a button click changes it.
			fd = clazz.getDeclaredField("mWhichButtonClicked");
			fd.setAccessible(true);
			fd.set(this, DialogInterface.BUTTON_NEGATIVE);
			
			Class<?> clsPreferenceManager = PreferenceManager.class;
			PreferenceManager manager = getPreferenceManager();
			fd = clsPreferenceManager.getDeclaredField("mActivityDestroyListeners");
			fd.setAccessible(true);
			ArrayList<DialogInterface.OnDismissListener> mActivityDestroyListeners = (ArrayList<DialogInterface.OnDismissListener>) fd.get(manager);
			// A null list is replaced by a new one and written back below, and the contains check
			// keeps this preference from being registered twice.
			if (mActivityDestroyListeners == null) {
				mActivityDestroyListeners = new ArrayList<DialogInterface.OnDismissListener>();
			}
			
			if (!mActivityDestroyListeners.contains(this)) {
				mActivityDestroyListeners.add(this);
			}
			
			fd.set(manager, mActivityDestroyListeners);
			// Shown only after all private fields are in place, so callbacks from the dialog find
			// a consistent state.
			dialog.show();
		}catch (Exception e) {
			super.showDialog(state);
		}
	}
	

}
