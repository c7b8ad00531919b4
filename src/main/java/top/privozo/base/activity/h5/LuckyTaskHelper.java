package top.privozo.base.activity.h5;

import common.util.log.Logger;

import android.text.TextUtils;

import com.alsatec.fineadsdk.AdLoader;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.g.AdEventListener;

import java.util.List;

import top.privozo.base.App;

/**
 * Loads the ads of a lucky task: up to count ads of the first booth in the comma-separated ids
 * that the ad config knows and that can load, delivered as one list by AdLoader's batch load.
 * After release the results of a load still running are dropped; clicks on the ads already
 * delivered still reach the listener.
 */
public class LuckyTaskHelper implements AdEventListener {
    private AdEventListener listener;
    private boolean released;

    public void start(String adIds, int count, AdEventListener listener) {
        this.listener = listener;
        if (!TextUtils.isEmpty(adIds)) {
            for (String adId : adIds.split(",")) {
                adId = adId.trim();
                if (App.getInstance().getADHelper().hasAd(adId)
                        && new AdLoader(App.getInstance(), adId, 0, this, count).loadNetAds()) {
                    Logger.info("LuckyTaskHelper start, adId:" + adId + ", count:" + count);
                    return;
                }
            }
        }
        onFineAdLoadError(null, new FineAdError<>("no lucky task ad in " + adIds));
    }

    public void release() {
        released = true;
    }

    @Override
    public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError fineAdError) {
        if (!released) {
            listener.onFineAdLoadError(fineAdEntity, fineAdError);
        }
    }

    @Override
    public void onFineAdClick(FineAdEntity fineAdEntity) {
        listener.onFineAdClick(fineAdEntity);
    }

    @Override
    public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
        if (!released) {
            listener.onFineAdLoadSuccess(fineAdEntity);
        }
    }

    @Override
    public void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntities) {
        if (!released) {
            listener.onFineAdLoadSuccess(fineAdEntities);
        }
    }
}
