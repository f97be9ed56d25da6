// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the class that
// names the AdMob network when extras are added to a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
