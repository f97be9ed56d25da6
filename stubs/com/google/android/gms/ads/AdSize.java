// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /** The height of a standard banner, in dp. */
    private static final int BANNER_HEIGHT = 50;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER_HEIGHT);
    }
}
