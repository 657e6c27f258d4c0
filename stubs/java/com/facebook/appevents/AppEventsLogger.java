// Stand-in for the Facebook SDK: only the members the app calls; it does no network work, shows nothing and reports nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
