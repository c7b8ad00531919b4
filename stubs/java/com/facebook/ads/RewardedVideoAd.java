/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a rewarded video. A placement
 * that the stand-in fills (StandIn) loads (onAdLoaded on the main thread); any other gives the
 * no-fill error.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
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
                if (listener == null) return;
                if (found) {
                    listener.onAdLoaded(RewardedVideoAd.this);
                } else {
                    listener.onError(RewardedVideoAd.this, StandIn.noFill());
                }
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
