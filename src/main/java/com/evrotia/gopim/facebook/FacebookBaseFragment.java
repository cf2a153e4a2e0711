package com.evrotia.gopim.facebook;

import android.os.Message;
import android.support.v4.app.Fragment;

/**
 * Extend this abstract class to handle the Handler messages.
 */
public abstract class FacebookBaseFragment extends Fragment {

    /**
     * By default ignores every message; subclasses override it to react.
     */
    public void handleMessage(Message msg) {

    }
}
