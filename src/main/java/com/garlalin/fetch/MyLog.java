package com.garlalin.fetch;

import android.util.Log;

/**
 * Logging used by the fetch layer.
 */
public class MyLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
