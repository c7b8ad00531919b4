/*
 * Gson model for an assigned lucky task: an ad offer, plus an optional click-task flag, click coin
 * amount and money value. The getters fill in defaults for values the server left out. The nested
 * offer defines equals against the ad SDK's ad info objects, so an offer can be matched to one of
 * them.
 */
package top.privozo.base.data.network.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alsatec.fineadsdk.entities.FineADInfoVo;
import com.google.gson.annotations.SerializedName;

public class LuckyTask {
    @SerializedName("adTask")
    public LuckyOffer luckyOffer;
    /**
     * These boxed fields stay null when the server omits them; read clickTask and clickCoins
     * through their getters to get the defaults.
     */
    @SerializedName("clickTask")
    public Boolean clickTask;
    @SerializedName("clickCoins")
    public Integer clickCoins;
    @SerializedName("money")
    public Integer money;

    public LuckyTask(LuckyOffer luckyOffer) {
        this.luckyOffer = luckyOffer;
    }

    /**
     * Falls back to 100 coins only when clickCoins is missing; an explicit 0 is returned as 0.
     */
    public int getClickCoins() {
        if (clickCoins == null) {
            return 100;
        }
        return clickCoins;
    }

    /**
     * A missing flag counts as false, so only an explicit true marks a click task.
     */
    public boolean getClickTask(){
        if (clickTask == null) {
            return false;
        }
        return clickTask;
    }

    public void setClickCoins(Integer clickCoins) {
        this.clickCoins = clickCoins;
    }

    @Override
    public String toString() {
        return "LuckyTask{" +
                "luckyOffer=" + luckyOffer +
                "clickTask=" + clickTask +
                "clickCoins=" + clickCoins +
                "money=" + money + "}";
    }

    /**
     * 幸运任务
     */
    public class LuckyOffer {

        @SerializedName("id")
        String id;
        @SerializedName("packageName")
        String packageName;
        @SerializedName("advertiserName")
        String advertiserName;
        @SerializedName("adHeadline")
        String adHeadline;
        // 广告来源
        @SerializedName("source")
        private int source;

        /**
         * Matches only ad info objects, so comparing with another LuckyOffer, or with itself,
         * returns false. A different source fails at once. Equal non-empty package names on both
         * sides match without checking the id. Otherwise headline and advertiser are compared only
         * where this offer's own value is non-empty, and the ids must be equal, with two nulls
         * counting as equal. Example: same source, empty package name, headline A on both sides,
         * empty advertiser and ids 7 and 7 gives true.
         */
        @Override
        public boolean equals(@Nullable Object other) {
            if (other != null && other instanceof FineADInfoVo) {
                FineADInfoVo otherAdinfo = (FineADInfoVo) other;
                if (source != otherAdinfo.getSource()) {
                    return false;
                }

                // 双方包名都存在且相同时直接判定相等
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(otherAdinfo.getPackageName())
                        && packageName.equals(otherAdinfo.getPackageName())) {
                    return true;
                }

                boolean headlineEquals = true;
                if (!TextUtils.isEmpty(adHeadline)) {
                    headlineEquals = adHeadline.equals(otherAdinfo.getAdHeadline());
                }

                boolean advertiserEquals = true;
                if (!TextUtils.isEmpty(advertiserName)) {
                    advertiserEquals = advertiserName.equals(otherAdinfo.getAdvertiserName());
                }

                return headlineEquals && advertiserEquals
                        && source == otherAdinfo.getSource()
                        && TextUtils.equals(id, otherAdinfo.getId());
            }
            return false;
        }

        @Override
        public String toString() {
            return "LuckyOffer{" +
                    "packageName=" + packageName +
                    "advertiserName=" + advertiserName +
                    "source=" + source + "}";
        }
    }
}
