/*
 * Describes the latest app release as Gson reads it from JSON. It holds the version code, the
 * lowest version still accepted, two update flags, a download link, a size and a description. It
 * arrives nested in AppEnvCheckItems under the appVersionInfo key.
 */
package top.privozo.base.phone.entity;

import com.google.gson.annotations.SerializedName;

public class AppVersionInfo {

    @SerializedName("downloadUrl")
    public String downloadUrl;

    /**
     * Wrapper types leave absent keys as null. Unboxing isGpUpgrade(), isShowUpdateWindow() or the
     * Integer getters into primitives then throws NullPointerException.
     */
    @SerializedName("gpUpgrade")
    private Boolean gpUpgrade;

    /**
     * The JSON key "versionCode" fills latestVersionCode, so the key and the field name differ.
     */
    @SerializedName("versionCode")
    private Integer latestVersionCode;

    @SerializedName("minAvailableVersion")
    private Integer minAvailableVersion;

    @SerializedName("showUpdateWindow")
    private Boolean showUpdateWindow;

    @SerializedName("size")
    private Integer size;

    /**
     * The class has only the implicit no-arg constructor, which Gson uses, so this stays "" when
     * the key is absent.
     */
    @SerializedName("versionDescription")
    private String versionDescription = "";

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public Integer getLatestVersionCode() {
        return this.latestVersionCode;
    }

    public Integer getMinAvailableVersion() {
        return this.minAvailableVersion;
    }

    public Integer getSize() {
        return this.size;
    }

    public String getVersionDescription() {
        return this.versionDescription;
    }

    public Boolean isGpUpgrade() {
        return this.gpUpgrade;
    }

    public Boolean isShowUpdateWindow() {
        return this.showUpdateWindow;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setGpUpgrade(Boolean gpUpgrade) {
        this.gpUpgrade = gpUpgrade;
    }

    public void setLatestVersionCode(Integer latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

    public void setMinAvailableVersion(Integer minAvailableVersion) {
        this.minAvailableVersion = minAvailableVersion;
    }

    public void setShowUpdateWindow(Boolean showUpdateWindow) {
        this.showUpdateWindow = showUpdateWindow;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
    }

    public String toString() {
        return "AppVersionInfo{latestVersionCode=" + this.latestVersionCode + ", versionDescription=" + this.versionDescription + ", minAvailableVersion=" + this.minAvailableVersion + ", showUpdateWindow=" + this.showUpdateWindow + ", downloadUrl=" + this.downloadUrl + ", size=" + this.size + '}';
    }
}
