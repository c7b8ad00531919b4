/*
 * Request wrapper pairing a user id with a list of FineADInfoVo records under the JSON keys
 * "userId" and "adInfos".
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FineADInfoListVo {
    @SerializedName("userId")
    private String userId;

    @SerializedName("adInfos")
    List<FineADInfoVo> adInfos;

    public FineADInfoListVo(List<FineADInfoVo> adInfos, String userId) {
        this.adInfos = adInfos;
        this.userId = userId;
    }
}
