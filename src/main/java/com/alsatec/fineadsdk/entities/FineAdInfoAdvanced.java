/*
 * Per-booth server configuration: show cap, minimum gap, ad slots, carousel and effective times,
 * and groups of placement configs. AdHelper.recordShow advances lastTime and curFrequency and
 * stores the whole object as JSON, which FineAdManager parses back on startup, so each public
 * field survives restarts.
 */
package com.alsatec.fineadsdk.entities;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FineAdInfoAdvanced {
    @SerializedName("boothId")
    public String fineAdvancedAdId = "";

    /**
     * Lazily parses place into integers and caches the result: "1,4,7" gives [1, 4, 7]. A null or
     * empty place returns null and caches nothing.
     */
    public List<Integer> getPosition() {
        if(null == position){
            if(!TextUtils.isEmpty(place)){
                position = new ArrayList<>();
                // split keeps spaces, so " 4" makes Integer.valueOf throw; because position is
                // already assigned, later calls return the numbers parsed before the failure.
                for(String pos:place.split(",")){
                    position.add(Integer.valueOf(pos));
                }
            }
        }
        return position;
    }

    public void setPosition(List<Integer> position) {
        this.position = position;
    }

    /**
     * With no JSON name declared, Gson stores it as "position", so a reloaded object returns that
     * list without reparsing place.
     */
    public List<Integer> position;

    @SerializedName("showTimes")
    public int frequency = 0;

    @SerializedName("timeSpace")
    public int timeSpace = 0;

    @SerializedName("place")
    public String place;

    @SerializedName("showType")
    public int showType = 0;

    @SerializedName("boothAdItems")
    public List<FineAdInfoEx> adInfoExItems;

    @SerializedName("effectiveTime")
    public int effectiveTime = 0;

    @SerializedName("carouseTime")
    public int carouseTime = 0;

    /**
     * Not sent by the server; recordShow sets lastTime in epoch seconds and increments
     * curFrequency.
     */
    public long lastTime = 0;
    public int curFrequency = 0;

    public int getCarouseTime() {
        return carouseTime;
    }

    public int getEffectiveTime() {
        return effectiveTime;
    }

    public int getTimeSpace() {
        return timeSpace;
    }

    public void setCarouseTime(int carouseTime) {
        this.carouseTime = carouseTime;
    }

    public void setEffectiveTime(int effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setTimeSpace(int timeSpace) {
        this.timeSpace = timeSpace;
    }

    @Override
    public String toString() {
        if(null != adInfoExItems) {
            return "FineAdInfoAdvanced{" +
                    "fineAdvancedAdId='" + fineAdvancedAdId + '\'' +
                    ", frequency=" + frequency +
                    ", timeSpace=" + timeSpace +
                    ", place='" + place + '\'' +
                    ", lastTime=" + lastTime +
                    ", carouseTime=" + carouseTime +
                    ", effectiveTime=" + effectiveTime +
                    ", curFrequency=" + curFrequency +
                    ", adInfoExItems=" + adInfoExItems.toString() +
                    '}';
        } else {
            return "FineAdInfoAdvanced{" +
                    "fineAdvancedAdId='" + fineAdvancedAdId + '\'' +
                    ", frequency=" + frequency +
                    ", timeSpace=" + timeSpace +
                    ", place='" + place + '\'' +
                    ", lastTime=" + lastTime +
                    ", carouseTime=" + carouseTime +
                    ", effectiveTime=" + effectiveTime +
                    ", curFrequency=" + curFrequency +
                    ", adInfoExItems=" + adInfoExItems +
                    '}';
        }
    }
}
