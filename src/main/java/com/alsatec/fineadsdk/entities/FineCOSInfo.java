/*
 * One COS item as mapped by Gson: title, name, image, action, size, update time and priority.
 * FineAdManager.sendCosEvent reports actions on it. adType, fineAdIdCard and clickCount have no
 * annotation, so they map under their own names.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

public class FineCOSInfo {
    @SerializedName("adId")
    public String fineAdId;
    @SerializedName("adTitle")
    public String adTitle = "";

    @SerializedName("showType")
    public int showType = 0;

    @SerializedName("adName")
    public String adName = "";

    @SerializedName("imageUrl")
    public String imageUrl = "";

    /**
     * Has no default, so it stays null when the JSON omits it, unlike the other strings.
     */
    @SerializedName("action")
    public String action;

    @SerializedName("width")
    public int width = 0;

    @SerializedName("height")
    public int height = 0;

    @SerializedName("updateTime")
    public long updateTime = 0;

    @SerializedName("priority")
    public int priority = 0;

    public int adType = 0;
    public String fineAdIdCard = "";
    public int clickCount = 0;

    @Override
    public String toString() {
        return "FineCOSInfo{" +
                "fineAdId='" + fineAdId + '\'' +
                ", showType=" + showType +
                ", adName=" + adName +
                ", imageUrl=" + imageUrl +
                ", action=" + action +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", priority='" + priority + '\'' +
                ", clickCount='" + clickCount + '\'' +
                ", adTitle='" + adTitle + '\'' +
                '}';
    }
}
