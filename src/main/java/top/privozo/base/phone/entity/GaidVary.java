/*
 * Records a change of advertising identifier as the old and new values together with the Google
 * id, under fixed JSON keys. The constructor takes them in from, to, googleId order.
 */
package top.privozo.base.phone.entity;

import com.google.gson.annotations.SerializedName;

public class GaidVary {
    @SerializedName("gaidFrom")
    private String gaidFrom;
    @SerializedName("gaidTo")
    private String gaidTo;
    @SerializedName("googleId")
    private String googleId;

    /**
     * Arguments are stored exactly as given, nulls included.
     */
    public GaidVary(String from, String to, String googleId) {
        this.gaidFrom = from;
        this.gaidTo = to;
        this.googleId = googleId;
    }

    public String getGaidFrom() {
        return this.gaidFrom;
    }

    public String getGaidTo() {
        return this.gaidTo;
    }

    public String getGoogleId() {
        return this.googleId;
    }

    public void setGaidFrom(String gaidFrom) {
        this.gaidFrom = gaidFrom;
    }

    public void setGaidTo(String gaidTo) {
        this.gaidTo = gaidTo;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }
}
