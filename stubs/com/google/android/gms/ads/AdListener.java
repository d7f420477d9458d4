/*
 * Stand-in for Google's mobile ads AdListener: a() an ad arrived, b() an ad was closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }
}
