/*
 * Maps a request's show type to a loader method. Type 5 goes to the banner, 8 to splash, 9 to
 * reward video, and 1 to the native path with a desired size of 1; any other type is ignored. Each
 * loader as shown writes one debug log line and reads none of its other arguments.
 */
package com.alsatec.fineadsdk.loader2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alsatec.fineadsdk.AdHelper;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.g.AdEventListener;

import java.util.WeakHashMap;

public class MintegralAdLoader {
    public static void dispatchAd(Context context, WeakHashMap<String, FineAdEntity> adMap, View view, FineAdInfo fineAdInfo, AdEventListener l) {
        switch (fineAdInfo.showType) {
            case 5:
                // For show type 5 the caller must pass a ViewGroup, or null, as view; any other
                // View subclass makes this cast throw ClassCastException.
                loadBanner(context, adMap, (ViewGroup) view, fineAdInfo, l);
                break;
            case 8:
                loadSplash(context, adMap, fineAdInfo, l);
                break;
            case 9:
                loadRewardVideo(context, adMap, fineAdInfo, l);
                break;
            case 1:
                loadDefaultNativeAd(context, adMap, fineAdInfo, l);
                break;
        }
    }

    private static void loadRewardVideo(Context context, WeakHashMap<String, FineAdEntity> adMap, FineAdInfo fineAdInfo, AdEventListener adEventListener) {
        AdHelper.logDebug("loadMIntegralRewardVideoAd");
    }

    private static void loadSplash(Context context, WeakHashMap<String, FineAdEntity> adMap, FineAdInfo fineAdInfo, AdEventListener adEventListener) {
        AdHelper.logDebug("loadSplashAd");
    }

    private static void loadDefaultNativeAd(Context context, WeakHashMap<String, FineAdEntity> adMap, FineAdInfo fineAdInfo, AdEventListener l) {
        // Fixes the count at one ad; callers that want a different desiredSize call loadNativeAd
        // directly.
        loadNativeAd(context, adMap, fineAdInfo, l, 1);
    }

    public static void loadNativeAd(Context context, WeakHashMap<String, FineAdEntity> adMap, FineAdInfo fineAdInfo, AdEventListener l, int desiredSize) {
        AdHelper.logDebug("loadMIntegralNativeAd, desireSize:" + desiredSize);
    }

    private static void loadBanner(Context context, WeakHashMap<String, FineAdEntity> adMap, ViewGroup viewGroup, FineAdInfo fineAdInfo, AdEventListener l) {
        AdHelper.logDebug("loadMIntegralBanner");
    }
}
