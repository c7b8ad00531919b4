/*
 * Routes an ad request by its show type: dispatchAd passes only show type 1 on to the private
 * loadAd, and any other value falls through the switch without effect. The view argument is not
 * used on this path.
 */
package com.alsatec.fineadsdk.dispatch;

import android.content.Context;
import android.view.View;

import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.g.AdEventListener;

import java.util.WeakHashMap;

public class AdDispatcher {
    public static void dispatchAd(Context context, WeakHashMap<String, FineAdEntity> adMap, View view, FineAdInfo fineAdInfo, AdEventListener l) {
        switch (fineAdInfo.showType) {
            case 1:
                loadAd(context, adMap, fineAdInfo, l);
                break;
        }
    }

    private static void loadAd(Context context, WeakHashMap<String, FineAdEntity> adMap, FineAdInfo fineAdInfo, AdEventListener l) {
    }

    public static void loadNativeAd(Context context, WeakHashMap<String, FineAdEntity> adMap, FineAdInfo fineAdInfo, AdEventListener l, int desiredSize) {
    }

}
