// Stand-in for Google's ads SDK (an ad service, not rebuilt): no network, no ad content.
// loadAd makes an ad ready at once; a.c() shows it (counted in Ad.shown) and uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public final Ad a = new Ad();
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        a.loaded = adUnitId != null;
    }

    public static class Ad {
        public static int shown = 0;
        private boolean loaded = false;

        // is an ad loaded
        public boolean a() {
            return loaded;
        }

        // show the loaded ad
        public void c() {
            if (loaded) {
                loaded = false;
                shown++;
            }
        }
    }
}
