package top.privozo.base.social.entities;

/**
 * Why a sign-in failed or ended: the sign-in's status code (or the session's own code) and a message.
 */
public class SocialError {

    private final int code;
    private final String message;

    public SocialError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "SocialError{code=" + code + ", message=" + message + "}";
    }
}
