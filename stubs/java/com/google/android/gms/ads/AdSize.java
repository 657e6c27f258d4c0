// Stand-in for the Google Mobile Ads SDK (AdMob): only the members the app calls; it does no network work and loads no ad.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * A size in dp.
     */
    public AdSize(int width, int height) {
    }
}
