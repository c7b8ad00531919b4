/*
 * Holds a check configuration read from JSON through Gson's SerializedName keys. It has four text
 * fields naming app sets to look for, flags for extra checks, a request address, nested version
 * data and campaign attributes. isUseful decides whether any app set came through, and the getters
 * pass the rest to the code that runs the checks. Keys missing from the JSON leave Java defaults,
 * so the booleans read false and the other fields stay null.
 */
package top.privozo.base.phone.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class AppEnvCheckItems {

    /**
     * rootAppsText, popularAppsText and watchedAppsText have no setter in this class, so outside
     * deserialization nothing here gives them a value.
     */
    @SerializedName("rootApps")
    private String rootAppsText;

    @SerializedName("suspiciousApps")
    private String suspiciousAppsText;

    @SerializedName("popularApps")
    private String popularAppsText;

    @SerializedName("watchedApps")
    private String watchedAppsText;

    @SerializedName("checkLocale")
    private boolean checkLocale;

    @SerializedName("checkSecondEnter")
    private boolean checkSecondEnter;

    @SerializedName("requestIPAddr")
    private String requestIPAddr;

    @SerializedName("appVersionInfo")
    private AppVersionInfo appVersionInfo;

    /**
     * The short JSON keys "uc" and "us" fill campaign and source. The fields can be renamed
     * freely, but the key strings must match the incoming JSON.
     */
    @SerializedName("uc")
    private String campaign;

    @SerializedName("us")
    private String source;

    @SerializedName("checkMayHave")
    private String checkMayHave;

    @SerializedName("checkMustHave")
    private String checkMustHave;

    public AppVersionInfo getAppVersionInfo() {
        return appVersionInfo;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getCheckMayHave() {
        return checkMayHave;
    }

    public String getCheckMustHave() {
        return checkMustHave;
    }

    public String getPopularAppsText() {
        return popularAppsText;
    }

    public String getRequestIPAddr() {
        return requestIPAddr;
    }

    public String getRootAppsText() {
        return rootAppsText;
    }

    public String getSource() {
        return source;
    }

    public String getSuspiciousAppsText() {
        return suspiciousAppsText;
    }

    public String getWatchedAppsText() {
        return watchedAppsText;
    }

    public boolean isCheckLocale() {
        return checkLocale;
    }

    public boolean isCheckSecondEnter() {
        return checkSecondEnter;
    }

    /**
     * Returns true when at least one of the four app-set texts is non-empty. TextUtils.isEmpty
     * counts both null and "" as empty, so all four null except watchedApps = "x" gives true,
     * while all four "" gives false. The check flags and the must/may strings play no part in the
     * result.
     */
    public boolean isUseful() {
        return !TextUtils.isEmpty(this.suspiciousAppsText) || !TextUtils.isEmpty(this.watchedAppsText) || !TextUtils.isEmpty(this.popularAppsText) || !TextUtils.isEmpty(this.rootAppsText);
    }

    public void setAppVersionInfo(AppVersionInfo appVersionInfo) {
        this.appVersionInfo = appVersionInfo;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setCheckLocale(boolean checkLocale) {
        this.checkLocale = checkLocale;
    }

    public void setCheckMayHave(String checkMayHave) {
        this.checkMayHave = checkMayHave;
    }

    public void setCheckMustHave(String checkMustHave) {
        this.checkMustHave = checkMustHave;
    }

    public void setCheckSecondEnter(boolean checkSecondEnter) {
        this.checkSecondEnter = checkSecondEnter;
    }

    public void setRequestIPAddr(String requestIPAddr) {
        this.requestIPAddr = requestIPAddr;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSuspiciousAppsText(String suspiciousAppsText) {
        this.suspiciousAppsText = suspiciousAppsText;
    }

    /**
     * The text leaves out campaign, checkMustHave and checkSecondEnter, so log lines built from it
     * do not show those values.
     */
    @NonNull
    public String toString() {
        return "AppEnvCheckItems{rootApps=" + this.rootAppsText + ", suspiciousApps=" + this.suspiciousAppsText + ", popularApps=" + this.popularAppsText + ", watchedApps=" + this.watchedAppsText + ", requestIPAddr=" + this.requestIPAddr + ", appVersionInfo=" + this.appVersionInfo + ", source=" + this.source + ", checkMayHave=" + this.checkMayHave + ", checkLocale=" + this.checkLocale + '}';
    }
}
