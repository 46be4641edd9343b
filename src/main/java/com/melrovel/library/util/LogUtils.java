/*
 * Wraps android.util.Log so messages are written only while ApiConfig.enabled is true, checked on
 * every call. One-argument methods use the fixed tag "demoapp", and the tag forms pass the
 * caller's tag through. Among the short names at the end, d, debug(tag, msg) and both log forms
 * write at debug level, and info(tag, msg) writes at info level.
 */
package com.melrovel.library.util;

import android.util.Log;

import com.melrovel.library.ApiConfig;

public class LogUtils {
    private static String TAG = "demoapp";

    public static void debug(String msg) {
        if (ApiConfig.enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void debugWithTag(String tag, String msg) {
        if (ApiConfig.enabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String msg) {
        if (ApiConfig.enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void errorWithTag(String tag, String msg) {
        if (ApiConfig.enabled) {
            Log.e(tag, msg);
        }
    }

    public static void info(String msg) {
        if (ApiConfig.enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void infoWithTag(String tag, String msg) {
        if (ApiConfig.enabled) {
            Log.i(tag, msg);
        }
    }

    // Names the app's callers use for the methods above.

    public static void d(String tag, String msg) {
        debugWithTag(tag, msg);
    }

    public static void debug(String tag, String msg) {
        debugWithTag(tag, msg);
    }

    public static void info(String tag, String msg) {
        infoWithTag(tag, msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void log(String tag, String msg) {
        debugWithTag(tag, msg);
    }
}
