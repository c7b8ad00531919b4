/*
 * Fetches ad and COS configurations through Retrofit and RxJava, stamps each nested item with its
 * parent's settings and a composite id, and stores the result both in SharedPreferences
 * ("fine_ad_new_configs", "cos_configs") and in FineAdManager's in-memory data. Each request
 * method checks its ids and the network, builds a fresh client, runs the call and mapping on the
 * IO scheduler, then passes the list to the matching save method on the main thread. The save
 * methods carry counters over from previously stored entries before overwriting them, and
 * collectUserAction posts one COS event and only logs the outcome.
 */
package com.alsatec.fineadsdk.h;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.alsatec.fineadsdk.AdHelper;
import com.alsatec.fineadsdk.FineAdManager;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.alsatec.fineadsdk.entities.FineAdInfoEx;
import com.alsatec.fineadsdk.entities.FineCOSInfo;
import com.alsatec.fineadsdk.entities.FineCOSInfoEx;
import com.alsatec.fineadsdk.entities.CosEvent;
import com.alsatec.fineadsdk.entities.ServerResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdRepository {

    /**
     * Replaces the stored ad configuration with values, keeping usage counters from the previous
     * entry with the same fineAdvancedAdId. An empty list clears both the preferences file and
     * FineAdManager's cache and stops there, so a response with a status other than 1, which maps
     * to an empty list, wipes all ad configuration.
     */
    private static List<FineAdInfoAdvanced> saveAdInfos(Context context, List<FineAdInfoAdvanced> values) {
        AdHelper.logDebug("saveAdInfos,  size: " + values.size());
        if (values == null || values.size() == 0) {
            context.getSharedPreferences("fine_ad_new_configs", Context.MODE_PRIVATE).edit().clear().apply();
            FineAdManager.clearCache();
            return values;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("fine_ad_new_configs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.apply();
        Gson gson = new Gson();
        // Each entry is read from FineAdManager before updateAdInfo replaces it, so the counters
        // read here are the previous ones.
        for (FineAdInfoAdvanced fineAdInfo : values) {
            FineAdInfoAdvanced savedAdInfo = FineAdManager.getInstance(context).getAdInfo(fineAdInfo.fineAdvancedAdId);
            if(savedAdInfo != null)
            {
                // check date need to be reset
                long nowDay = System.currentTimeMillis()/(1000*24*60*60);
                AdHelper.logDebug(" lastTime " + nowDay + " saved lastTime " + savedAdInfo.lastTime);
                // lastTime is treated as seconds: times 1000 gives milliseconds, and dividing by
                // the milliseconds in a day gives a UTC day index to compare with nowDay. For
                // example, lastTime 90000 gives 90000000 / 86400000 = 1, so curFrequency is
                // carried over only while nowDay is also 1, and it is reset to 0 from day 2 on.
                fineAdInfo.curFrequency = savedAdInfo.lastTime * 1000 / (1000 * 24 * 60 * 60) == nowDay ? savedAdInfo.curFrequency : 0;
                // lastTime is taken from the saved entry rather than from the server, so the
                // same-day check still has a reference on the next refresh.
                fineAdInfo.lastTime = savedAdInfo.lastTime;
            }
            // Entries are stored as JSON keyed by fineAdvancedAdId, so if the same id appears
            // twice in values, only the last one stays in the file.
            edit.putString(fineAdInfo.fineAdvancedAdId, gson.toJson(fineAdInfo));
            AdHelper.logError("saveServerAdInfos fineAdInfo : " + fineAdInfo);
            FineAdManager.getInstance(context).updateAdInfo(fineAdInfo);
        }
        // Only the first entry's effective time is passed to handleAdEvent.
        if (values.size() > 0) {
            FineAdManager.getInstance(context).handleAdEvent(values.get(0).getEffectiveTime());
        }
        edit.commit();
        FineAdManager.getInstance(context).validateAdInfos(context);
        return values;
    }

    /**
     * Replaces the stored COS groups with values, keyed by fineExAdId. Before the in-memory data
     * is cleared, each new item's clickCount is merged with the saved item that has the same
     * fineAdIdCard: it is kept when updateTime matches, reset to 0 when updateTime differs, and
     * left as the server sent it when no saved item matches.
     */
    private static List<FineCOSInfoEx> saveCosInfos(Context context, List<FineCOSInfoEx> values) {
        AdHelper.logDebug("saveCOSInfos,  size: " + values.size());
        SharedPreferences.Editor editCOS = context.getSharedPreferences("cos_configs", Context.MODE_PRIVATE).edit().clear();
        editCOS.apply();
        if (values == null || values.size() == 0) {
            FineAdManager.clearCosData();
            editCOS.commit();
            return values;
        }
        Gson gson = new Gson();
        for (FineCOSInfoEx ex : values) {
            List<FineCOSInfo> adItemList = ex.adItems;
            if(adItemList == null)
            {
                continue;
            }
            for (FineCOSInfo newCosInfo : adItemList) {
                // The saved group is found by the parent's fineExAdId, and the scan below stops at
                // the first saved item whose fineAdIdCard matches.
                FineCOSInfoEx savedAdInfo = FineAdManager.getInstance(context).getCosInfo(ex.fineExAdId);
                AdHelper.logDebug("saveCOSInfos savedAdInfo" + savedAdInfo);
                if(savedAdInfo != null && savedAdInfo.adItems != null) {
                    for (FineCOSInfo oldCosInfo : savedAdInfo.adItems) {
                        AdHelper.logDebug("saveCOSInfos clickcount :" + oldCosInfo.fineAdId + ",old count:" + oldCosInfo.clickCount + ", new:" + newCosInfo.clickCount);
                        // fineAdIdCard is the group-and-item composite built in
                        // requestServerCOSInfo, so items match only within the same group and item
                        // id. For example, saved "4____9" with updateTime 100 and new "4____9"
                        // with updateTime 100 keeps the saved count, while a new updateTime of 120
                        // resets it to 0.
                        if (oldCosInfo.fineAdIdCard.equals(newCosInfo.fineAdIdCard)) {
                            if (oldCosInfo.updateTime == newCosInfo.updateTime) {
                                newCosInfo.clickCount = oldCosInfo.clickCount;
                            } else {
                                newCosInfo.clickCount = 0;
                            }
                            break;
                        }
                    }

                }

            }
        }

        // The merge above reads saved groups through getCosInfo, so the in-memory COS data is
        // cleared only after it. Every group is then stored again, including groups whose adItems
        // were null.
        FineAdManager.clearCosData();
        for (FineCOSInfoEx fineAdInfo : values) {
            editCOS.putString(fineAdInfo.fineExAdId, gson.toJson(fineAdInfo));
            AdHelper.logDebug("saveCOSInfos fineAdInfo : " + fineAdInfo);
            FineAdManager.getInstance(context).updateCosInfo(fineAdInfo);
        }
        editCOS.commit();
        return values;
    }

    /**
     * Returns a copy of the request with a User-Agent value appended; addHeader adds a value
     * rather than replacing one already present. A null request is passed through unchanged.
     */
    private static Request addUserAgent(Request old, String userAgent) {
        if (old == null) {
            return old;
        }
        return old.newBuilder().addHeader("User-Agent", userAgent).build();
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on each call. Every request passes through
     * the interceptor that adds userAgent, bodies are converted with Gson, and interface methods
     * return RxJava 2 Observables. Retrofit requires baseUrl to end with "/", or build fails.
     */
    private static Retrofit createRetrofit(String baseUrl, final String userAgent) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(addUserAgent(chain.request(), userAgent));
            }
        });
        OkHttpClient client = builder.build();
        Gson gson = new GsonBuilder().create();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Only status 1 counts as success, and any other status yields an empty list. On success each
     * leaf FineAdInfo inherits showType, frequency and timeSpace from its top-level entry and gets
     * a fineAdIdCard joining the three ids with "____"; for example, ids "7", "3" and "12" give
     * "7____3____12". Null adInfoExItems or adItems lists are skipped.
     */
    private static List<FineAdInfoAdvanced> extractAdInfos(ServerResponse<List<FineAdInfoAdvanced>> response) {
        if(response.getStatus() == 1)
        {
            List<FineAdInfoAdvanced> advancedAdInfos = response.getData();
            for (FineAdInfoAdvanced advancedAdInfo : advancedAdInfos) {
                List<FineAdInfoEx> adInfoExItems = advancedAdInfo.adInfoExItems;
                if (adInfoExItems != null) {
                    for (FineAdInfoEx fineAdInfoEx : adInfoExItems) {
                        List<FineAdInfo> adItems = fineAdInfoEx.adItems;
                        if (adItems != null) {
                            for (FineAdInfo fineInfo : adItems) {
                                fineInfo.showType = advancedAdInfo.showType;
                                fineInfo.fineAdIdCard = advancedAdInfo.fineAdvancedAdId + "____" + fineAdInfoEx.fineExAdId + "____" + fineInfo.fineAdId;
                                fineInfo.frequency = advancedAdInfo.frequency;
                                fineInfo.timeSpace = advancedAdInfo.timeSpace;
                            }
                        }
                    }
                }
            }
            return advancedAdInfos;
        }
        return new ArrayList<>();
    }

    /**
     * Joins the ids with commas and no trailing separator, so {"3","5","8"} gives "3,5,8" and a
     * single id gives itself; the result is sent as the boothIds query.
     */
    private static String joinIds(String[] values) {
        String result = "";
        int length = values.length;
        for (int i = 0; i < length; i++) {
            if (i != length - 1) {
                result += values[i] + ",";
            } else {
                result += values[i];
            }
        }
        return result;
    }

    /**
     * Does nothing when there are no ids or no network. Otherwise the request and extractAdInfos
     * run on the IO scheduler and saveAdInfos runs on the main thread. Failures are only logged
     * and never reach saveAdInfos, so stored data stays as it was.
     */
    public static void requestServerAdInfo(final Context context, String baseUrl, String userAgent, String[] adIds, int appVerson) {
        if ((adIds == null) || (adIds.length == 0)) {
            return;
        }

        if (!AdHelper.isNetworkAvailable(context)) {
            return;
        }

        AdHelper.logDebug("requestServerAdInfo,  adIds: " + joinIds(adIds));
        Retrofit retrofit = createRetrofit(baseUrl, userAgent);
        AdApi adApi = retrofit.create(AdApi.class);
        adApi.getEarnAds(joinIds(adIds), context.getPackageName(), appVerson)
                .map(new Function<ServerResponse<List<FineAdInfoAdvanced>>, List<FineAdInfoAdvanced>>() {

                    @Override
                    public List<FineAdInfoAdvanced> apply(ServerResponse<List<FineAdInfoAdvanced>> response) {
                        return extractAdInfos(response);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FineAdInfoAdvanced>>() {
                               @Override
                               public void accept(List<FineAdInfoAdvanced> values) throws Exception {
                                   AdHelper.logError("requestServerAdInfo :" + values.size());

                                   saveAdInfos(context, values);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   AdHelper.logError("requestServerAdInfo onError:" + throwable.getLocalizedMessage());
                               }
                           }
                );
    }

    /**
     * Same id checks, network check and thread split as requestServerAdInfo, but the call fetches
     * COS offers for a locale and stores them through saveCosInfos.
     */
    public static void requestServerCOSInfo(final Context context, String baseUrl, String userAgent, String[] cosIds, String locale, int appVerson) {
        if ((cosIds == null) || (cosIds.length == 0)) {
            return;
        }

        if (!AdHelper.isNetworkAvailable(context)) {
            return;
        }

        AdHelper.logDebug("requestServerCOSInfo,  cosIds: " + joinIds(cosIds));
        Retrofit retrofit = createRetrofit(baseUrl, userAgent);
        AdApi adApi = retrofit.create(AdApi.class);
        // The literal "all" is sent as packageName in place of the app's own package.
        adApi.getCosOffers("all", joinIds(cosIds), appVerson, locale)
                .map(new Function<ServerResponse<List<FineCOSInfoEx>>, List<FineCOSInfoEx>>() {

                    @Override
                    public List<FineCOSInfoEx> apply(ServerResponse<List<FineCOSInfoEx>> response) {
                        AdHelper.logError("requestServerCOSInfo,  getStatus: " + response.getStatus());
                        // Other statuses map to an empty list, which saveCosInfos treats as
                        // clearing all COS data. Each item takes its group's adType and a two-part
                        // fineAdIdCard, so group "4" with item "9" gives "4____9".
                        if(response.getStatus() == 1)
                        {
                            List<FineCOSInfoEx> advancedCOSInfos = response.getData();
                            for (FineCOSInfoEx advancedAdInfo : advancedCOSInfos) {
                                List<FineCOSInfo> adItems = advancedAdInfo.adItems;
                                if (adItems != null) {
                                    for (FineCOSInfo cosInfo : adItems) {
                                        cosInfo.adType = advancedAdInfo.adType;
                                        cosInfo.fineAdIdCard = advancedAdInfo.fineExAdId + "____" + cosInfo.fineAdId;
                                    }
                                }
                            }
                            return advancedCOSInfos;
                        }
                        return new ArrayList<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FineCOSInfoEx>>() {
                               @Override
                               public void accept(List<FineCOSInfoEx> values) throws Exception {
                                   //使用解析的数据
                                   AdHelper.logDebug("requestServerCOSInfo :" + values.size());
                                   saveCosInfos(context, values);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   //获取失败
                                   AdHelper.logDebug("requestServerCOSInfo onError:" + throwable.getLocalizedMessage());
                               }
                           }
                );
    }


    /**
     * Posts one COS event built from the item's id, the app package, boothId, uuid and actionType,
     * with head_info sent as a header. There is no network check and no observeOn, so the request
     * and both log-only callbacks run on the IO scheduler and the caller gets no result.
     */
    public static void collectUserAction(Context context, String baseUlr, String userAgent, String uuid, String head_info, FineCOSInfo fineCOSInfo, int boothId, int actionType) {
        Retrofit retrofit = createRetrofit(baseUlr, userAgent);
        AdApi adApi = retrofit.create(AdApi.class);
        CosEvent cosEvent = new CosEvent();
        cosEvent.actionType = actionType;
        cosEvent.adId = Integer.valueOf(fineCOSInfo.fineAdId);
        cosEvent.appPackage = context.getPackageName();
        cosEvent.boothId = boothId;
        cosEvent.uuid = uuid;
        adApi.reportUserAction(head_info, cosEvent).subscribeOn(Schedulers.io()).subscribe(new Consumer<ServerResponse>() {
                                                                                       @Override
                                                                                       public void accept(ServerResponse serverResponse) throws Exception {
                                                                                           AdHelper.logDebug("collectUserAction success. serverResponse:" + serverResponse);
                                                                                       }
                                                                                   }, new Consumer<Throwable>() {
                                                                                       @Override
                                                                                       public void accept(Throwable throwable) throws Exception {
                                                                                           AdHelper.logDebug("collectUserAction onError:" + throwable.getLocalizedMessage());
                                                                                       }
                                                                                   }
        );
    }
}
