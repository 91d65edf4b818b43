// Stand-in for the ad service's request: the ad service is not rebuilt here. It carries nothing; its Builder only
// makes one for AdView.loadAd.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
