/*
 * Configuration of one ad placement as sent by the server and mapped by Gson, plus local counters
 * that AdHelper.canShowAd uses to cap shows and space them out. sdkType selects the loader in
 * FineAdManager.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

public class FineAdInfo {
    @SerializedName("id")
    public String fineAdId;
    /**
     * The JSON names differ from the field names: "channelId" fills sdkType, "appId" fills
     * accountId, "adId" fills placementId, and "placementId" fills stationId.
     */
    @SerializedName("channelId")
    public int sdkType = 0;
    @SerializedName("showType")
    public int showType = 0;
    @SerializedName("appId")
    public String accountId = "";
    @SerializedName("adId")
    public String placementId = "";
    @SerializedName("placementId")
    public String stationId = "";
    @SerializedName("param")
    public String param;
    /**
     * These unannotated fields map under their own names. canShowAd reads timeSpace as minutes and
     * lastTime as epoch seconds, and treats a zero limit as off.
     */
    public int frequency = 0;
    public int timeSpace = 0;
    public long lastTime = 0;
    public int curFrequency = 0;
    public String fineAdIdCard;

    /**
     * param, timeSpace, lastTime, curFrequency and fineAdIdCard keep their defaults here.
     */
    public FineAdInfo(String fineAdId, String accountId, String placementId, String stationId, int sdkType, int showType, int frequency) {
        this.fineAdId = fineAdId;
        this.accountId = accountId;
        this.placementId = placementId;
        this.stationId = stationId;
        this.sdkType = sdkType;
        this.showType = showType;
        this.frequency = frequency;
    }

    @Override
    public String toString() {
        return "FineAdInfo{" +
                "fineAdId='" + fineAdId + '\'' +
                ", sdkType=" + sdkType +
                ", showType=" + showType +
                ", accountId='" + accountId + '\'' +
                ", placementId='" + placementId + '\'' +
                ", stationId='" + stationId + '\'' +
                ", fineAdIdCard='" + fineAdIdCard + '\'' +
                '}';
    }

    /**
     * Copies every field except fineAdIdCard, so this object keeps its own card value; a null
     * argument throws NullPointerException.
     */
    public void update(FineAdInfo adInfo) {
        this.fineAdId = adInfo.fineAdId;
        this.accountId = adInfo.accountId;
        this.placementId = adInfo.placementId;
        this.stationId = adInfo.stationId;
        this.sdkType = adInfo.sdkType;
        this.showType = adInfo.showType;
        this.frequency = adInfo.frequency;
        this.param = adInfo.param;
        this.timeSpace = adInfo.timeSpace;
        this.curFrequency = adInfo.curFrequency;
        this.lastTime = adInfo.lastTime;
    }

    /**
     * Copies the same fields as update, so the copy's fineAdIdCard starts as null.
     */
    public FineAdInfo(FineAdInfo curAdInfo) {
        this.fineAdId = curAdInfo.fineAdId;
        this.accountId = curAdInfo.accountId;
        this.placementId = curAdInfo.placementId;
        this.stationId = curAdInfo.stationId;
        this.sdkType = curAdInfo.sdkType;
        this.showType = curAdInfo.showType;
        this.frequency = curAdInfo.frequency;
        this.param = curAdInfo.param;
        this.timeSpace = curAdInfo.timeSpace;
        this.curFrequency = curAdInfo.curFrequency;
        this.lastTime = curAdInfo.lastTime;
    }
}
