// Stand-in for the Facebook SDK: only the members the app calls; it does no network work, shows nothing and reports nothing.
package com.facebook.share.model;

public final class AppInviteContent {

    public static class Builder {

        /**
         * Both setters drop their value, so build gives empty content.
         */
        public Builder setApplinkUrl(String applinkUrl) {
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent();
        }
    }
}
