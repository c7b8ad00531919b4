/*
 * JSON body for the daily activity report, pairing a package name and an active id with an event
 * time.
 */
package top.privozo.base.data.network.bean;

import com.google.gson.annotations.SerializedName;

public class AppActiveVo {
    /**
     * The empty-string defaults are replaced by the constructor, so a null argument leaves the
     * field null.
     */
    @SerializedName("packageName")
    private String packageName = "";

    @SerializedName("activeId")
    private String activeId = "";

    /**
     * Boxed so that setEventTime can clear it. The constructor's primitive long is autoboxed, so
     * the field is non-null right after construction.
     */
    @SerializedName("eventTime")
    Long eventTime;

    public AppActiveVo(String packageName, String activeId, long eventTime) {
        this.packageName = packageName;
        this.activeId = activeId;
        this.eventTime = eventTime;
    }

    public String getActiveId() {
        return activeId;
    }

    public Long getEventTime() {
        return eventTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public void setEventTime(Long eventTime) {
        this.eventTime = eventTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
