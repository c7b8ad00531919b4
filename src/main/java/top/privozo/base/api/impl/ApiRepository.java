package top.privozo.base.api.impl;

import b.b.l;

import com.alsatec.fineadsdk.entities.FineADInfoListVo;

import top.privozo.base.api.ApiService;
import top.privozo.base.data.network.bean.AppActiveVo;
import top.privozo.base.data.network.bean.BaseUserVo;
import top.privozo.base.data.network.bean.LuckyTask;
import top.privozo.base.data.network.bean.LuckyTaskVo;
import top.privozo.base.data.network.bean.SafetyNetInfo;
import top.privozo.base.data.network.bean.SafetyNetVo;
import top.privozo.base.data.network.bean.SafetyServerNonce;
import top.privozo.base.data.network.bean.ServerResponse;
import top.privozo.base.data.network.bean.UserAccount;
import top.privozo.base.data.network.bean.UserToken;

public class ApiRepository {

    private final ApiService service;

    public ApiRepository(ApiService service) {
        this.service = service;
    }


    public l<ServerResponse> registerFcmToken(String gaid, String fcmToken, String packageName,
                                              String appVersion, int appVersionCode) {
        return service.registerFcmToken(gaid, fcmToken, packageName, appVersion, appVersionCode);
    }

    public l<ServerResponse> checkin() {
        return service.checkin();
    }

    public l<ServerResponse> claimGift() {
        return service.claimGift();
    }

    public l<ServerResponse> reportAppOpen(String gaid, String uuid, String packageName,
                                           String appVersion) {
        return service.reportAppOpen(gaid, uuid, packageName, appVersion);
    }

    public l<SafetyServerNonce> fetchServerNonce(SafetyNetInfo info) {
        return service.fetchServerNonce(info);
    }

    public l<ServerResponse> postAttestation(SafetyNetVo vo) {
        return service.postAttestation(vo);
    }

    public l<ServerResponse> reportActiveDaily(AppActiveVo vo) {
        return service.reportActiveDaily(vo);
    }

    public l<ServerResponse> reportAdDisplay(FineADInfoListVo adInfoList) {
        return service.reportAdDisplay(adInfoList);
    }

    public l<LuckyTask> assignLuckyTasks(LuckyTaskVo vo) {
        return service.assignLuckyTasks(vo);
    }

    public l<ServerResponse> updateLuckyClickTask(LuckyTaskVo.LuckyItemInfo ids) {
        return service.updateLuckyClickTask(ids);
    }

    public l<UserToken> convertToken(String grantType, String clientId, String backend, String token,
                                     String packageName, int motivateLevel, String referer, String gaid,
                                     String locale) {
        return service.convertToken(grantType, clientId, backend, token, packageName, motivateLevel,
                referer, gaid, locale);
    }

    public l<UserToken> refreshAuthToken(String grantType, String clientId, String refreshToken) {
        return service.refreshAuthToken(grantType, clientId, refreshToken);
    }

    public l<UserAccount> getActiveUser() {
        return service.getActiveUser();
    }

    public l<ServerResponse> postGameLottery(BaseUserVo vo) {
        return service.postGameLottery(vo);
    }
}
