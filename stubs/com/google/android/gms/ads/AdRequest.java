// Stand-in for the ad service's request: Builder.build() gives the request that AdView.loadAd
// takes.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            // The builder takes no settings, so every request is empty, with no targeting or
            // extras.
            return new AdRequest();
        }
    }
}
