package top.privozo.app.ui.mediapicker;

/** One picture or video of the device's media. */
public class MediaItem {
    private String url;
    private int addTime;
    private long duration;
    /** 0 image, 1 video. */
    private int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAddTime() {
        return addTime;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setType(int type) {
        this.type = type;
    }
}
