package top.privozo.base.data.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's token answer of convertToken and refreshAuthToken (a plain JSON object).
 */
public class UserToken {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    /** Seconds the access token lasts. */
    @SerializedName("expires_in")
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
