/*
 * Gson model for the nonce response, holding a single serverNonce string.
 */
package top.privozo.base.data.network.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class SafetyServerNonce {

    /**
     * Starts empty, and the no-arg constructor lets Gson keep that empty value when the response
     * has no serverNonce key.
     */
    @SerializedName("serverNonce")
    private String serverNonce = "";

    public SafetyServerNonce() {
    }

    public String getServerNonce() {
        return serverNonce;
    }

    public void setServerNonce(String serverNonce) {
        this.serverNonce = serverNonce;
    }

    @NonNull
    @Override
    public String toString() {
        return "SafetyServerNonce{" +
                "serverNonce=" + serverNonce +
                "}";
    }
}
