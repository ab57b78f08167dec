/*
 * Stand-in for Google Mobile Ads' AdListener (stubs/): the ad service is not part of this project.
 * Only the callbacks ExitActivity overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
