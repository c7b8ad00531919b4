/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): loads several native ads of one
 * placement at once. A placement that the stand-in fills (StandIn) gives the number asked for and
 * calls onAdsLoaded on the main thread; any other gives onAdError with the no-fill error.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final Context context;
    private final String placementId;
    private final int numAdsRequested;
    private Listener listener;
    private final List<NativeAd> ads = new ArrayList<>();
    private int next = 0;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.context = context;
        this.placementId = placementId;
        this.numAdsRequested = numAdsRequested;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The stand-in never refreshes on its own. */
    public void disableAutoRefresh() {
    }

    public void loadAds() {
        final String[] found = StandIn.find(placementId);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (found == null) {
                    if (listener != null) listener.onAdError(StandIn.noFill());
                    return;
                }
                ads.clear();
                next = 0;
                for (int i = 0; i < numAdsRequested; i++) {
                    NativeAd ad = new NativeAd(context, placementId);
                    ad.fill(found);
                    ads.add(ad);
                }
                if (listener != null) listener.onAdsLoaded();
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) return null;
        return ads.get(next++ % ads.size());
    }
}
