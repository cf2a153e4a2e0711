/*
 * Wraps android.util.Log so every write passes through one LogConfig gate and every tag carries a
 * fixed package prefix. Each level method checks mLogConfig.isWrite with its priority and turns a
 * null message into an empty string. It then calls the matching android.util.Log method with a tag
 * built by createTag. The Object-argument overloads only add the caller's class and method name to
 * the tag, while the Throwable overloads hand the exception on for its stack trace. isD, isT and
 * isM query the same config object, so that one instance governs every check here.
 */
package com.evrotia.android.mms.util;

import android.util.Log;

import java.text.SimpleDateFormat;

public final class Loger {

    public static final String LogTag_OpenSimpleSlide = "openSimpleSlide";

    public static final String T_TAG = "TT";
    public static final String M_TAG = "MemoryTag";
    private final static boolean RESIDENT_MEMORRY = false;

    public static final int MAX_LINE_LEN = 350;

    private static SimpleDateFormat mFormatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * These priority values equal android.util.Log's VERBOSE through ASSERT, so they can be passed
     * straight to println.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    /**
     * The single config consulted by every level check and flag query below.
     */
    private static LogConfig mLogConfig = new LogConfig();

    // check to see whether LogCat can write log, and whether
    // the logLev can pass the check
    public static final boolean isLoggable(String tag, int logLev) {
        // The tag is ignored, and only the level decides the result.
        return mLogConfig.isWrite(logLev);
    }

    public static final boolean isD() {
        return mLogConfig.isD();
    }

    public static final boolean isT() {
        return mLogConfig.isT();
    }

    public static final boolean isM() {
        return mLogConfig.isM();
    }

    public static final boolean isResident() {
        return RESIDENT_MEMORRY;
    }

    public static final int println(int priority, String tag, String msg) {
        // Returns -1 when the level is filtered out, otherwise whatever android.util.Log.println
        // returns.
        if (mLogConfig.isWrite(priority)) {
            return android.util.Log
                    .println(priority, createTag(tag, null), msg == null ? ""
                            : msg);
        } else {
            return -1;
        }
    }

    public static final String getStackTraceString(Throwable tr) {
        // Delegates without the config check, so it still works when logging is turned off.
        return android.util.Log.getStackTraceString(tr);
    }

    public static final void v(String tag, String msg) {
        if (mLogConfig.isWrite(VERBOSE)) {
            android.util.Log.v(createTag(tag, null), msg == null ? "" : msg);
        }
    }

    /**
     * arg only feeds the tag. Passing a Throwable as the third argument selects the Throwable
     * overload instead, since it is the more specific match, and the tag then stays plain.
     */
    public static final void v(String tag, String msg, Object arg) {
        if (mLogConfig.isWrite(VERBOSE)) {
            android.util.Log.v(createTag(tag, arg), msg == null ? "" : msg);
        }
    }

    public static final void v(String tag, String msg, Throwable tr) {
        if (mLogConfig.isWrite(VERBOSE)) {
            android.util.Log.v(createTag(tag, null), msg == null ? "" : msg, tr);
        }
    }

    public static final void d(String tag, String msg) {
        if (mLogConfig.isWrite(DEBUG)) {
            android.util.Log.d(createTag(tag, null), msg == null ? "" : msg);
        }
    }

    public static final void d(String tag, String msg, Throwable tr) {
        if (mLogConfig.isWrite(DEBUG)) {
            android.util.Log.d(createTag(tag, null), msg == null ? "" : msg, tr);
        }
    }

    public static final void d(String tag, String msg, Object arg) {
        if (mLogConfig.isWrite(DEBUG)) {
            android.util.Log.d(createTag(tag, arg), msg == null ? "" : msg);
        }
    }

    public static final void i(String tag, String msg) {
        if (mLogConfig.isWrite(INFO)) {
            android.util.Log.i(createTag(tag, null), msg == null ? "" : msg);
        }
    }

    public static final void i(String tag, String msg, Object arg) {
        if (mLogConfig.isWrite(INFO)) {
            android.util.Log.i(createTag(tag, arg), msg == null ? "" : msg);
        }
    }

    public static final void i(String tag, String msg, Throwable tr) {
        if (mLogConfig.isWrite(INFO)) {
            android.util.Log.i(createTag(tag, null), msg == null ? "" : msg, tr);
        }
    }

    public static final void w(String tag, String msg) {
        if (mLogConfig.isWrite(WARN)) {
            android.util.Log.w(createTag(tag, null), msg == null ? "" : msg);
        }
    }

    public static final void w(String tag, String msg, Object arg) {
        if (mLogConfig.isWrite(WARN)) {
            android.util.Log.w(createTag(tag, arg), msg == null ? "" : msg);
        }
    }

    public static final void w(String tag, String msg, Throwable tr) {
        if (mLogConfig.isWrite(WARN)) {
            android.util.Log.w(createTag(tag, null), msg == null ? "" : msg, tr);
        }
    }

    public static final void e(String tag, String msg) {
        if (mLogConfig.isWrite(ERROR)) {
            android.util.Log.e(createTag(tag, null), msg == null ? "" : msg);
        }
    }

    public static final void e(String tag, String msg, Object arg) {
        if (mLogConfig.isWrite(ERROR)) {
            android.util.Log.e(createTag(tag, arg), msg == null ? "" : msg);
        }
    }

    /**
     * Unlike the Object overloads, the Throwable goes to android.util.Log, which appends its stack
     * trace, and the tag never names the caller.
     */
    public static final void e(String tag, String msg, Throwable tr) {
        if (mLogConfig.isWrite(ERROR)) {
            android.util.Log.e(createTag(tag, null), msg == null ? "" : msg, tr);
        }
    }

    /**
     * Without arg, tag "TT" gives "com.evrotia.gopim@TT". With arg, the tag becomes prefix + the
     * arg class name + "::" + caller method + "@" + tag. Frame index 2 skips createTag and the
     * Loger method, so it names whoever called Loger. Adding a wrapper layer would shift it. Any
     * exception leaves the tag built so far.
     */
    private final static String createTag(String tag, Object arg) {
        String t = "com.evrotia.gopim@";
        try {
            if (arg != null) {
                t = "com.evrotia.gopim@" + arg.getClass().getName();
                t += "::";
                t += new Exception().getStackTrace()[2].getMethodName();
                t += "@";
            }
            // A null tag is appended as the text "null", as string concatenation does.
            t += tag;
        } catch (Exception e) {
            // for safety
        }
        return t;
    }

    /**
     * Returns null when error is null or its stack trace array is null. Otherwise it returns
     * toString() followed by each frame on its own line, so an exception with two frames gives
     * three lines.
     */
    public static String stackTraceToString(Throwable error) {
        StackTraceElement[] element;
        String errorStr = null;
        if (error != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(error.toString());
            element = error.getStackTrace();
            if (element != null) {
                for (StackTraceElement i : element) {
                    builder.append("\n");
                    builder.append(i.toString());
                }
                errorStr = builder.toString();
            }
        }
        return errorStr;
    }
}
