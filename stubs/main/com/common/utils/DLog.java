// Stand-in for the maker's shared library com.common.utils (no registry serves it): logs through android.util.Log.
package com.common.utils;

import android.util.Log;

public class DLog {

    private static final String TAG = "DLog";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
