// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): the size handed to an
// AdView, which draws nothing, so it carries nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
