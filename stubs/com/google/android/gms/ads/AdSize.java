// Stand-in for Google's ads SDK (an ad service, not rebuilt): ad sizes in dp; SMART_BANNER is the full-width banner, 50 dp high here.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);

    public final int height;

    public AdSize(int height) {
        this.height = height;
    }
}
