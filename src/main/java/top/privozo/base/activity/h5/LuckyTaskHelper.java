package top.privozo.base.activity.h5;

import common.util.log.Logger;

import android.text.TextUtils;

import com.alsatec.fineadsdk.AdLoader;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.g.AdEventListener;

import top.privozo.base.App;

/**
 * Loads the ads of a lucky task: up to count ads of the first booth in the comma-separated ids
 * that the ad config knows and that can load, delivered as one list by AdLoader's batch load.
 */
public class LuckyTaskHelper {
    private AdLoader adLoader;

    public void start(String adIds, int count, AdEventListener listener) {
        if (!TextUtils.isEmpty(adIds)) {
            for (String adId : adIds.split(",")) {
                adId = adId.trim();
                if (App.getInstance().getADHelper().hasAd(adId)) {
                    adLoader = new AdLoader(App.getInstance(), adId, 0, listener, count);
                    if (adLoader.loadNetAds()) {
                        Logger.info("LuckyTaskHelper start, adId:" + adId + ", count:" + count);
                        return;
                    }
                }
            }
        }
        adLoader = null;
        listener.onFineAdLoadError(null, new FineAdError<>("no lucky task ad in " + adIds));
    }

    public void release() {
        if (adLoader != null) {
            adLoader.clearListener();
            adLoader = null;
        }
    }
}
