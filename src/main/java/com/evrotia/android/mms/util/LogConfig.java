package com.evrotia.android.mms.util;

/**
 * Which messages Loger writes: levels from WARN up; the debug, timing and memory traces are off.
 */
public class LogConfig {

    private final int mMinLevel = Loger.WARN;

    public LogConfig() {
    }

    public boolean isWrite(int level) {
        return level >= mMinLevel;
    }

    public boolean isD() {
        return false;
    }

    public boolean isT() {
        return false;
    }

    public boolean isM() {
        return false;
    }
}
