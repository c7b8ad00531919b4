/*
 * Carries the results of a device environment check, filled in one step by the thirteen-argument
 * constructor. It holds suspicious-app and root flags, advertising and Google identifiers, SIM
 * country and network type. It also holds per-list app check results as strings, phone model and
 * version, and parallel-run detection values. SerializedName keys fix the JSON names for Gson. The
 * nested AppInfo pairs an app name with an installed flag.
 */
package top.privozo.base.phone.entity;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class AppEnvVo {
    @SerializedName("gaid")
    private String gaid = "";
    @SerializedName("googleId")
    private String googleId = "";
    @SerializedName("hasSuspiciousApps")
    private boolean hasSuspiciousApps;
    @SerializedName("isRootDevice")
    private boolean isRootDevice;
    /**
     * Held as Integer although the constructor takes an int, so it is non-null right after
     * construction and can become null through setNetworkType(null).
     */
    @SerializedName("networkType")
    private Integer networkType;
    @SerializedName("popAppCheckResults")
    private String popAppCheckResults;
    @SerializedName("watchedAppsCheckResults")
    private String watchedAppsCheckResults;
    @SerializedName("simCountryISO")
    private String simCountryISO = "";
    @SerializedName("phoneModel")
    private String phoneModel;
    @SerializedName("phoneVersion")
    private String phoneVersion;
    @SerializedName("parallelDetectType")
    private int parallelDetectType;
    @SerializedName("parallelName")
    private String parallelName;
    @SerializedName("packageName")
    private String packageName;

    /**
     * An app entry whose installed flag starts false in the constructor and changes only through
     * setInstalled.
     */
    public static class AppInfo {

        @SerializedName("installed")
        private boolean installed;

        @SerializedName("name")
        private String name = "";

        public AppInfo(String name) {
            this.name = name;
            this.installed = false;
        }

        public void setInstalled(boolean installed) {
            this.installed = installed;
        }

        @NonNull
        @Override
        public String toString() {
            return "AppInfo{" +
                    "name=" + name +
                    ", installed=" + installed +
                    '}';
        }
    }


    /**
     * Parameter order differs from field order: packageName comes first, and phoneVersion comes
     * before phoneModel, so positional callers must follow this signature. The "" initializers of
     * gaid, googleId and simCountryISO are overwritten here, so a null argument leaves that field
     * null.
     */
    public AppEnvVo(String packageName, boolean hasSuspiciousApps, boolean isRootDevice, String googleId, String gaid, String simCountryISO, int networkType, String popAppCheckResults, String watchedAppsCheckResults, String phoneVersion, String phoneModel, int parallelDetectType, String parallelName) {
        this.hasSuspiciousApps = hasSuspiciousApps;
        this.isRootDevice = isRootDevice;
        this.googleId = googleId;
        this.gaid = gaid;
        this.simCountryISO = simCountryISO;
        this.networkType = networkType;
        this.popAppCheckResults = popAppCheckResults;
        this.watchedAppsCheckResults = watchedAppsCheckResults;
        this.phoneModel = phoneModel;
        this.phoneVersion = phoneVersion;
        this.parallelDetectType = parallelDetectType;
        this.parallelName = parallelName;
        this.packageName = packageName;
    }

    public String getGaid() {
        return this.gaid;
    }

    public String getGoogleId() {
        return this.googleId;
    }

    public Integer getNetworkType() {
        return this.networkType;
    }

    public String getSimCountryISO() {
        return this.simCountryISO;
    }

    public boolean isHasSuspiciousApps() {
        return this.hasSuspiciousApps;
    }

    public boolean isRootDevice() {
        return this.isRootDevice;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setHasSuspiciousApps(boolean hasSuspiciousApps) {
        this.hasSuspiciousApps = hasSuspiciousApps;
    }

    public void setNetworkType(Integer networkType) {
        this.networkType = networkType;
    }

    public void setRootDevice(boolean isRootDevice) {
        this.isRootDevice = isRootDevice;
    }

    public void setSimCountryISO(String simCountryISO) {
        this.simCountryISO = simCountryISO;
    }

    /**
     * Prints only gaid and popAppCheckResults; the other eleven fields stay out of the string.
     */
    @NonNull
    public String toString() {
        return "AppEnvVo{gaid=" + this.gaid + ", popAppCheckResults=" + this.popAppCheckResults + '}';
    }
}
