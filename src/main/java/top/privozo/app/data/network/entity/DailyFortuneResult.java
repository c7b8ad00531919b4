package top.privozo.app.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class DailyFortuneResult {
    @SerializedName("moneyStar")
    private float moneyStar;
    @SerializedName("loveStar")
    private float loveStar;
    @SerializedName("friendshipStar")
    private float friendshipStar;
    @SerializedName("workStar")
    private float workStar;
    @SerializedName("todayFortune")
    private String todayFortune;

    public float getMoneyStar() {
        return moneyStar;
    }

    public float getLoveStar() {
        return loveStar;
    }

    public float getFriendshipStar() {
        return friendshipStar;
    }

    public float getWorkStar() {
        return workStar;
    }

    public String getTodayFortune() {
        return todayFortune;
    }
}
