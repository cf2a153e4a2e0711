package com.evrotia.gopim.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.evrotia.gopim.R;

/** The app's list dialogs (a dialog_listview and a sure button), used as a user would. */
public class ListDialogs {

    /** Taps the row of the list dialog shown under tag, then its sure button. */
    public static void choose(FragmentActivity activity, String tag, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ListView list = (ListView) dialog.getView().findViewById(R.id.dialog_listview);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        dialog.getView().findViewById(R.id.sure).performClick();
    }
}
