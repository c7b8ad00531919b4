/*
 * Request body pairing a content id with a view time, serialized as content_id and view_time.
 */
package top.privozo.base.data.network.bean;

import com.google.gson.annotations.SerializedName;

public class ContentViewVo {

    /**
     * 内容id
     */
    @SerializedName("content_id")
    private int id;

    /**
     * 浏览时长
     */
    @SerializedName("view_time")
    private int viewTime;

    public ContentViewVo(int id, int viewTime) {
        this.id = id;
        this.viewTime = viewTime;
    }
}
