/*
 * Asks the input method manager to show the soft keyboard for the rename dialog's name field.
 * SHOW_IMPLICIT marks this as an implicit request rather than one made explicitly by the user.
 */
package com.evrotia.gopim.group;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final RenameGroupDialog dialog;

    ShowKeyboardRunnable(RenameGroupDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) dialog.nameInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(dialog.nameInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
