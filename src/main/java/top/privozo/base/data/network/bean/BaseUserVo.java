/*
 * Request body holding only an action string, sent under the JSON key action.
 */
package top.privozo.base.data.network.bean;

import com.google.gson.annotations.SerializedName;

public class BaseUserVo {

    public BaseUserVo(String action) {
        this.action = action;
    }

    @SerializedName("action")
    String action;
}
