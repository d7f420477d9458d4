/*
 * Stand-in for Google's mobile ads interstitial. Ads are a service that is not rebuilt here
 * (README.md): no ad ever arrives, so a() always answers that none is ready to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads an ad: none arrives. */
    public void a(AdRequest adRequest) {
    }

    /** Sets the listener, which is told of closed ads: none is ever shown. */
    public void a(AdListener adListener) {
    }

    /** Whether an ad is ready to show: never. */
    public boolean a() {
        return false;
    }

    /** Shows the ready ad: there is none. */
    public void b() {
    }
}
