/*
 * Keeps the cursor at the end of the fragment's dial number field after every text change; the
 * other two callbacks do nothing.
 */
package com.evrotia.gopim.calllog;

import android.text.Editable;
import android.text.TextWatcher;

class CallLogSearchWatcher implements TextWatcher {
    final CallLogFragment fragment;

    CallLogSearchWatcher(CallLogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Start and end both equal the length, e.g. 5 puts the caret after the fifth character.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 焦点在末端
        fragment.dialNumText.setSelection(fragment.dialNumText.getText().length(), fragment.dialNumText.getText().length());
    }


}
