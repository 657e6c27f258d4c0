// Stand-in for the Google Mobile Ads SDK (AdMob): only the members the app calls; it does no network work and loads no ad.
package com.google.android.gms.ads;

public final class AdSize {

    private final int width;
    private final int height;

    /**
     * A size in dp.
     */
    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
