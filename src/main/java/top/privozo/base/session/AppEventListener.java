package top.privozo.base.session;

import top.privozo.base.social.entities.SocialError;
import top.privozo.base.user.UserInfo;

/**
 * A screen that UserSessionManager tells of the session (see registerCallback).
 */
public interface AppEventListener {

    /** The user's account was read anew. */
    void onUpdateUserInfo(UserInfo userInfo);

    /** Sign-in failed or was cancelled, or the user signed out. */
    void onSocialError(SocialError error);

    /** The user signed in and has the server's token. */
    void onSocialSuccess(UserInfo userInfo);
}
