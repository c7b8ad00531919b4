package top.privozo.base.user;

import top.privozo.base.data.network.bean.UserAccount;
import top.privozo.base.data.network.bean.UserToken;

/**
 * The signed-in user: the Google account's e-mail and server auth code, the server's
 * token, and the user's account on the server (coins, locale, gift, motivate type).
 */
public class UserInfo {

    private String email;
    private String serverAuthCode;
    private String accessToken;
    private String refreshToken;
    /** When the access token expires, in milliseconds since the epoch. */
    private long expiresAt;
    private UserAccount account = new UserAccount();

    public UserInfo(String email, String serverAuthCode) {
        this.email = email;
        this.serverAuthCode = serverAuthCode;
    }

    public void setToken(UserToken token) {
        accessToken = token.getAccessToken();
        refreshToken = token.getRefreshToken();
        expiresAt = System.currentTimeMillis() + token.getExpiresIn() * 1000L;
    }

    public boolean isTokenExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    public void setAccount(UserAccount account) {
        this.account = account;
    }

    public String getEmail() {
        return email;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /** The user's id on the server; null until the account was read. */
    public String getUserId() {
        return account.getId();
    }

    public boolean isMotivateUser() {
        return account.getMotivateType() > 0;
    }

    public String getLocale() {
        return account.getLocale();
    }

    public int getTotalCoins() {
        return account.getCoins();
    }

    public int getTodayCoins() {
        return account.getTodayCoins();
    }

    public boolean isNewUserGiftAvailable() {
        return account.isNewUserGiftAvailable();
    }

    @Override
    public String toString() {
        return "UserInfo{email=" + email + ", account=" + account + "}";
    }
}
