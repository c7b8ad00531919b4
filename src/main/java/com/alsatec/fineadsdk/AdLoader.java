package com.alsatec.fineadsdk;

import android.content.Context;

import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.alsatec.fineadsdk.entities.FineAdInfoEx;
import com.alsatec.fineadsdk.g.AdEventListener;

import java.util.ArrayList;
import java.util.List;

public class AdLoader implements AdEventListener {

    private AdEventListener listener;
    private String adId;
    private int position;
    private int groupIndex;

    private Context context;

    private boolean multiLoading;
    private BatchCallback callback;
   private final boolean multiRequest;
    private int desiredSize;
    private List<FineAdEntity> pendingAds;

    public AdLoader(Context context, String adId, int groupIndex, AdEventListener listener) {
        this.adId = adId;
        this.listener = listener;
        this.context = context;
       this.groupIndex = groupIndex;
        this.position = 0;
        this.desiredSize = 0;
        this.multiRequest = false;
        this.multiLoading = false;
        this.callback = null;
    }

    public AdLoader(Context context, String adId, int groupIndex, AdEventListener listener, int desiredSize) {
        this.adId = adId;
        this.listener = listener;
        this.context = context;
       this.groupIndex = groupIndex;
        this.position = 0;
        this.desiredSize = desiredSize;
        this.multiRequest = true;
        this.multiLoading = false;
        this.callback = null;
    }

    public boolean loadNetAd() {
        AdHelper.logError("loadNetAD adId:" + adId + ", position: " + this.position);
        if (this.context == null) {
            AdHelper.logWarn("bad request! context null!");
            return false;
        }
        boolean isSuccessLoadingRequestSent = false;
        this.multiLoading = false;
        FineAdManager fineAdManager = FineAdManager.getInstance(context);

        if (fineAdManager != null) {
            FineAdInfo fineAdInfo = findAdInfo(fineAdManager, adId);
            if (fineAdInfo != null) {
                AdHelper.logDebug("loadNetAD info:" + fineAdInfo);
                if (AdHelper.canShowAd(this.context, fineAdInfo)) {
                    fineAdManager.loadAd(context, null, fineAdInfo, this);
                    isSuccessLoadingRequestSent = true;
                }
            } else {
                AdHelper.logError("error! FineAdInfo null!");
            }
        }
        return isSuccessLoadingRequestSent;
    }

    public boolean loadNetAds() {
        AdHelper.logError("loadNetADs adId:" + adId + ", position: " + this.position + ", desireSize:" + this.desiredSize);
        if (this.context == null) {
            AdHelper.logWarn("bad request! context null!");
            return false;
        }
        boolean isSuccessLoadingRequestSent = false;
        FineAdManager fineAdManager = FineAdManager.getInstance(context);

        if (fineAdManager != null) {
            FineAdInfo fineAdInfo = findAdInfo(fineAdManager, adId);
            AdHelper.logDebug("loadNetADs info:" + fineAdInfo);
            if (fineAdInfo != null && isSupportedInfo(fineAdInfo)) {
                if (AdHelper.canShowAd(this.context, fineAdInfo)) {
                    fineAdManager.loadNativeAd(context, fineAdInfo, this, this.desiredSize);
                    isSuccessLoadingRequestSent = true;
                    if (fineAdInfo.sdkType == 1) {
                       this.multiLoading = true;
                    } else {
                       this.multiLoading = false;
                    }
                }
            } else {
               AdHelper.logError("error! FineAdInfo null or not support multi");
                notifyError(null, new FineAdError("FineAdInfo null or not support multi"));
            }
        }
        if (!isSuccessLoadingRequestSent) {
           this.multiLoading = false;
        }
        return isSuccessLoadingRequestSent;
    }

    public void clearListener() {
        this.listener = null;
    }

    private FineAdInfo findAdInfo(final FineAdManager fineAdManager, String adId) {
        FineAdInfo fineAdInfo = null;
        FineAdInfoAdvanced fineAdInfoAdvanced = fineAdManager.getAdInfo(adId);
        if (fineAdInfoAdvanced != null && fineAdInfoAdvanced.adInfoExItems != null && fineAdInfoAdvanced.adInfoExItems.size() > 0) {
            int groupSize = fineAdInfoAdvanced.adInfoExItems.size();

            int realGroupIndex = groupIndex % groupSize;

            FineAdInfoEx fineAdInfoEx = fineAdInfoAdvanced.adInfoExItems.get(realGroupIndex);
            if (fineAdInfoEx != null && fineAdInfoEx.adItems != null && fineAdInfoEx.adItems.size() > 0 && position >= 0 && position < fineAdInfoEx.adItems.size()) {
                fineAdInfo = fineAdInfoEx.adItems.get(position);
                // shows are counted on the booth (AdHelper.recordShow); canShowAd reads them here
                fineAdInfo.curFrequency = fineAdInfoAdvanced.curFrequency;
                fineAdInfo.lastTime = fineAdInfoAdvanced.lastTime;
            }
        }
        return fineAdInfo;
    }

    private boolean isSupportedInfo(FineAdInfo fineAdInfo) {
        boolean isSuccess = false;
        // Only show type 1 with these SDK types can be loaded in batches
        if (fineAdInfo.showType == 1 && (fineAdInfo.sdkType == 2
                || fineAdInfo.sdkType == 1 || fineAdInfo.sdkType == 3 || fineAdInfo.sdkType == 8)) {
            isSuccess =true;
        }
        return isSuccess;
    }


    @Override
    public void onFineAdLoadSuccess(FineAdEntity entity) {
        if (this.multiLoading && this.multiRequest) {
            if (this.pendingAds == null) {
                this.pendingAds = new ArrayList<>();
            }
            this.pendingAds.add(entity);
            if (this.desiredSize == this.pendingAds.size()) {
                this.notifyListSuccess(this.pendingAds);
                this.pendingAds = null;
            }
        } else {
            notifySingleSuccess(entity);
        }
    }

    private void notifyListSuccess(List<FineAdEntity> ads) {
        AdHelper.recordShow(context, adId);
        this.context = null;
        if (null != listener) {
            listener.onFineAdLoadSuccess(ads);
        }
        if (null != this.callback) {
            this.callback.onBatchLoaded(ads);
        }
    }

    /**
     * Notifies the listener of a single loaded ad.
     */
    private void notifySingleSuccess(FineAdEntity entity) {
        AdHelper.recordShow(context, adId);
        this.context = null;
        if (null != listener) {
            listener.onFineAdLoadSuccess(entity);
        }
    }

    /**
     * Notifies the listener of a load error.
     */
    private void notifyError(FineAdEntity entity, FineAdError error) {
        this.context = null;
        if (null != listener) {
            listener.onFineAdLoadError(entity, error);
        }
    }

    @Override
    public void onFineAdLoadError(FineAdEntity oriAd, FineAdError error) {
        AdHelper.logError("onFineAdLoadError, error:" + error + ", notFill:" + (error.isNoFill()) + ", position:" + this.position);
        if (this.multiLoading && this.multiRequest) {
            if (pendingAds != null && pendingAds.size() > 0) {
                this.notifyListSuccess(pendingAds);
                pendingAds = null;
                return;
            }

            if (this.context == null) {
                AdHelper.logInfo("empty error!");
                return;
            }
            if (error != null && error.isNoFill()) {
                this.position++;

                    if (!loadNetAds()) {
                        notifyError(oriAd, error);
                    } else {
                        AdHelper.logError("retry load ads");
                    }

            } else {
                notifyError(oriAd, error);
                this.multiLoading = false;
            }
        } else {
            if (error != null && error.isNoFill()) {
                this.position++;
                AdHelper.logError("NotFill start try");
                boolean success = this.multiRequest ? loadNetAds() : loadNetAd();
                if (!success) {
                    notifyError(oriAd, error);
                } else {
                    AdHelper.logError("retry load ads");
                }
            } else {
                notifyError(oriAd, error);
                this.multiLoading = false;
            }
        }
    }

    @Override
    public void onFineAdLoadSuccess(List<FineAdEntity> ads) {
        notifyListSuccess(ads);
    }

    @Override
    public void onFineAdClick(FineAdEntity entity) {
        if (null != listener) {
            listener.onFineAdClick(entity);
        }
    }


    public interface BatchCallback {
        void onBatchLoaded(List<FineAdEntity> ads);
    }
}
