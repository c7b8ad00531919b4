/*
 * Groups the placement configs belonging to one booth, keyed by the JSON "boothId". toString
 * prints adItems as "null" when the list is absent.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FineAdInfoEx {
    @SerializedName("boothId")
    public String fineExAdId;

    @SerializedName("adItems")
    public List<FineAdInfo> adItems;

    @Override
    public String toString() {
        if(null != adItems) {
            return "FineAdInfoEx{" +
                    "fineExAdId='" + fineExAdId + '\'' +
                    ", adItems=" + adItems.toString() +
                    '}';
        } else {
            return "FineAdInfoEx{" +
                    "fineExAdId='" + fineExAdId + '\'' +
                    ", adItems=" + adItems +
                    '}';
        }
    }
}
