/*
 * Writes one text value under a key into the private "cache" preferences file, committing it
 * synchronously before returning.
 */
package com.sytenia.freecloudmusic.utils;

import android.content.Context;

/**
 * Keeps downloaded answers as text, under their url as the key.
 */
public class CacheUtils {

    private static final String PREFS_NAME = "cache";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
