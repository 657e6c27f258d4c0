/*
 * Keeps one shared AdRequest and one interstitial for the whole app. init must run before
 * getAdView or showInterAd: it builds request and starts the first interstitial load. getAdView
 * then adds each ad view to its container and loads it with that same request.
 */
package com.sytenia.freecloudmusic.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * The app's ads: the request every ad view loads, the ad blocks of the detail screens and the
 * full-screen ad.
 */
public class AdmobUtils {

    /**
     * Ad unit of the ad on the play screen and the lock screen (placeholder, no real unit).
     */
    public static final String DETAIL_AD = "YOUR_ADMOB_DETAIL_AD_UNIT_ID";
    private static final String INTER_AD = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

    /**
     * The request all ad views load; built by init.
     */
    public static AdRequest request;
    private static InterstitialAd interstitialAd;

    /**
     * Builds the request and starts loading the full-screen ad.
     */
    public static void init(Context context, boolean test) {
        // A plain request with no targeting; every ad view load and every interstitial load reuses
        // it.
        request = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(INTER_AD);
        interstitialAd.loadAd(request);
    }

    /**
     * Puts an ad of the given size and unit into the container and loads it.
     */
    public static NativeExpressAdView getAdView(AdSize adSize, String adUnitId, ViewGroup container) {
        NativeExpressAdView adView = new NativeExpressAdView(container.getContext());
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        container.addView(adView);
        // The view is already in the container, so it holds its place in the layout while the ad
        // loads.
        adView.loadAd(request);
        return adView;
    }

    /**
     * Shows the full-screen ad if one has loaded, and loads the next.
     */
    public static void showInterAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // A shown interstitial cannot be shown again, so a new load starts at once for the
            // next call; when none has loaded yet, nothing is shown and no load is started.
            interstitialAd.loadAd(request);
        }
    }
}
