/*
 * Static helpers that assemble CustomDialog, SingleChoiceDialog and ListDialog with common titles,
 * messages and confirm and cancel buttons. The show variants display the dialog at once, while the
 * create variants return it unshown so the caller can adjust it first. Every cancel button here
 * gets a null listener, so it only closes the dialog.
 */
package com.evrotia.gopim.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evrotia.gopim.R;

public class DialogUtils {
	public static void showConfirmDialog(Context context, int titleId, int contentId,
			DialogInterface.OnClickListener listener) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(titleId);
		dialog.setContent(context.getString(contentId));
		
		dialog.setPositiveButton(
				context.getString(R.string.confirm), listener);
		dialog.setNegativeButton(
				context.getString(R.string.cancel), null);
		dialog.show();
	}
	
	public static void showConfirmDialog(Context context, String title, String content,
			DialogInterface.OnClickListener listener) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(title);
		dialog.setContent(content);
		
		dialog.setPositiveButton(
				context.getString(R.string.confirm), listener);
		dialog.setNegativeButton(
				context.getString(R.string.cancel), null);
		dialog.show();
	}
	
	public static Dialog createConfirmDialog(Context context, int titleId, int contentId) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(titleId);
		dialog.setContent(context.getString(contentId));
		// Only a confirm button with no listener is added, so show centers its text and a click
		// just dismisses.
		dialog.setPositiveButton(context.getString(R.string.confirm), null);
		return dialog;
	}
	
	public static SingleChoiceDialog showSingleChoiceDialog(Context context, int titleId,
			int selectedIndex, String[] items, SingleChoiceListener choiceListener) {
		SingleChoiceDialog dialog = createSingleChoiceDialog(context, titleId,
				selectedIndex, items, null, choiceListener, true, true);
		dialog.show();
		return dialog;
	}
	
	public static SingleChoiceDialog createSingleChoiceDialog(Context context, int titleId,
            int selectedIndex, String[] items, ItemViewDecorator itemViewDecorator,
            SingleChoiceListener choiceListener, boolean showConfirmBtn, boolean showCancelBtn) {
        SingleChoiceDialog dialog = new SingleChoiceDialog(context);
        dialog.setTitle(titleId);
        dialog.setItemViewDecorator(itemViewDecorator);
        dialog.setItems(items, selectedIndex, choiceListener);
        if (showConfirmBtn) {
            // The null listener is ignored: SingleChoiceDialog overrides setPositiveButton to
            // install CertainClickListener, which reports the selection to choiceListener.
            dialog.setPositiveButton(context.getString(R.string.confirm), null);
        }
        if (showCancelBtn) {
            dialog.setNegativeButton(context.getString(R.string.cancel), null);
        }
        return dialog;
    }
	
	public static ListDialog createListDialog(Context context,
            String title, String[] strings) {
        // No buttons are added, so show hides the button panel and the list's item click listener
        // has to close the dialog if needed.
        ListDialog listDialog = new ListDialog(context, R.layout.dialog_listview, R.layout.dialog_list_item, strings);
        listDialog.setTitle(title);
        return listDialog;
    }

	public static void showFormattedConfirmDialog(Context context,
			int size, int titleId, int contentId,DialogInterface.OnClickListener listener) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(titleId);
		// contentId must name a format string whose placeholder accepts an int; for example
		// "Delete %d items?" with size 3 becomes "Delete 3 items?".
		dialog.setContent(String.format(
				context.getString(contentId), size));

		dialog.setPositiveButton(
				context.getString(R.string.confirm), listener);
		dialog.setNegativeButton(
				context.getString(R.string.cancel), null);
		dialog.show();	
	}

	/**
	 * Builds the same dialog as createConfirmDialog: a single confirm button that only dismisses.
	 */
	public static Dialog createMessageDialog(Context context, int titleId, int contentId) {
		return createConfirmDialog(context, titleId, contentId);
	}

	public static void showSpeedDialSetup(Context context, int size, int titleId, int contentId,
			DialogInterface.OnClickListener listener) {
		// Passes every argument unchanged to showFormattedConfirmDialog.
		showFormattedConfirmDialog(context, size, titleId, contentId, listener);
	}

	public static SingleChoiceDialog showChoiceDialog(Context context, int titleId,
			int selectedIndex, String[] items, SingleChoiceListener choiceListener) {
		// Same as showSingleChoiceDialog, under another name.
		return showSingleChoiceDialog(context, titleId, selectedIndex, items, choiceListener);
	}
}
