/*
 * Gson-mapped description of one served ad: its source, display type, identifiers, app details and
 * whether it was clicked. Fields are private and read through accessors, while Gson reads and
 * writes them by reflection under the annotated JSON names.
 */
package com.alsatec.fineadsdk.entities;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class FineADInfoVo {
    /**
     * These constants are static but not final, so any code can reassign them; AD_SOURCE_MTG has
     * no initializer and holds 0 until it is set.
     */
    public static int AD_SOURCE_FACEBOOK = 1;
    public static int AD_SOURCE_INMOBI = 2;
    public static int AD_SOURCE_MTG;
    @SerializedName("id")
    String id;

    @SerializedName("source")
    private int source;

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("adCall")
    private String adCall;

    @SerializedName("eventId")
    private String eventId;

    @SerializedName("appName")
    private String appName;

    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("adHeadline")
    private String adHeadline;

    @SerializedName("advertiserName")
    private String advertiserName;

    @SerializedName("showType")
    private int showType;

    @SerializedName("click")
    private boolean click;

    /**
     * The parameter order differs from the field order: source and showType come first, and adCall
     * comes before adHeadline, so positional arguments are easy to swap. Every field is assigned.
     */
    public FineADInfoVo(
            int source,
            int showType,
            String id,
            String packageName,
            String appName,
            String iconUrl,
            String adCall,
            String adHeadline,
            String advertiserName,
            String eventId,
            boolean click) {
        this.id = id;
        this.showType = showType;
        this.source = source;
        this.packageName = packageName;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.adCall = adCall;
        this.adHeadline = adHeadline;
        this.advertiserName = advertiserName;
        this.eventId = eventId;
        this.click = click;
    }

    /**
     * adCall, iconUrl and showType have no getters or setters, so after construction only Gson
     * touches them.
     */
    public String getAdHeadline() {
        return adHeadline;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAppName() {
        return appName;
    }

    public String getEventId() {
        return eventId;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSource() {
        return source;
    }

    public boolean isClick() {
        return click;
    }

    public void setAdHeadline(String adHeadline) {
        this.adHeadline = adHeadline;
    }

    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * The string output leaves out appName, iconUrl, adHeadline and click.
     */
    @Override
    @NonNull
    public String toString() {
        return "FineADInfoVo{" +
                "id=" + id +
                ", source=" + source +
                ", packageName='" + packageName +
                ", adCall='" + adCall +
                ", eventId='" + eventId +
                ", advertiserName=" + advertiserName +
                ", showType=" + showType +
                '}';
    }
}
