/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): an interstitial's callbacks. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
