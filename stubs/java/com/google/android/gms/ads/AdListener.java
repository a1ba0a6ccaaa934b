/*
 * Stand-in for the AdMob ad listener, which is not served here. Its callbacks do nothing unless
 * overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
