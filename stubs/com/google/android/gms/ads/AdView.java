/*
 * Stand-in for Google's mobile ads banner view. Ads are a service that is not rebuilt here
 * (README.md): no ad ever arrives, so the listener is never told of one and the app keeps the
 * banner hidden.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored, so loadAd never checks unit id or size as the real view does.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** Loads an ad: none arrives. */
    public void loadAd(AdRequest adRequest) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
