// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): an empty Ad Manager
// banner view; it loads no ad.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class AdManagerAdView extends AdView {

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void loadAd(AdManagerAdRequest adRequest) {
    }
}
