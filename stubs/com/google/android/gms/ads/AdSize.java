// Stand-in for Google's ads SDK (an ad service, not rebuilt): ad sizes in dp; g is the banner.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize g = new AdSize(320, 50);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
