package com.evrotia.gopim.calllog.data;

import android.provider.CallLog.Calls;

/**
 * Column lists of the call log screens. The screens read these columns by index, so the order is
 * fixed.
 */
public class CallLogProjection {

    /** Recent-calls loader: 0 id, 1 number, 2 date, 3 cached name, 4 type, 5 duration, 6 new, 7 country ISO, 8 geocoded location. */
    public static final String[] columns = {
            Calls._ID, Calls.NUMBER, Calls.DATE, Calls.CACHED_NAME, Calls.TYPE, Calls.DURATION,
            Calls.NEW, Calls.COUNTRY_ISO, Calls.GEOCODED_LOCATION
    };

    /**
     * Grouped rows the recent-calls list shows, in the order CallLogFragment adds them: the
     * columns above with the group key at 6, then the call count and the location text.
     */
    public static final String[] cursorColumns = {
            Calls._ID, Calls.NUMBER, Calls.DATE, Calls.CACHED_NAME, Calls.TYPE, Calls.DURATION,
            "number_key", Calls.COUNTRY_ISO, Calls.GEOCODED_LOCATION, "call_count", "location"
    };

    /** One number's history: 0 id, 1 number, 2 date, 3 duration, 4 type. */
    public static final String[] PROJECTION = {
            Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE
    };
}
