/*
 * Thin pass-throughs to android.util.Log. The long overload logs the number's decimal text at info
 * level.
 */
package com.sytenia.freecloudmusic.utils;

import android.util.Log;

/**
 * The app's log calls.
 */
public class DLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, long value) {
        Log.i(tag, String.valueOf(value));
    }
}
