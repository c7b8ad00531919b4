/*
 * Receives Facebook SDK callbacks for banner, interstitial, native, rewarded video and
 * multi-native loads and forwards them to an AdEventListener as FineAdEntity events. Each instance
 * is paired with one entity through setAdEntity before its ad loads. In click and load callbacks,
 * bindAd checks the callback's ad against the ad that entity wraps, and a mismatch becomes an
 * error report. A loaded ad has its fields copied through bindEntity before success is reported,
 * and a NativeAdsManager result is split into one entity and one new listener per native ad. Every
 * error is wrapped in a FineAdError flagged as no-fill.
 */
package com.alsatec.fineadsdk.loader;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.RewardedVideoAdListener;
import com.alsatec.fineadsdk.AdHelper;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.g.AdEventListener;

import java.util.ArrayList;
import java.util.List;

public class FacebookAdListener implements AdListener, InterstitialAdListener, NativeAdListener, RewardedVideoAdListener, NativeAdsManager.Listener {
    /**
     * The entity that callbacks report against. It is set by setAdEntity or created by bindAd when
     * still null, and its oriEntity is cleared after an interstitial is dismissed.
     */
    FineAdEntity adEntity;
    /**
     * May be null. Every forward to it is guarded, so with a null listener the callbacks only
     * produce log output.
     */
    AdEventListener listener;

    public FacebookAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void setAdEntity(FineAdEntity en) {
        this.adEntity = en;
    }

    @Override
    public void onAdClicked(Ad ad) {
        AdHelper.logDebug("facebook onAdClicked ");
        // When bindAd fails or the listener is null, the click becomes an error naming either the
        // null listener or the other ad's placement id.
        if (bindAd(ad) && listener != null) {
            listener.onFineAdClick(adEntity);
        } else {
            onError(ad, listener == null ? new AdError(0, "null listener") : new AdError(0, "another ad " + (ad.getPlacementId())));
        }
    }

    @Override
    public void onAdError(AdError adError) {
        FineAdError fineAdError = new FineAdError(adError);
        fineAdError.setNoFill(isNoFill(adError));
        AdHelper.logDebug("facebook onError " + fineAdError);
        if (listener != null) {
            listener.onFineAdLoadError(adEntity, fineAdError);
        }

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        AdHelper.logDebug("facebook onAdLoaded ");
        // Uses the same match rule as clicks: a load for an ad this entity does not wrap is
        // reported through onError instead of as a success.
        if (bindAd(ad)) {
            adEntity.bindEntity(ad);
            AdHelper.logDebug("after facebook onAdLoaded " + adEntity);
            if (adEntity.oriEntity instanceof InterstitialAd) {
                AdHelper.logDebug("show facebook fullscreen ads");
            }
            if (listener != null) {
                listener.onFineAdLoadSuccess(adEntity);
            }
        } else {
            onError(ad, listener == null ? new AdError(0, "null listener") : new AdError(0, "another ad " + (ad.getPlacementId())));
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onAdsLoaded() {
        AdHelper.logDebug("facebook onAdsLoaded ");
        // Expects the entity set before loading to wrap the manager. Otherwise the result is
        // reported as a load error through onAdError.
        if (adEntity.oriEntity != null && adEntity.oriEntity instanceof NativeAdsManager) {
            NativeAdsManager manager = (NativeAdsManager) adEntity.oriEntity;
            List<FineAdEntity> entities = new ArrayList<>();
            // The manager is drained once per unique ad. If it reports 3, nextNativeAd is called 3
            // times and the list passed on holds 3 entities.
            int count = manager.getUniqueNativeAdCount();
            for (int i = 0; i < count; i++) {
                NativeAd ad = manager.nextNativeAd();
                FacebookAdEntity entity = new FacebookAdEntity(ad, adEntity.showType);
                entity.bindEntity(ad);
                // Each native ad gets its own listener that shares the same AdEventListener, so
                // its later clicks and errors are matched against its own entity rather than the
                // manager's.
                FacebookAdListener adListener = new FacebookAdListener(listener);
                adListener.setAdEntity(entity);
                ad.setAdListener(adListener);

                entities.add(entity);
            }
            AdHelper.logDebug("after facebook onAdLoaded, count:" + count);
            if (listener != null) {
                listener.onFineAdLoadSuccess(entities);
            }
        } else {
            onAdError(listener == null ? new AdError(0, "null listener") : new AdError(0, "unknown error"));
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        FineAdError fineAdError = new FineAdError(adError);
        fineAdError.setNoFill(isNoFill(adError));
        AdHelper.logWarn("facebook onError " + fineAdError);
        // Called only for its side effect: with no entity yet, or one whose ad was cleared, it
        // supplies an entity for the error to report against. Its result is ignored.
        bindAd(ad);
        if (listener != null) {
            listener.onFineAdLoadError(adEntity, fineAdError);
        }
    }

    /**
     * Every load error is treated as a no-fill.
     */
    boolean isNoFill(AdError adError) {
        AdHelper.logDebug(("isNoFill onError " + adError.getErrorCode()));
        return true;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Destroying the interstitial and clearing oriEntity means a later bindAd on this listener
        // adopts whatever ad it is given.
        if (adEntity.oriEntity instanceof InterstitialAd) {
            InterstitialAd fbInterstitialAd = (InterstitialAd) adEntity.oriEntity;
            fbInterstitialAd.destroy();
            adEntity.oriEntity = null;
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        AdHelper.logDebug("facebook onRewardedVideoClosed");
    }

    @Override
    public void onRewardedVideoCompleted() {
        AdHelper.logDebug("facebook onRewardedAdCompleted");
    }

    /**
     * 设置广告实体
     * Returns whether the bound entity wraps the given ad.
     */
    public boolean bindAd(Object ad) {
        // With no entity yet, one is built around the ad with showType 0 and the check returns
        // true. Example: an entity wrapping ad A returns true for a callback about A, and false
        // for one about B, leaving the entity unchanged.
        if (adEntity == null) {
            adEntity = new FacebookAdEntity(ad, 0);
            return true;
        }

        if (adEntity.oriEntity == null) {
            adEntity.oriEntity = ad;
        }
        return adEntity.oriEntity == ad;
    }
}
