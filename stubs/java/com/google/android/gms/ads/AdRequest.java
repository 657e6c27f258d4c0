// Stand-in for the Google Mobile Ads SDK (AdMob): only the members the app calls; it does no network work and loads no ad.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
