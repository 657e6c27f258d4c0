// Stand-in for the Umeng analytics SDK: only the members the app calls; it does no network work and records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
