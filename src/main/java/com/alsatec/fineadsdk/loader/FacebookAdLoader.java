/*
 * Starts Facebook ad loads for a parsed request by choosing an SDK ad class from the request's
 * showType and wiring it to a fresh FacebookAdListener and FacebookAdEntity pair. Loads keyed by
 * fineAdId are tracked in the caller's WeakHashMap. A new load for the same id first destroys the
 * previous ad if it is of the class that loader checks, removes the old entry, and then registers
 * the new entity. Banner loads skip the map and put the AdView into the given container or keep it
 * on the entity. Results arrive later through the listener callbacks, never as return values.
 */
package com.alsatec.fineadsdk.loader;

import android.content.Context;
import android.view.View;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.alsatec.fineadsdk.AdHelper;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.g.AdEventListener;
import com.alsatec.fineadsdk.ui.FineAdBanner;

import java.util.WeakHashMap;

public class FacebookAdLoader {
    /**
     * Dispatches on showType: 2 goes to the empty placeholder, 1 to native, 9 to rewarded video, 8
     * to interstitial, 5 to banner and 10 to native banner. Any other value starts no load. The
     * container is only read for 5, and because it is cast it must then be a FineAdBanner or null.
     * Multi-ad native loads go through loadNativeAds instead.
     */
    public static void loadAd(Context context, WeakHashMap<String, FineAdEntity> pendingEntity, View container, FineAdInfo parsedReq, AdEventListener adCoordinator) {
        switch (parsedReq.showType) {
            case 2:
                loadPlaceholder(context, parsedReq, adCoordinator);
                break;
            case 1:
                loadNativeAd(context, pendingEntity, parsedReq, adCoordinator);
                break;
            case 9:
                loadRewardedVideo(context, pendingEntity, parsedReq, adCoordinator);
                break;
            case 8:
                loadInterstitial(context, pendingEntity, parsedReq, adCoordinator);
                break;
            case 5:
                loadBanner(context, (FineAdBanner) container, parsedReq, adCoordinator);
                break;
            case 10:
                loadNativeBanner(context, pendingEntity, parsedReq, adCoordinator);
                break;
        }
    }

    private static void loadNativeBanner(Context context, WeakHashMap<String, FineAdEntity> pendingEntity, FineAdInfo parsedReq, AdEventListener adCoordinator) {
        AdHelper.logDebug("loadFacebookNativeBannerAd");
        // A previous load under the same fineAdId is destroyed only if its entity still wraps a
        // NativeBannerAd; a cleared ad or another kind is not destroyed. Its entry is removed
        // either way.
        if (pendingEntity.containsKey(parsedReq.fineAdId)) {
            FineAdEntity oldEntity = pendingEntity.get(parsedReq.fineAdId);
            if (oldEntity.oriEntity instanceof NativeBannerAd) {
                ((NativeBannerAd) oldEntity.oriEntity).destroy();
            }
            pendingEntity.remove(parsedReq.fineAdId);
        }
        NativeAdBase fbNativeAd = new NativeBannerAd(context, parsedReq.placementId);
        FacebookAdEntity entity = new FacebookAdEntity<NativeBannerAd>(fbNativeAd, parsedReq.showType);
        FacebookAdListener fbAdListener = new FacebookAdListener(adCoordinator);
        // setAdEntity must happen before loadAd. A callback arriving with no entity would make
        // bindAd build a new one with showType 0, unconnected to the request or the map entry.
        fbNativeAd.setAdListener(fbAdListener);
        fbAdListener.setAdEntity(entity);

        // Registered before loadAd so that a later request for this id can find and destroy this
        // ad even while it is still loading.
        pendingEntity.put(parsedReq.fineAdId, entity);
        fbNativeAd.loadAd();
    }

    private static void loadRewardedVideo(Context context, WeakHashMap<String, FineAdEntity> pendingEntity, FineAdInfo parsedReq, AdEventListener adCoordinator) {
        AdHelper.logDebug("loadFacebookRewardVideoAd");
        if (pendingEntity.containsKey(parsedReq.fineAdId)) {
            FineAdEntity oldEntity = pendingEntity.get(parsedReq.fineAdId);
            // Uses the same replacement rule as native banners, checked against RewardedVideoAd.
            if (oldEntity.oriEntity instanceof RewardedVideoAd) {
                ((RewardedVideoAd) oldEntity.oriEntity).destroy();
            }
            pendingEntity.remove(parsedReq.fineAdId);
        }
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, parsedReq.placementId);
        FacebookAdListener fbAdListener = new FacebookAdListener(adCoordinator);
        FacebookAdEntity entity = new FacebookAdEntity(rewardedVideoAd, parsedReq.showType);
        fbAdListener.setAdEntity(entity);
        rewardedVideoAd.setAdListener(fbAdListener);
        pendingEntity.put(parsedReq.fineAdId, entity);
        rewardedVideoAd.loadAd();
    }

    /**
     * Handles showType 2 without creating any ad or invoking the listener, so such a request gets
     * no callback.
     */
    private static void loadPlaceholder(Context context, FineAdInfo parsedReq, AdEventListener adCoordinator) {
    }

    private static void loadInterstitial(Context context, WeakHashMap<String, FineAdEntity> pendingEntity, FineAdInfo parsedReq, AdEventListener adCoordinator) {
        AdHelper.logDebug("loadSplashAd");
        if (pendingEntity.containsKey(parsedReq.fineAdId)) {
            FineAdEntity oldEntity = pendingEntity.get(parsedReq.fineAdId);
            if (oldEntity.oriEntity instanceof InterstitialAd) {
                ((InterstitialAd) oldEntity.oriEntity).destroy();
            }
            pendingEntity.remove(parsedReq.fineAdId);
        }
        InterstitialAd interstitialAd = new InterstitialAd(context, parsedReq.placementId);
        FacebookAdEntity fineAdEntity = new FacebookAdEntity<InterstitialAd>(interstitialAd, parsedReq.showType);
        FacebookAdListener adListener = new FacebookAdListener(adCoordinator);
        adListener.setAdEntity(fineAdEntity);
        interstitialAd.setAdListener(adListener);
        // Here the entry is stored after the load is started. The listener already holds the
        // entity, so callbacks do not depend on the map.
        interstitialAd.loadAd();
        pendingEntity.put(parsedReq.fineAdId, fineAdEntity);
    }

    private static void loadNativeAd(Context context, WeakHashMap<String, FineAdEntity> pendingEntity, FineAdInfo parsedReq, AdEventListener adCoordinator) {
        AdHelper.logDebug("loadFacebookNativeAd");
        if (pendingEntity.containsKey(parsedReq.fineAdId)) {
            FineAdEntity oldEntity = pendingEntity.get(parsedReq.fineAdId);
            // Only a previous NativeAd is destroyed, following the same rule as the other loaders.
            if (oldEntity.oriEntity instanceof NativeAd) {
                ((NativeAd) oldEntity.oriEntity).destroy();
            }
            pendingEntity.remove(parsedReq.fineAdId);
        }
        NativeAdBase fbNativeAd = new NativeAd(context, parsedReq.placementId);
        FacebookAdEntity entity = new FacebookAdEntity<NativeAd>(fbNativeAd, parsedReq.showType);
        FacebookAdListener fbAdListener = new FacebookAdListener(adCoordinator);
        fbNativeAd.setAdListener(fbAdListener);
        fbAdListener.setAdEntity(entity);

        pendingEntity.put(parsedReq.fineAdId, entity);
        fbNativeAd.loadAd();
    }

    /**
     * Public entry for loading several native ads at once; it is not reached through loadAd.
     * desireSize is the number of ads requested from NativeAdsManager, and on success
     * FacebookAdListener.onAdsLoaded reports all per-ad entities in a single list.
     */
    public static void loadNativeAds(Context context, WeakHashMap<String, FineAdEntity> pendingEntity, FineAdInfo parsedReq, AdEventListener fineAdListener, int desireSize) {
        AdHelper.logDebug("loadFacebookNativeAds" + ", desireSize:" + desireSize);
        if (pendingEntity.containsKey(parsedReq.fineAdId)) {
            FineAdEntity oldEntity = pendingEntity.get(parsedReq.fineAdId);
            // The check is for NativeAd, so an earlier entity wrapping a NativeAdsManager is only
            // removed from the map and not destroyed.
            if (oldEntity.oriEntity instanceof NativeAd) {
                ((NativeAd) oldEntity.oriEntity).destroy();
            }
            pendingEntity.remove(parsedReq.fineAdId);
        }


        NativeAdsManager nativeAdsManager = new NativeAdsManager(context, parsedReq.placementId, desireSize);
        FacebookAdEntity entity = new FacebookAdEntity<NativeAdsManager>(nativeAdsManager, parsedReq.showType);
        FacebookAdListener adListener = new FacebookAdListener(fineAdListener);
        nativeAdsManager.setListener(adListener);
        adListener.setAdEntity(entity);

        pendingEntity.put(parsedReq.fineAdId, entity);
        // Auto refresh is turned off before loadAds so the manager does not refresh its ads on its
        // own after this load.
        nativeAdsManager.disableAutoRefresh();
        nativeAdsManager.loadAds();
    }

    private static void loadBanner(Context context, FineAdBanner container, FineAdInfo parsedReq, AdEventListener adCoordinator) {
        AdHelper.logDebug("loadFacebookBanner");
        // The banner uses the SDK's fixed 50-high size. No map entry is made, so a repeated banner
        // load does not destroy a previous AdView here.
        AdView adView = new AdView(context, parsedReq.placementId, AdSize.BANNER_HEIGHT_50);
        FacebookAdListener fbAdListener = new FacebookAdListener(adCoordinator);
        FineAdEntity entity = new FacebookAdEntity<AdView>(adView, parsedReq.showType);
        fbAdListener.setAdEntity(entity);

        adView.setAdListener(fbAdListener);
        adView.loadAd();
        // when it is undetermined, store ad view into entity for later use
        if (container == null) {
            entity.view = adView;
        } else {
            // The AdView is attached while its load may still be running, since loadAd above only
            // starts it.
            container.clear();
            container.setAdView(adView);
        }
    }
}
