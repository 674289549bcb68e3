// Stand-in for Google's ads SDK (an ad service, not rebuilt): ad sizes in dp; g is the banner, 50 dp high.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize g = new AdSize(50);

    public final int height;

    public AdSize(int height) {
        this.height = height;
    }
}
