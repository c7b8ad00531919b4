/*
 * Request body that lists ad descriptions under the key ads. LuckyItemInfo uses the same five JSON
 * keys as LuckyTask.LuckyOffer, and the click-task update also posts one on its own.
 */
package top.privozo.base.data.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 保存了一些通知给服务器时，需要用到的参数
 * 各种信息的集合
 */
public class LuckyTaskVo {

    @SerializedName("ads")
    List<LuckyItemInfo> luckyInfos;

    public LuckyTaskVo(List<LuckyItemInfo> luckyInfos) {
        this.luckyInfos = luckyInfos;
    }

    /**
     * Static, unlike LuckyOffer, so it can be built without an enclosing instance.
     */
    public static class LuckyItemInfo {

        @SerializedName("id")
        String id;
        @SerializedName("packageName")
        String packageName;
        @SerializedName("advertiserName")
        String advertiserName;
        @SerializedName("adHeadline")
        String adHeadline;
        @SerializedName("source")
        private int source;

        public LuckyItemInfo(String id, String packageName, String advertiserName, String adHeadline, int source) {
            this.id = id;
            this.packageName = packageName;
            this.advertiserName = advertiserName;
            this.adHeadline = adHeadline;
            this.source = source;
        }

    }
}
