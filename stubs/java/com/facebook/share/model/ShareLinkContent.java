// Stand-in for the Facebook SDK: only the members the app calls; it does no network work, shows nothing and reports nothing.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    public static final class Builder {

        /**
         * Setters drop their values, so build gives empty content.
         */
        public Builder setContentTitle(String contentTitle) {
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
