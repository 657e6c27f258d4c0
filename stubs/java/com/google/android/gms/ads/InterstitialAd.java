// Stand-in for the Google Mobile Ads SDK (AdMob): only the members the app calls; it does no network work and loads no ad.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads, so isLoaded stays false and show does nothing.
 */
public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
