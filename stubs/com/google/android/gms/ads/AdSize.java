/*
 * Stand-in for Google's mobile ads AdSize: only the constant SMART_BANNER that the app uses, a
 * banner as wide as the screen.
 */
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Carries no width or height here, unlike the real AdSize.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
