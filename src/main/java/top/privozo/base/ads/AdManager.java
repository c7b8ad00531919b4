/*
 * Wraps the FineAdManager SDK as a process-wide singleton. A one-time static setup loads the ad
 * configuration and installs a Glide-based image loader. Instance methods query ad info, start
 * network ad loads and report ad events to the backend through ApiClient. Reporting has two paths:
 * sendAdEvent and postAdEvent send one event at once, while cacheAdEntities and recordAdClick
 * collect records in pendingAdInfos and send them as one batch when ten or more are pending or
 * when flushAdEvents is called. buildAdInfo turns a FineAdEntity into a reportable FineADInfoVo,
 * choosing a helper by adType, and all three reporting paths share it.
 */
package top.privozo.base.ads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alsatec.fineadsdk.AdLoader;
import com.alsatec.fineadsdk.DefaultAdHelper;
import com.alsatec.fineadsdk.FineAdManager;
import com.alsatec.fineadsdk.NativeAdViews;
import com.alsatec.fineadsdk.NoOpAdHelper;
import com.alsatec.fineadsdk.entities.FineADInfoListVo;
import com.alsatec.fineadsdk.entities.FineADInfoVo;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.alsatec.fineadsdk.g.AdEventListener;
import com.alsatec.fineadsdk.g.AdResourceProvider;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import common.util.log.Logger;
import top.privozo.base.App;
import com.alsatec.fineadsdk.entities.ServerResponse;
import top.privozo.base.network.ApiClient;
import top.privozo.base.device.DeviceIdUtil;
import top.privozo.base.session.UserSessionManager;
import top.privozo.base.utils.IntentUtils;

public class AdManager {
    /**
     * Guards initDataConfig and is set only by a call that found the network available, so calls
     * made while offline leave it false and a later call tries again.
     */
    private static boolean initialized = false;

    private static AdManager instance = null;

    /**
     * Creates the one instance lazily under the class lock; only the first caller's context is
     * used and later context arguments are ignored.
     */
    public static synchronized AdManager getInstance(Context context) {
        if (null == instance) {
            instance = new AdManager(context);
        }
        return instance;
    }

    private AdManager(Context context) {
        // The application context is kept because the singleton outlives any single Activity that
        // might be passed in.
        this.context = context.getApplicationContext();
        adSdk = FineAdManager.getInstance(this.context);
    }

    /**
     * 初始化调用，仅在网络可用时执行一次
     */
    public static void initDataConfig(final Context context) {
        Logger.debug("FA initDataConfig:" + initialized);
        if (initialized == false && IntentUtils.isNetworkAvailable(context)) {
            // Two configuration loads follow: one for AdConfig.adIds, and one for
            // AdConfig.paramAdIds that also sends the user's locale; both use the same base
            // address and channel.
            FineAdManager.getInstance(context).loadAds(context, "http://ads.example/Ads/", IntentUtils.getChannel(), AdConfig.adIds, 103);
            String locale = App.getInstance().getUserLocale();
            FineAdManager.getInstance(context).loadAdsWithParam(context, "http://ads.example/Ads/", IntentUtils.getChannel(), AdConfig.paramAdIds, locale, 103);
            FineAdManager.setImageLoader(new AdResourceProvider() {
                @Override
                public void loadImage(ImageView imageView, String url) {
                    // GIF URLs are loaded as animated GIFs with all variants cached on disk;
                    // anything else is decoded as a still bitmap.
                    if (isGifUrl(url, false)) {
                        Glide.with(context).asGif().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).load(url).into(imageView);
                    } else {
                        Glide.with(context).asBitmap().load(url).into(imageView);
                    }
                }

                @Override
                public String getAppKey(Context context) {
                    return DeviceIdUtil.getDeviceId(context);
                }

                @Override
                public String getChannel(Context context) {
                    return IntentUtils.getChannel();
                }

                @Override
                public String getAdId() {
                    return "http://ads.example/Ads/";
                }

                @Override
                public String getPlacementId(Context context) {
                    return "";
                }
            });

            initialized = true;
        }
    }

    /**
     * Returns the showType the SDK holds for adId, or -100 when the SDK has no info for that id,
     * so callers must check for -100 before using the value.
     */
    public int getShowType(String adId) {
        FineAdInfoAdvanced adInfo = adSdk.getAdInfo(adId);
        if (adInfo != null) {
            return adInfo.showType;
        }
        return -100;
    }

    public boolean loadNetAd(String adId, AdEventListener adEventListener) {

        Logger.debug("loadNetAD adId:" + adId + ", adShowTimes:" + "");
        // A fresh AdLoader is built on every call with a fixed 0 argument, and the boolean
        // returned comes straight from its loadNetAd.
        AdLoader adLoader = new AdLoader(context, adId, 0, adEventListener);
        return adLoader.loadNetAd();
    }

    /**
     * Decides by the text after the last dot: "banner.GIF" gives ".GIF", which lowercases to
     * ".gif", so the result is true. With no dot, or only a dot at the very start (position below
     * 1), defaultValue is returned instead.
     */
    public static boolean isGifUrl(String url, boolean defaultValue) {
        int pos = url.lastIndexOf(".");
        if (pos < 1) {
            return defaultValue;
        }
        String subStr = url.substring(pos);
        if (subStr.toLowerCase().equals(".gif")) {
            return true;
        }
        return false;
    }

    private Context context;
    private FineAdManager adSdk;
    /**
     * Batch of unsent event records; cacheAdEntities and recordAdClick fill it and flushAdEvents
     * swaps it for a new list.
     */
    private List<FineADInfoVo> pendingAdInfos = new ArrayList<>();

    public boolean hasAd(String adId) {
        // A null or empty id short-circuits to false without asking the SDK.
        return !TextUtils.isEmpty(adId) && adSdk.getAdInfo(adId) != null;
    }

    public void sendAdEvent(FineAdEntity fineAdEntity, boolean isClick) {
        Logger.info("sendAdEvent, click:" + isClick);
        // An entity whose adType buildAdInfo does not handle yields null and is dropped without
        // any request.
        FineADInfoVo adInfoVo = buildAdInfo(fineAdEntity, isClick);
        if (adInfoVo != null) {
            postAdEvent(adInfoVo);
        }
    }

    public void postAdEvent(FineADInfoVo adInfoVo) {
        Logger.info("sendAdEvent, " + adInfoVo);
        if (adInfoVo == null) {
            Logger.info("sendAdEvent getADInfoVo null! ");
            return;
        }
        // The signed-in user's email is sent as the client id along with the one-item list. The
        // request runs on a new thread, and the response or error is only logged on the main
        // thread, with no retry.
        final String clientId = UserSessionManager.getInstance().getEmail();
        Logger.info("sendAdEvent, userId:" + clientId + ", info:" + adInfoVo);
        List<FineADInfoVo> adInfoVoList = new ArrayList<>();
        adInfoVoList.add(adInfoVo);
        ApiClient.requireInstance()
                .reportAdDisplay(new FineADInfoListVo(adInfoVoList, clientId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse>() {
                    @Override
                    public void accept(ServerResponse serverResponse) throws Exception {
                        Logger.info("postADInfo onNext, serverResponse:" + serverResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("postADInfo, onError:" + throwable.getLocalizedMessage());
                    }
                });
    }

    public void postAdEventList(List<FineADInfoVo> adInfoList) {
        // Sends a whole batch under one client id; as in postAdEvent, a failure is only logged and
        // the events are not kept for another try.
        final String clientId = UserSessionManager.getInstance().getEmail();
        Logger.info("doSendAdEventList, userId:" + clientId + ", size:" + adInfoList.size());
        ApiClient.requireInstance()
                .reportAdDisplay(new FineADInfoListVo(adInfoList, clientId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse>() {
                    @Override
                    public void accept(ServerResponse serverResponse) throws Exception {
                        Logger.info("postADInfoList onNext, serverResponse:" + serverResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("postADInfoList, onError:" + throwable.getLocalizedMessage());
                    }
                });
    }

    public FineADInfoVo buildAdInfo(FineAdEntity fineAdEntity, boolean isClick) {
        // Picks a builder by adType: 8 uses NoOpAdHelper, 3 uses DefaultAdHelper and 2 uses
        // NativeAdViews. Any other type returns null, and each caller in this class treats null as
        // nothing to report.
        if (fineAdEntity.adType == 8) {
            return NoOpAdHelper.buildInfo(isClick, fineAdEntity);
        } else if (fineAdEntity.adType == 3) {
            return DefaultAdHelper.buildInfo(isClick, fineAdEntity);
        } else if (fineAdEntity.adType == 2) {
            return NativeAdViews.buildAdInfo(isClick, fineAdEntity);
        }
        return null;
    }

    public FineAdEntity findSameEntity(FineAdEntity fineAdEntity, List<FineAdEntity> adEntityList) {
        // Returns the first list entry with the same adType that its type's helper reports as the
        // same ad. Entries of types other than 8, 3 or 2 never match, and no match gives null.
        for (FineAdEntity entity : adEntityList) {
            if (entity.adType == fineAdEntity.adType) {
                if (entity.adType == 8) {
                    if (NoOpAdHelper.isSameAd(entity, fineAdEntity)) {
                        Logger.verbose("findSameFineAdEntity, " + entity);
                        return entity;
                    }
                } else if (entity.adType == 3) {
                    if (DefaultAdHelper.isSameAd(entity, fineAdEntity)) {
                        Logger.verbose("findSameFineAdEntity, " + entity);
                        return entity;
                    }
                } else if (entity.adType == 2) {
                    if (NativeAdViews.isSameAd(entity, fineAdEntity)) {
                        Logger.verbose("findSameFineAdEntity, " + entity);
                        return entity;
                    }
                }
            }
        }
        return null;
    }

    public boolean isSameEntity(FineAdEntity fineAdEntity, FineAdEntity entity) {
        // Pairwise form of findSameEntity: true only when both adTypes are equal, the type is 8, 3
        // or 2, and that type's helper reports the two as the same ad.
        if (entity.adType == fineAdEntity.adType) {
            if (entity.adType == 8) {
                if (NoOpAdHelper.isSameAd(entity, fineAdEntity)) {
                    Logger.verbose("findSameFineAdEntity, " + entity);
                    return true;
                }
            } else if (entity.adType == 3) {
                if (DefaultAdHelper.isSameAd(entity, fineAdEntity)) {
                    Logger.verbose("findSameFineAdEntity, " + entity);
                    return true;
                }
            } else if (entity.adType == 2) {
                if (NativeAdViews.isSameAd(entity, fineAdEntity)) {
                    Logger.verbose("findSameFineAdEntity, " + entity);
                    return true;
                }
            }
        }
        return false;
    }

    public void cacheAdEntities(List<FineAdEntity> fineAdEntities) {
        for (FineAdEntity fineAdEntity : fineAdEntities) {
            // Entities without an adName are skipped here, in line with recordAdClick, which
            // rejects them.
            if (TextUtils.isEmpty(fineAdEntity.adName)) {
                continue;
            }
            FineADInfoVo adInfoVo = buildAdInfo(fineAdEntity, false);
            if (adInfoVo != null) {
                pendingAdInfos.add(adInfoVo);
            }
        }
        // The size check runs once, after the whole list is added, so a batch can go past ten:
        // with 7 pending and 5 new records, all 12 are sent together.
        if (pendingAdInfos.size() >= 10) {
            flushAdEvents();
        }
    }

    /**
     * adName serves as the event id; an empty one throws IllegalStateException.
     */
    public void recordAdClick(FineAdEntity fineAdEntity, Boolean isClick) {
        String eventId = fineAdEntity.adName;
        if (TextUtils.isEmpty(eventId)) {
            throw new IllegalStateException("FineAdEntity eventId is null");
        }
        FineADInfoVo adInfoVo = null;
        for (FineADInfoVo infoVo : pendingAdInfos) {
            if (eventId.equals(infoVo.getEventId())) {
                adInfoVo = infoVo;
                break;
            }
        }
        // A matching pending record only has its click flag updated in place and goes out with the
        // next batch, with no threshold check. Otherwise a new record is built and queued, and
        // reaching ten triggers a flush.
        if (adInfoVo != null) {
            adInfoVo.setClick(isClick);
        } else {
            adInfoVo = buildAdInfo(fineAdEntity, isClick);
            if (adInfoVo != null) {
                pendingAdInfos.add(adInfoVo);
                if (pendingAdInfos.size() >= 10) {
                    flushAdEvents();
                }
            }
        }
    }

    public void flushAdEvents() {
        if (pendingAdInfos.size() == 0) {
            return;
        }
        // pendingAdInfos is replaced with a new list rather than cleared, so the list just handed
        // to postAdEventList is left untouched while new records collect in the new one.
        postAdEventList(pendingAdInfos);
        pendingAdInfos = new ArrayList<>();
    }
}
