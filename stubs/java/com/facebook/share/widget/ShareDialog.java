// Stand-in for the Facebook SDK: only the members the app calls; it does no network work, shows nothing and reports nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    public ShareDialog(Activity activity) {
    }

    /**
     * Fixed true for any type, unlike the SDK.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(ShareLinkContent content) {
    }
}
