/*
 * Gson model holding a content id, a reward coin amount and today's view count, each read from its
 * JSON key.
 */
package top.privozo.base.data.network.bean;

import com.google.gson.annotations.SerializedName;

public class ContentResult {

    /**
     * These boxed Integers stay null when their key is missing, so the getters can return null and
     * unboxing them into an int throws. The setters accept only primitive ints.
     */
    @SerializedName("contentId")
    private Integer id;
    @SerializedName("rewardCoin")
    private Integer rewardCoin;
    @SerializedName("todayViewCount")
    private Integer todayViewCount;

    public Integer getId() {
        return id;
    }

    public Integer getRewardCoin() {
        return rewardCoin;
    }

    public Integer getTodayViewCount() {
        return todayViewCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRewardCoin(int rewardCoin) {
        this.rewardCoin = rewardCoin;
    }

    public void setTodayViewCount(int todayViewCount) {
        this.todayViewCount = todayViewCount;
    }

    @Override
    public String toString() {
        return "ContentResult{" +
                "id=" + id +
                "rewardCoin=" + rewardCoin +
                "todayViewCount=" + todayViewCount + "}";
    }
}
