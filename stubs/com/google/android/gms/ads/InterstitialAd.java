// Stand-in for Google's ads SDK (an ad service, not rebuilt): no network, no ad content.
// loadAd makes an ad ready at once; show() shows it (counted in shown) and uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public static int shown = 0;
    private String adUnitId;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            shown++;
        }
    }
}
