/*
 * Reads and writes three flags in the "config" preferences file under fixed keys. The setters go
 * through ConfigUtils.setBoolean.
 */
package com.sytenia.freecloudmusic.utils;

import android.content.Context;

/**
 * The lock screen's switch and the charging state, kept with the other settings.
 */
public class GlobleUtils {

    private static final String SMART_LOCK = "smart_lock_enable";
    private static final String POWER_CONNECTED = "power_connected";
    private static final String CHARGING = "charging";

    /**
     * The lock screen is on until the user turns it off.
     */
    public static boolean isSmartLockEnable(Context context) {
        // Reads the file directly rather than through ConfigUtils.getBoolean, whose default is
        // false, so an unset key yields true.
        return context.getSharedPreferences(ConfigUtils.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(SMART_LOCK, true);
    }

    public static void setSmartLockEnable(Context context, boolean enable) {
        ConfigUtils.setBoolean(context, SMART_LOCK, enable);
    }

    /**
     * The power flags are only written here; nothing in this class reads them back.
     */
    public static void setPowerConnected(Context context, boolean connected) {
        ConfigUtils.setBoolean(context, POWER_CONNECTED, connected);
    }

    public static void setCharging(Context context, boolean charging) {
        ConfigUtils.setBoolean(context, CHARGING, charging);
    }
}
