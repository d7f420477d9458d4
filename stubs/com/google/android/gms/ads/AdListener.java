/*
 * Stand-in for Google's mobile ads AdListener: onAdLoaded() an ad arrived, onAdClosed() an ad was
 * closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
