// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): an Ad Manager request
// only carries the network extras added to it; nothing is sent anywhere.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import java.util.Map;

public class AdManagerAdRequest extends AdRequest {

    private AdManagerAdRequest(Map<Class<?>, Bundle> networkExtras) {
        super(networkExtras);
    }

    public static class Builder extends AdRequest.Builder {

        @Override
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            super.addNetworkExtrasBundle(adapterClass, extras);
            return this;
        }

        @Override
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(networkExtras);
        }
    }
}
