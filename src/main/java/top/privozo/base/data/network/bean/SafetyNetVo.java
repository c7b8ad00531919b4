package top.privozo.base.data.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The attestation result posted to the server: the device's SafetyNet JWS for the server's nonce.
 */
public class SafetyNetVo {

    @SerializedName("gaid")
    private String gaid = "";

    @SerializedName("packageName")
    private String packageName = "";

    @SerializedName("serverNonce")
    private String serverNonce = "";

    @SerializedName("jwsResult")
    private String jwsResult = "";

    public SafetyNetVo(String gaid, String packageName, String serverNonce, String jwsResult) {
        this.gaid = gaid;
        this.packageName = packageName;
        this.serverNonce = serverNonce;
        this.jwsResult = jwsResult;
    }
}
