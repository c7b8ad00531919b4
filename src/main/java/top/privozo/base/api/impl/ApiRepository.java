/*
 * Wraps the Retrofit service with one pass-through method per endpoint. Each method forwards its
 * arguments in order and returns the service's Observable unchanged, so no request starts until a
 * caller subscribes. The repository holds no state besides the injected service. It adds no
 * threading, retry or error mapping, and each subscription issues its own HTTP request.
 */
package top.privozo.base.api.impl;

import io.reactivex.Observable;

import com.alsatec.fineadsdk.entities.FineADInfoListVo;

import top.privozo.base.api.ApiService;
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

public class ApiRepository {

    /**
     * Set once by the constructor and used by every method, so a null service fails only when a
     * method is first called.
     */
    private final ApiService service;

    public ApiRepository(ApiService service) {
        this.service = service;
    }


    /**
     * The fcmToken argument is posted under the form field fcmId, and appVersionCode is sent as
     * its decimal string.
     */
    public Observable<ServerResponse> registerFcmToken(String gaid, String fcmToken, String packageName,
                                              String appVersion, int appVersionCode) {
        return service.registerFcmToken(gaid, fcmToken, packageName, appVersion, appVersionCode);
    }

    public Observable<ServerResponse> checkin() {
        return service.checkin();
    }

    public Observable<ServerResponse> claimGift() {
        return service.claimGift();
    }

    public Observable<ServerResponse> reportAppOpen(String gaid, String uuid, String packageName,
                                           String appVersion) {
        return service.reportAppOpen(gaid, uuid, packageName, appVersion);
    }

    public Observable<SafetyServerNonce> fetchServerNonce(SafetyNetInfo info) {
        return service.fetchServerNonce(info);
    }

    public Observable<ServerResponse> postAttestation(SafetyNetVo vo) {
        return service.postAttestation(vo);
    }

    public Observable<ServerResponse> reportActiveDaily(AppActiveVo vo) {
        return service.reportActiveDaily(vo);
    }

    public Observable<ServerResponse> reportAdDisplay(FineADInfoListVo adInfoList) {
        return service.reportAdDisplay(adInfoList);
    }

    public Observable<LuckyTask> assignLuckyTasks(LuckyTaskVo vo) {
        return service.assignLuckyTasks(vo);
    }

    public Observable<ServerResponse> updateLuckyClickTask(LuckyTaskVo.LuckyItemInfo itemInfo) {
        return service.updateLuckyClickTask(itemInfo);
    }

    /**
     * Every argument except motivateLevel is a String passed by position, so swapping two of them
     * still compiles but sends them under the wrong form fields.
     */
    public Observable<UserToken> convertToken(String grantType, String clientId, String backend, String token,
                                     String packageName, int motivateLevel, String referer, String gaid,
                                     String locale) {
        return service.convertToken(grantType, clientId, backend, token, packageName, motivateLevel,
                referer, gaid, locale);
    }

    /**
     * Emits the UserToken parsed from the response; nothing in this class stores it.
     */
    public Observable<UserToken> refreshAuthToken(String grantType, String clientId, String refreshToken) {
        return service.refreshAuthToken(grantType, clientId, refreshToken);
    }

    public Observable<UserAccount> getActiveUser() {
        return service.getActiveUser();
    }

    public Observable<ServerResponse> postGameLottery(BaseUserVo vo) {
        return service.postGameLottery(vo);
    }
}
