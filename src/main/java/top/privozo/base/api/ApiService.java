/*
 * Declares the backend HTTP endpoints as a Retrofit interface. Each method returns an RxJava
 * Observable, and subscribing to it performs the request and emits the parsed response.
 * Form-encoded methods send their arguments as named form fields, so the @Field strings, not the
 * Java parameter names, set the wire format. The other methods send one bean as the request body,
 * and that bean's Gson @SerializedName keys set the JSON names. The calls cover push-token
 * registration, app-open and daily-activity reports, ad display reports, lucky task assignment and
 * click updates, check-in and gift claims, a device attestation nonce and result, token conversion
 * and refresh, and reading the active user.
 */
package top.privozo.base.api;

import io.reactivex.Observable;

import com.alsatec.fineadsdk.entities.FineADInfoListVo;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;

import top.privozo.base.data.network.bean.AppActiveVo;
import top.privozo.base.data.network.bean.BaseUserVo;
import top.privozo.base.data.network.bean.LuckyTask;
import top.privozo.base.data.network.bean.LuckyTaskVo;
import top.privozo.base.data.network.bean.SafetyNetInfo;
import top.privozo.base.data.network.bean.SafetyNetVo;
import top.privozo.base.data.network.bean.SafetyServerNonce;
import com.alsatec.fineadsdk.entities.ServerResponse;
import top.privozo.base.data.network.bean.UserAccount;
import top.privozo.base.data.network.bean.UserToken;

/**
 * Paths that begin with a slash resolve from the host root of the base URL. The relative paths
 * (registerFcmToken, claimGift, postGameLottery and reportAppOpen) are appended to the base URL's
 * own path, so the two styles reach the same prefix only when the base URL has no path. Trailing
 * slashes, where present, are part of the path and must be kept when editing. Integer fields such
 * as appVersionCode and motivateLevel are sent as decimal text. Only convertToken adds an explicit
 * Accept header for JSON.
 */
public interface ApiService {

    /**
     * 注册 firebase cloud messaging
     *
     * @param gaid   谷歌广告ID
     * @param fcmId  FCM token
     * @param packageName 包名
     * @param appVersion   版本名称
     * @param appVersionCode  版本号
     */
    @FormUrlEncoded
    @POST("v1/fcm-info/")
    Observable<ServerResponse> registerFcmToken(@Field("gaid") String gaid, @Field("fcmId") String fcmId,
                                       @Field("packageName") String packageName, @Field("appVersion") String appVersion,
                                       @Field("appVersionCode") int appVersionCode);

    /**
     * 签到
     */
    @POST("/v1/active-user/checkin/")
    Observable<ServerResponse> checkin();

    /**
     * 领取礼包
     */
    @POST("v1/active-user/gift/")
    Observable<ServerResponse> claimGift();


    /**
     * 游戏抽奖上报
     *
     * @param vo
     */
    @POST("v1/game-lottery/")
    Observable<ServerResponse> postGameLottery(@Body BaseUserVo vo);


    /**
     * 上报应用打开
     *
     * @param gaid           广告ID
     * @param uuid           uuid
     * @param packageName    包名
     * @param appVersion 版本号
     */
    @FormUrlEncoded
    @POST("v1/app-open/")
    Observable<ServerResponse> reportAppOpen(@Field("gaid") String gaid, @Field("uuid") String uuid,
                                    @Field("packageName") String packageName,
                                    @Field("appVersion") String appVersion);

    /**
     * safetyNet安全nonce
     *
     * @param info 包名，gaid
     */
    @POST("/v1/device-info/server-nonce/")
    Observable<SafetyServerNonce> fetchServerNonce(@Body SafetyNetInfo info);


    /**
     * 提交安全认证结果
     *
     * @param vo
     */
    @POST("/v1/device-info/attestation/")
    Observable<ServerResponse> postAttestation(@Body SafetyNetVo vo);

    /**
     * app 主动上报日活
     */
    @POST("/api/1/active/daily/realtime")
    Observable<ServerResponse> reportActiveDaily(@Body AppActiveVo vo);


    /**
     * 客户端广告曝光上报接口
     *
     * @param adInfoList
     */
    @POST("/v1/ads-display/")
    Observable<ServerResponse> reportAdDisplay(@Body FineADInfoListVo adInfoList);

    /**
     * 获取分配的幸运任务
     */
    @POST("/v1/lucky-tasks/assign/")
    Observable<LuckyTask> assignLuckyTasks(@Body LuckyTaskVo vo);


    /**
     * 上报幸运任务点击
     */
    @PATCH("/v1/lucky-click-task")
    Observable<ServerResponse> updateLuckyClickTask(@Body LuckyTaskVo.LuckyItemInfo itemInfo);

    /**
     * 将其他登录方式的token转换为用户认证token
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json"})
    @POST("/v1/auth/convert-token")
    Observable<UserToken> convertToken(@Field("grant_type") String grantType, @Field("client_id") String clientId,
                              @Field("backend") String backend, @Field("token") String token,
                              @Field("packageName") String packageName,
                              @Field("motivateLevel") int motivateLevel,
                              @Field("referer") String referer, @Field("gaid") String gaid,
                              @Field("locale") String locale);


    /**
     * 请求新的access_token
     *
     * @param grantType
     * @param clientId
     * @param refreshToken
     */
    @FormUrlEncoded
    @POST("/v1/auth/token")
    Observable<UserToken> refreshAuthToken(@Field("grant_type") String grantType, @Field("client_id") String clientId,
                                  @Field("refresh_token") String refreshToken);

    /**
     * 获取用户信息接口
     */
    @GET("/v1/active-user/")
    Observable<UserAccount> getActiveUser();
}
