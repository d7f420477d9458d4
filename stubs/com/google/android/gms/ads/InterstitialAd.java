/*
 * Stand-in for Google's mobile ads interstitial. Ads are a service that is not rebuilt here
 * (README.md): no ad ever arrives, so isLoaded() always answers that none is ready to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored; the real interstitial requires the unit id before loadAd, unchecked here.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** Loads an ad: none arrives. */
    public void loadAd(AdRequest adRequest) {
    }

    /** Sets the listener, which is told of closed ads: none is ever shown. */
    public void setAdListener(AdListener adListener) {
    }

    /** Whether an ad is ready to show: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ready ad: there is none. */
    public void show() {
    }
}
