/*
 * Stand-in for the AdMob ad request, which is not served here. It carries nothing: the ad
 * stand-ins load no ads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
