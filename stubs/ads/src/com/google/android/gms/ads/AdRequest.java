/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries here): an ad request that
 * carries nothing. Only the members that the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
