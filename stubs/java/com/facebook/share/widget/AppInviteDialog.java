// Stand-in for the Facebook SDK: only the members the app calls; it does no network work, shows nothing and reports nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    /**
     * Fixed true whatever the device supports, unlike the SDK.
     */
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
    }
}
