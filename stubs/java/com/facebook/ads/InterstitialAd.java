/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a full-screen ad. A placement
 * that the stand-in fills (StandIn) loads (onAdLoaded on the main thread); show() reports it
 * displayed and an impression. Any other placement gives the no-fill error.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        final boolean found = StandIn.find(placementId) != null;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                loaded = found;
                if (listener == null) return;
                if (found) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, StandIn.noFill());
                }
            }
        });
    }

    public boolean show() {
        if (!loaded) return false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
        }
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
        listener = null;
    }
}
