package top.privozo.app.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class LuckyNumberResult {
    @SerializedName("number")
    private int number;
    @SerializedName("result")
    private String result;

    public int getNumber() {
        return number;
    }

    public String getResult() {
        return result;
    }
}
