/*
 * Hides the center letter overlay; ContactListScrollListener posts this 700 ms after the latest
 * letter change.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

final class HideLetterOverlayRunnable implements Runnable
{
    final SelectContactActivity activity;

    HideLetterOverlayRunnable(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // INVISIBLE keeps the overlay's layout space.
        activity.centerAlphaText.setVisibility(View.INVISIBLE);
    }
}
