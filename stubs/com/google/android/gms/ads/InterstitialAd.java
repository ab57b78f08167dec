/*
 * Stand-in for Google Mobile Ads' InterstitialAd (stubs/): no ad service is reached and nothing draws an ad.
 * loadAd fills at once (onAdLoaded); show() opens and closes the ad at once (onAdOpened, onAdClosed).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * This opens even when not loaded, unlike the real ad, which then shows nothing.
     */
    public void show() {
        loaded = false;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
