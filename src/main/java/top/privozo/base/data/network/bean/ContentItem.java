/*
 * Gson model for one content entry: a numeric type code, an id, width and height, preview and
 * media URLs and a summary. It has only accessors and a short toString.
 */
package top.privozo.base.data.network.bean;

import com.google.gson.annotations.SerializedName;

public class ContentItem {

    /**
     * The class has only the implicit no-arg constructor, so int fields missing from the JSON stay
     * 0 and String fields stay null.
     */
    @SerializedName("contentType")
    private int contentType;
    @SerializedName("height")
    private int height;
    @SerializedName("id")
    private int id;
    @SerializedName("mediaPreviewUrl")
    private String mediaPreviewUrl;
    @SerializedName("mediaUrl")
    private String mediaUrl;
    @SerializedName("summary")
    private String summary;
    @SerializedName("width")
    private int width;

    public int getContentType() {
        return contentType;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getMediaPreviewUrl() {
        return mediaPreviewUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getSummary() {
        return summary;
    }

    public int getWidth() {
        return width;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMediaPreviewUrl(String mediaPreviewUrl) {
        this.mediaPreviewUrl = mediaPreviewUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Prints only id and mediaUrl, with no separator between them: id 5 with mediaUrl m.mp4 gives
     * ContentItem{id=5mediaUrl=m.mp4}.
     */
    @Override
    public String toString() {
        return "ContentItem{" +
                "id=" + id +
                "mediaUrl=" + mediaUrl + "}";
    }


}
