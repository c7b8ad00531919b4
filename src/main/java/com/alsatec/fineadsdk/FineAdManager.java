/*
 * Process-wide singleton holding ad configuration: booth settings, COS groups and feed id lists.
 * These are read from three SharedPreferences files on the first getInstance call, and afterwards
 * change only through the update and clear methods. loadAd and loadNativeAd pick a loader from the
 * placement's sdkType and pass it the shared weak map of ad entities and the listener. Server
 * refreshes and user-action reports are delegated to AdRepository. A static AdResourceProvider
 * supplies image loading and the identifiers used in reports.
 */
package com.alsatec.fineadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.alsatec.fineadsdk.g.AdEventListener;
import com.alsatec.fineadsdk.g.AdResourceProvider;
import com.alsatec.fineadsdk.dispatch.AdDispatcher;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.alsatec.fineadsdk.entities.FineCOSInfo;
import com.alsatec.fineadsdk.entities.FineCOSInfoEx;
import com.alsatec.fineadsdk.loader.FacebookAdLoader;
import com.alsatec.fineadsdk.loader2.MintegralAdLoader;
import com.alsatec.fineadsdk.h.AdRepository;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FineAdManager {
    private static FineAdManager instance;
    /**
     * Keyed by each stored booth's parsed fineAdvancedAdId, not by the preference key it was read
     * from.
     */
    private HashMap<String, FineAdInfoAdvanced> advancedAdInfos = new HashMap<>();
    private HashMap<String, FineCOSInfoEx> cosInfos = new HashMap<>();
    /**
     * Weak keys let the garbage collector drop an entry once its String key is not strongly
     * referenced elsewhere, so earlier entries can disappear between calls.
     */
    private WeakHashMap<String, FineAdEntity> adEntities = new WeakHashMap<>();
    /**
     * Keyed by the preference key itself, with the JSON string list stored under it as the value.
     */
    private HashMap<String, List<String>> feedAdIds = new HashMap<>();
    /**
     * Static, so loadImage and sendCosEvent work without an instance; it stays null until
     * setImageLoader is called.
     */
    private static AdResourceProvider imageLoader;

    /**
     * The check-and-create runs under the class lock, so only one instance is built. Only the
     * context from that first call is used to load preferences; contexts passed on later calls are
     * ignored.
     */
    public static FineAdManager getInstance(Context context){
        synchronized (FineAdManager.class){
            if(null == instance){
                instance = new FineAdManager();
                instance.loadFromLocal(context);
            }
            return instance;
        }
    }

    //update configs from sharedpreferences
    private void loadFromLocal(Context context){
        loadAdConfigs(context);
        loadFeedAdConfigs(context);
        loadCosConfigs(context);
    }

    private void loadCosConfigs(Context context) {
        cosInfos.clear();
        Map<String,?> dataMap = context.getSharedPreferences("cos_configs", Context.MODE_PRIVATE).getAll();
        if(null != dataMap && !dataMap.isEmpty()){
            Gson gson = new Gson();
            try {
                // Each value is cast to String and parsed as JSON. A non-string value or malformed
                // JSON throws and ends the loop: groups read before it stay, and the rest are
                // skipped.
                for(String cosDataKey: dataMap.keySet()){
                    String data = (String) dataMap.get(cosDataKey);
                    if(!TextUtils.isEmpty(data)) {
                        FineCOSInfoEx exCoSInfo = gson.fromJson(data, FineCOSInfoEx.class);
                        cosInfos.put(exCoSInfo.fineExAdId,exCoSInfo);
                    }
                }
            }catch (IllegalStateException e){
                e.printStackTrace();
                AdHelper.logDebug("bad local cos data");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void loadAdConfigs(Context context) {
        advancedAdInfos.clear();
        Map<String, ?> dataMap = context.getSharedPreferences("fine_ad_new_configs", Context.MODE_PRIVATE).getAll();
        if(null != dataMap && !dataMap.isEmpty()){
            Gson gson = new Gson();
            try {
                // Follows the same cast-and-parse rule as the COS loader, so a bad entry stops
                // loading of the remaining booths.
                for(String adDataKey: dataMap.keySet()){
                    String data = (String) dataMap.get(adDataKey);
                    if(!TextUtils.isEmpty(data)) {
                        FineAdInfoAdvanced adInfo = gson.fromJson(data, FineAdInfoAdvanced.class);
                        advancedAdInfos.put(adInfo.fineAdvancedAdId,adInfo);
                    }
                }
            }catch (IllegalStateException e){
                e.printStackTrace();
                AdHelper.logDebug("bad local ads data");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void loadFeedAdConfigs(Context context) {
        feedAdIds.clear();
        Map<String, ?> dataMap = context.getSharedPreferences("fine_feed_ad_configs", Context.MODE_PRIVATE).getAll();
        if(null != dataMap && !dataMap.isEmpty()){
            AdHelper.logDebug("loadFineFeedAdInfoMapFromLocal :" + dataMap);
            Gson gson = new Gson();
            try {
                for(String adDataKey: dataMap.keySet()){
                    String data = (String) dataMap.get(adDataKey);
                    if(!TextUtils.isEmpty(data)) {
                        // The TypeToken carries the generic List<String> type, so Gson builds a
                        // list of strings rather than a raw list.
                        List<String> feedData = gson.fromJson(data, new TypeToken<List<String>>(){}.getType());
                        AdHelper.logDebug("loadFineFeedAdInfoMapFromLocal :" + adDataKey + ", " +feedData.toString());
                        feedAdIds.put(adDataKey,feedData);
                    }
                }
            }catch (IllegalStateException e){
                AdHelper.logDebug("loadFineFeedAdInfoMapFromLocal :" + e.getLocalizedMessage());
                e.printStackTrace();
                AdHelper.logDebug("bad local feedAdsInfoMap data");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * To request ad configs from server
     */
    public void loadAds(Context context, String baseUrl, String userAgent, String[] adIds, int appVersion){
        // Passes every argument straight to AdRepository; this method itself changes none of the
        // maps.
        AdRepository.requestServerAdInfo(context, baseUrl, userAgent, adIds, appVersion);
    }

    /**
     * To request COS configs from server with an extra param
     */
    public void loadAdsWithParam(Context context, String baseUrl, String userAgent, String[] cosIds, String locale, int appVersion){
        AdRepository.requestServerCOSInfo(context, baseUrl, userAgent, cosIds, locale, appVersion);
    }

    /**
     * Replaces the process-wide provider; setting null turns off both image loading and COS event
     * reporting.
     */
    public static void setImageLoader(AdResourceProvider imageLoader) {
        FineAdManager.imageLoader = imageLoader;
    }

    /**
     * Does nothing until a provider has been set.
     */
    public static void loadImage(ImageView imageView, String url){
        if(null != imageLoader){
            imageLoader.loadImage(imageView,url);
        }
    }

    /**
     * To get and dispatch ad info from internal or server
     * @param context
     * @param view ads' container
     * @param adInfo  source adInfo config
     * @param adEventListener listener to event of ad action
     */
    public void loadAd(Context context, View view, FineAdInfo adInfo, final AdEventListener adEventListener){
        // A null context or config returns without any listener callback.
        if(null == context || null == adInfo) {
            return;
        }
        try {
            AdHelper.logDebug("load ad : " + adInfo);
            // sdkType comes from the JSON "channelId". For example, sdkType 5 falls to default,
            // and the listener gets a no-fill error "unsupported ad sdk! 5".
            switch (adInfo.sdkType) {
                // Channel 1 leaves the listener without any load or error event.
                case 1:
                    // channel 1 is accepted but not loaded here
                    break;
                case 2:
                    FacebookAdLoader.loadAd(context, adEntities, view, adInfo, adEventListener);
                    break;
                case 3:
                    AdDispatcher.dispatchAd(context, adEntities, view, adInfo, adEventListener);
                    break;
                case 8:
                    MintegralAdLoader.dispatchAd(context, adEntities, view, adInfo, adEventListener);
                    break;
                default:
                    if (adEventListener != null) {
                        FineAdError fineAdError = new FineAdError("unsupported ad sdk! " + adInfo.sdkType);
                        fineAdError.setNoFill(true);
                        adEventListener.onFineAdLoadError(null, fineAdError);
                    }
                    break;
            }
        } catch (Exception e){
            if (adEventListener != null) {
                adEventListener.onFineAdLoadError(null, new FineAdError("load failed: " + e));
            }
        }
    }

    /**
     * To get and dispatch native ad info from internal or server
     * @param context
     * @param adInfo  source adInfo config
     * @param adEventListener listener to event of ad action
     * @param desiredSize number of ads to request
     */
    public void loadNativeAd(Context context, FineAdInfo adInfo, final AdEventListener adEventListener, int desiredSize) {
        // Unlike loadAd, there is no context check and no try/catch, so a loader's exception
        // propagates to the caller.
        if(null == adInfo) {
            return;
        }
        switch (adInfo.sdkType){
            case 1:
                // channel 1 is accepted but not loaded here
                break;
            case 2:
                FacebookAdLoader.loadNativeAds(context, adEntities, adInfo, adEventListener, desiredSize);
                break;
            case 3:
                AdDispatcher.loadNativeAd(context, adEntities, adInfo, adEventListener, desiredSize);
                break;
            case 8:
                MintegralAdLoader.loadNativeAd(context, adEntities, adInfo, adEventListener, desiredSize);
                break;
            default:
                if (adEventListener != null) {
                    FineAdError fineAdError = new FineAdError("unsupported ad sdk! " + adInfo.sdkType);
                    fineAdError.setNoFill(true);
                    adEventListener.onFineAdLoadError(null, fineAdError);
                }
                break;
        }

    }

    public void handleAdEvent(int adEvent) {
    }

    public FineAdInfoAdvanced getAdInfo(String adId){
        AdHelper.logDebug("getFineAdInfo :" + adId + "," + advancedAdInfos.get(adId));
        // Returns the stored object itself, not a copy, so a caller's change (as in
        // AdHelper.recordShow) is visible in the map at once; unknown ids give null.
        if(advancedAdInfos.containsKey(adId)) {
            return advancedAdInfos.get(adId);
        }
        return null;
    }

    public FineCOSInfoEx getCosInfo(String adId) {
        AdHelper.logDebug("getFineCOSInfo :" + adId + "," + cosInfos.get(adId));
        if(cosInfos.containsKey(adId)){
            return cosInfos.get(adId);
        }
        return null;
    }

    public static void clearCosData() {
        if(null != instance) {
            // Only the in-memory COS map is emptied and "cos_configs" is untouched; because
            // preferences load only when the instance is created, cleared groups come back only
            // through updateCosInfo.
            AdHelper.logWarn("clearCosData, data : " + instance.cosInfos);
            instance.cosInfos.clear();
        }
    }

    public void updateAdInfo(FineAdInfoAdvanced info){
        if(null == info) {
            return;
        }
        AdHelper.logDebug("updateFineAdInfo :" + info.fineAdvancedAdId +" , "+info.place);
        // A config with the same fineAdvancedAdId replaces the old one in memory only; persisting
        // it is left to callers such as AdHelper.recordShow.
        advancedAdInfos.put(info.fineAdvancedAdId,info);
    }

    public void updateCosInfo(FineCOSInfoEx info){
        if(null == info) {
            return;
        }
        AdHelper.logDebug("updateFineAdInfo :" + info.fineExAdId +" , "+info.adType);
        cosInfos.put(info.fineExAdId,info);
    }

    /**
     * Clears the loaded entities and booth configs but keeps COS groups and feed ids; nothing
     * happens before the first getInstance.
     */
    public static void clearCache() {
        if(null != instance) {
            instance.adEntities.clear();
            instance.advancedAdInfos.clear();
        }
    }

    public void validateAdInfos(Context context) {
        if(null != advancedAdInfos && advancedAdInfos.isEmpty()) {

        }
    }

    /**
     * A null nativeAd does nothing; otherwise adContainer and adChoiceContainer must be non-null.
     */
    public static void bindNativeAd(View adContainer, MediaView mediaView, AdIconView iconView, List<View> clickables, ViewGroup adChoiceContainer, NativeAd nativeAd){
        AdHelper.logDebug("bindAD adRef:" + nativeAd);
        if(null != nativeAd) {
            int adchoiceWidth = adContainer.getResources().getDimensionPixelSize(R.dimen.adchoicesview_width);
            AdChoicesView adChoicesView = new AdChoicesView(adContainer.getContext(), nativeAd,true);
            adChoicesView.setId(R.id.ad_top_cover);
            // In a RelativeLayout, the AdChoices view gets its width from
            // R.dimen.adchoicesview_width and is pinned to the parent's right edge; other
            // containers keep its default layout params.
            if (adChoiceContainer instanceof RelativeLayout){
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adchoiceWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                adChoiceContainer.addView(adChoicesView);
                adChoicesView.setLayoutParams(layoutParams);
            } else {
                adChoiceContainer.addView(adChoicesView);
            }
            // The container is made visible even if the layout started it hidden.
            adChoiceContainer.setVisibility(View.VISIBLE);
            // With a non-empty list, only the listed views are registered as clickable; a null or
            // empty list uses the three-argument overload.
            if(null != clickables && clickables.size() > 0){
                nativeAd.registerViewForInteraction(adContainer, mediaView, iconView, clickables);
            } else {
                nativeAd.registerViewForInteraction(adContainer,mediaView,iconView);
            }
        }
    }

    public static void sendCosEvent(Context context,FineCOSInfo adItem,int boothId, int actionType) {
        // Reporting is skipped silently when there is no provider, no context, or an empty ad id;
        // the provider also supplies the channel, app key and placement id sent with the event.
        if(null != imageLoader && null != context && !TextUtils.isEmpty(imageLoader.getAdId())){
            AdRepository.collectUserAction(context,imageLoader.getAdId(),imageLoader.getChannel(context),imageLoader.getAppKey(context),imageLoader.getPlacementId(context),adItem,boothId,actionType);
        }
    }
}
