package com.hyphenate.util;

import android.util.Log;

/** Stand-in for the IM SDK's logger: writes to android.util.Log. */
public final class EMLog {
    private EMLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
