/*
 * Gson-mapped record of one user action on a COS booth. Strings default to empty and numbers to
 * zero, so unset fields are written as "" or 0 rather than left out.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

public class CosEvent {
    @SerializedName("uuid")
    public String uuid = "";
    @SerializedName("appPackage")
    public String appPackage = "";
    @SerializedName("boothId")
    public int boothId = 0;
    @SerializedName("adId")
    public int adId = 0;
    @SerializedName("actionType")
    public int actionType = 0;

    @Override
    public String toString() {
        return "CosEvent{" +
                "uuid='" + uuid + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", boothId='" + boothId + '\'' +
                ", adId='" + adId + '\'' +
                ", actionType=" + actionType +
                '}';
    }
}
