/*
 * Request body for the attestation nonce call, carrying the advertising id and the package name as
 * gaid and packageName.
 */
package top.privozo.base.data.network.bean;

import com.google.gson.annotations.SerializedName;

public class SafetyNetInfo {

    /**
     * The constructor overwrites these defaults, so a null argument leaves the field null.
     */
    @SerializedName("gaid")
    private String gaid = "";

    @SerializedName("packageName")
    private String packageName = "";

    public SafetyNetInfo(String gaid, String packageName) {
        this.gaid = gaid;
        this.packageName = packageName;
    }

    public String getGaid() {
        return gaid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
