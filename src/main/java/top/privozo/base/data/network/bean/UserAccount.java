/*
 * Holds one user's account profile as read from JSON by Gson, with each field bound to the JSON
 * key named in its @SerializedName annotation. The bean has no logic of its own: callers read the
 * parsed values through the getters and may overwrite any of them through the setters. Numeric
 * fields default to 0, the boolean to false and strings to null when their key is absent from the
 * JSON.
 */
package top.privozo.base.data.network.bean;

import com.google.gson.annotations.SerializedName;

public class UserAccount {

    /**
     * Gson matches JSON keys against these annotation values rather than the Java field names, so
     * renaming a field is safe but changing an annotation string changes which JSON key fills it.
     */
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("coins")
    private int coins;
    @SerializedName("consecutiveCheckinCount")
    private int consecutiveCheckinCount;
    @SerializedName("consecutiveLoginCount")
    private int consecutiveLoginCount;
    @SerializedName("email")
    private String email;
    @SerializedName("id")
    private String id;
    @SerializedName("inviteCode")
    private String inviteCode;
    @SerializedName("locale")
    private String locale;
    @SerializedName("newUserGiftAvailable")
    private boolean newUserGiftAvailable;
    @SerializedName("paytmVerified")
    private int paytmVerified;
    @SerializedName("quizExp")
    private int quizExp;
    @SerializedName("quizLevel")
    private int quizLevel;
    @SerializedName("quizLevelDesc")
    private String quizLevelDesc;
    @SerializedName("todayCoins")
    private int todayCoins;
    @SerializedName("username")
    private String username;
    @SerializedName("motivateType")
    private int motivateType;

    public String getAvatar() {
        return avatar;
    }

    public int getCoins() {
        return coins;
    }

    public int getConsecutiveCheckinCount() {
        return consecutiveCheckinCount;
    }

    public int getConsecutiveLoginCount() {
        return consecutiveLoginCount;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getLocale() {
        return locale;
    }

    public int getMotivateType() {
        return motivateType;
    }

    public int getPaytmVerified() {
        return paytmVerified;
    }

    public int getQuizExp() {
        return quizExp;
    }

    public int getQuizLevel() {
        return quizLevel;
    }

    public String getQuizLevelDesc() {
        return quizLevelDesc;
    }

    public int getTodayCoins() {
        return todayCoins;
    }

    public String getUsername() {
        return username;
    }

    public boolean isNewUserGiftAvailable() {
        return newUserGiftAvailable;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setConsecutiveCheckinCount(int consecutiveCheckinCount) {
        this.consecutiveCheckinCount = consecutiveCheckinCount;
    }

    public void setConsecutiveLoginCount(int consecutiveLoginCount) {
        this.consecutiveLoginCount = consecutiveLoginCount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setMotivateType(int motivateType) {
        this.motivateType = motivateType;
    }

    public void setNewUserGiftAvailable(boolean newUserGiftAvailable) {
        this.newUserGiftAvailable = newUserGiftAvailable;
    }

    public void setPaytmVerified(int paytmVerified) {
        this.paytmVerified = paytmVerified;
    }

    public void setQuizExp(int quizExp) {
        this.quizExp = quizExp;
    }

    public void setQuizLevel(int quizLevel) {
        this.quizLevel = quizLevel;
    }

    public void setQuizLevelDesc(String quizLevelDesc) {
        this.quizLevelDesc = quizLevelDesc;
    }

    public void setTodayCoins(int todayCoins) {
        this.todayCoins = todayCoins;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "UserAccount{" +
                "id=" + id +
                "username=" + username +
                ", coins=" + coins +
                ", quizLevel='" + quizLevel +
                ", motivateType='" + motivateType +
                '}';
    }
}
