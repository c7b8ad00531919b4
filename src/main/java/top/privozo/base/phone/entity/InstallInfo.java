/*
 * Gathers install attribution data for JSON through SerializedName keys. Package name, app version
 * code, event time, root flag, advertising id and installer package sit at the top level.
 * Referrer, uuid, install-begin and referrer-click times and the instant flag are grouped in the
 * nested InstallItem under the "install" key. The outer constructor takes all eleven values and
 * builds the InstallItem itself, so both objects are filled in one call.
 */
package top.privozo.base.phone.entity;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class InstallInfo {
    @SerializedName("install")
    InstallItem install;
    @SerializedName("packageName")
    String packageName;
    @SerializedName("gaid")
    String gaid;
    @SerializedName("appVersionCode")
    int appVersionCode;
    @SerializedName("eventTime")
    Long eventTime;
    /**
     * The false initializer is overwritten by the constructor, and the Boolean can become null
     * through setRoot(null).
     */
    @SerializedName("isRoot")
    Boolean isRoot = false;
    /**
     * Has no getter or setter, so within this class only the constructor sets it.
     */
    @SerializedName("installerPackageName")
    String installerPackageName;

    /**
     * Primitive long and boolean parameters are boxed into the Long and Boolean fields, so a
     * freshly built object holds no nulls there. Timestamps are stored as given, with no unit
     * conversion.
     */
    public InstallInfo(String packageName, int appVersionCode, String referrer, String uuid, long eventTime,
                       boolean isRoot, String gaid, long installBeginTime, long referrerClickTime,
                       boolean googlePlayInstant, String installerPackageName) {
        this.packageName = packageName;
        this.appVersionCode = appVersionCode;
        this.eventTime = eventTime;
        this.isRoot = isRoot;
        this.gaid = gaid;
        this.installerPackageName = installerPackageName;
        this.install = new InstallInfo.InstallItem(referrer, uuid, installBeginTime, referrerClickTime,
                googlePlayInstant);
    }

    public int getAppVersionCode() {
        return this.appVersionCode;
    }

    public Long getEventTime() {
        return this.eventTime;
    }

    public String getGaid() {
        return this.gaid;
    }

    public InstallInfo.InstallItem getInstall() {
        return this.install;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public Boolean getRoot() {
        return this.isRoot;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setEventTime(Long eventTime) {
        this.eventTime = eventTime;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setInstall(InstallInfo.InstallItem installItem) {
        this.install = installItem;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRoot(Boolean isRoot) {
        this.isRoot = isRoot;
    }

    /**
     * Calls install.toString() directly, so install must be non-null here; after setInstall(null)
     * this throws NullPointerException.
     */
    @NonNull
    public String toString() {
        return "InstallInfo{install=" + this.install.toString() + ", packageName=" + this.packageName + ", gaid=" + this.gaid + ", installerPackageName=" + this.installerPackageName + '}';
    }

    /**
     * Field names match the JSON keys, and getters expose every field except uuid.
     */
    public static class InstallItem {
        @SerializedName("referrer")
        String referrer;
        @SerializedName("uuid")
        String uuid;
        @SerializedName("installBeginTime")
        Long installBeginTime;
        @SerializedName("googlePlayInstant")
        Boolean googlePlayInstant;
        @SerializedName("referrerClickTime")
        Long referrerClickTime;

        public InstallItem(String referrer, String uuid, long installBeginTime, long referrerClickTime, boolean googlePlayInstant) {
            this.referrer = referrer;
            this.uuid = uuid;
            this.installBeginTime = installBeginTime;
            this.referrerClickTime = referrerClickTime;
            this.googlePlayInstant = googlePlayInstant;
        }

        public Boolean getGooglePlayInstant() {
            return this.googlePlayInstant;
        }

        public Long getInstallBeginTime() {
            return this.installBeginTime;
        }

        public String getReferrer() {
            return this.referrer;
        }

        public Long getReferrerClickTime() {
            return this.referrerClickTime;
        }

        /**
         * Labels the referrer as "param" and leaves out referrerClickTime.
         */
        @NonNull
        public String toString() {
            return "InstallItem{param=" + this.referrer + ", uuid=" + this.uuid + ", installBeginTime=" + this.installBeginTime + ", googlePlayInstant=" + this.googlePlayInstant + '}';
        }
    }
}
