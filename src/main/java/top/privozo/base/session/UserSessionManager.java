package top.privozo.base.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.gson.Gson;

import common.util.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import top.privozo.base.App;
import top.privozo.base.R;
import top.privozo.base.data.network.bean.UserAccount;
import top.privozo.base.network.ApiClient;
import top.privozo.base.phone.SpStore;
import top.privozo.base.social.entities.ShareContent;
import top.privozo.base.social.entities.SocialError;
import top.privozo.base.user.UserInfo;
import top.privozo.base.utils.LanguageUtil;

/**
 * The user session: Google sign-in, the server's token that the Google account is exchanged for
 * (convertToken; refreshAuthToken once it has expired), the user's account on the server, and the
 * screens that are told of them (AppEventListener, several at once). The session is kept in
 * preferences and restored by init(Context).
 */
public class UserSessionManager {

    /** The code of the SocialError that tells the screens that the user signed out. */
    public static final int SIGNED_OUT = 0;
    /** The code of the SocialError of a failed exchange with the server. */
    public static final int SERVER_ERROR = -1;
    /** The motivate level that a sign-in asks the server for. */
    private static final int MOTIVATE_LEVEL = 1;
    private static final String PREFS = "user_session";
    private static final String KEY_USER = "user_info";
    private static final Gson GSON = new Gson();

    private static UserSessionManager instance;

    private final List<AppEventListener> listeners = new ArrayList<>();
    private Context context;
    private volatile UserInfo userInfo;
    private int signInRequestCode = -1;
    private boolean refreshing;

    public static synchronized UserSessionManager getInstance() {
        if (instance == null) {
            instance = new UserSessionManager();
        }
        return instance;
    }

    /**
     * Restores the saved session at the application's first call, and refreshes the server's
     * token once it has expired.
     */
    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (this.context != appContext) {
            this.context = appContext;
            String json = SpStore.getString(appContext, PREFS, KEY_USER, "");
            userInfo = TextUtils.isEmpty(json) ? null : GSON.fromJson(json, UserInfo.class);
        }
        if (isRegistered() && userInfo.isTokenExpired() && !refreshing) {
            refreshToken();
        }
    }

    public void registerCallback(AppEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The listener gets no more events (onDestroy, MainCardLayout.unregisterListener). */
    public void unregisterCallback(AppEventListener listener) {
        listeners.remove(listener);
    }

    /** Starts Google sign-in; its result comes back through onActivityResult with requestCode. */
    public void signIn(Activity activity, int requestCode) {
        signInRequestCode = requestCode;
        activity.startActivityForResult(getSignInClient(activity).getSignInIntent(), requestCode);
    }

    public void startLogin(Context context, int requestCode) {
        signIn((Activity) context, requestCode);
    }

    /** Drops the token and the user; the screens get onSocialError with SIGNED_OUT. */
    public void startLogout(Context context, int requestCode) {
        getSignInClient(context).signOut();
        userInfo = null;
        save();
        notifyError(new SocialError(SIGNED_OUT, "signed out"));
    }

    private GoogleSignInClient getSignInClient(Context context) {
        String clientId = context.getString(R.string.session_google_client_id);
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestServerAuthCode(clientId)
                .requestEmail()
                .build();
        return GoogleSignIn.getClient(context, options);
    }

    /** Takes the result of the sign-in started by signIn; other results are left alone. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != signInRequestCode) {
            return;
        }
        signInRequestCode = -1;
        try {
            convertToken(GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class));
        } catch (ApiException e) {
            Logger.warn("signIn failed: " + e.getMessage());
            notifyError(new SocialError(e.getStatusCode(), e.getMessage()));
        }
    }

    /** Exchanges the Google account's id token for the server's token, then reads the user's account. */
    private void convertToken(GoogleSignInAccount account) {
        final UserInfo user = new UserInfo(account.getEmail(), account.getServerAuthCode());
        final ApiClient api = ApiClient.getInstance(context);
        api.convertToken("convert_token", context.getString(R.string.session_auth_client_id),
                "google-oauth2", account.getIdToken(), context.getPackageName(), MOTIVATE_LEVEL,
                null, App.getInstance().getGaid(), LanguageUtil.getSystemLocale(context))
                .flatMap(token -> {
                    user.setToken(token);
                    // the account is read with the new token
                    userInfo = user;
                    save();
                    return api.getActiveUser();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userAccount -> {
                    user.setAccount(userAccount);
                    for (AppEventListener listener : new ArrayList<>(listeners)) {
                        listener.onSocialSuccess(user);
                    }
                    onAccountUpdated(context, userAccount);
                }, throwable -> {
                    Logger.warn("convertToken, onError:" + throwable);
                    notifyError(new SocialError(SERVER_ERROR, String.valueOf(throwable)));
                });
    }

    private void refreshToken() {
        final UserInfo user = userInfo;
        refreshing = true;
        ApiClient.getInstance(context).refreshAuthToken("refresh_token",
                context.getString(R.string.session_auth_client_id), user.getRefreshToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(token -> {
                    refreshing = false;
                    user.setToken(token);
                    save();
                }, throwable -> {
                    refreshing = false;
                    Logger.warn("refreshAuthToken, onError:" + throwable);
                });
    }

    /** Takes a freshly read account into the session and tells the screens. */
    public void onAccountUpdated(Context context, UserAccount account) {
        if (userInfo == null) {
            // signed out while the account was read
            return;
        }
        userInfo.setAccount(account);
        save();
        for (AppEventListener listener : new ArrayList<>(listeners)) {
            listener.onUpdateUserInfo(userInfo);
        }
    }

    private void notifyError(SocialError error) {
        for (AppEventListener listener : new ArrayList<>(listeners)) {
            listener.onSocialError(error);
        }
    }

    private void save() {
        SpStore.putString(context, PREFS, KEY_USER, userInfo == null ? "" : GSON.toJson(userInfo));
    }

    public boolean hasServerToken(Context context) {
        return isRegistered();
    }

    public boolean isRegistered() {
        UserInfo user = userInfo;
        return user != null && !TextUtils.isEmpty(user.getAccessToken());
    }

    /** Signed in, and the user's account was read. */
    public boolean hasCompleteUserInfo() {
        return isRegistered() && !TextUtils.isEmpty(userInfo.getUserId());
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserId() {
        return userInfo == null ? null : userInfo.getUserId();
    }

    public String getEmail() {
        return userInfo == null ? null : userInfo.getEmail();
    }

    /**
     * Sends the content to the platform's app (1 Facebook, 4 WhatsApp; the others get the
     * system's chooser), or says that the app is not installed. WhatsApp is started for request
     * 11001, whose result BaseActivity takes as the share's success.
     */
    public void shareLink(Activity activity, int platform, ShareContent content) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{content.getTitle(), content.getText(), content.getUrl(), content.getShareLink()}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        if (!TextUtils.isEmpty(content.getImageUri())) {
            intent.setType("image/*")
                    .putExtra(Intent.EXTRA_STREAM, shareImage(activity, content))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        String packageName = platform == 4 ? "com.whatsapp" : platform == 1 ? "com.facebook.katana" : null;
        if (packageName == null) {
            activity.startActivity(Intent.createChooser(intent, null));
            return;
        }
        intent.setPackage(packageName);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, R.string.share_app_not_installed, Toast.LENGTH_SHORT).show();
        } else if (platform == 4) {
            activity.startActivityForResult(intent, 11001);
        } else {
            activity.startActivity(intent);
        }
    }

    /** The content's image, copied to a file named imageName that the app's FileProvider shares. */
    private Uri shareImage(Activity activity, ShareContent content) {
        Uri image = Uri.parse(content.getImageUri());
        if (!TextUtils.isEmpty(content.getImageName())) {
            File file = new File(activity.getCacheDir(), content.getImageName());
            try (InputStream in = activity.getContentResolver().openInputStream(image);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                image = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
            } catch (IOException e) {
                Logger.warn("shareLink, image not copied: " + e);
            }
        }
        return image;
    }
}
