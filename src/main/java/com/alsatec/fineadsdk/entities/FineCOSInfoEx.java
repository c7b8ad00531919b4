/*
 * Group of COS items for one booth. FineAdManager loads these from the "cos_configs" preferences
 * and keys them by fineExAdId in its COS map, so a duplicate id replaces the earlier group.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FineCOSInfoEx {
    @SerializedName("boothId")
    public String fineExAdId;

    @SerializedName("adType")
    public int adType = 0;

    @SerializedName("adItems")
    public List<FineCOSInfo> adItems;

    /**
     * When adItems is present, the output starts with the item count.
     */
    @Override
    public String toString() {
        if(null != adItems) {
            return "FineCOSInfoEx, size:"+adItems.size()+" {" +
                    "fineExAdId='" + fineExAdId + '\'' +
                    "adType='" + adType + '\'' +
                    ", adItems=" + adItems.toString() +
                    '}';
        } else {
            return "FineCOSInfoEx{" +
                    "fineExAdId='" + fineExAdId + '\'' +
                    "adType='" + adType + '\'' +
                    ", adItems=" + adItems +
                    '}';
        }
    }
}
