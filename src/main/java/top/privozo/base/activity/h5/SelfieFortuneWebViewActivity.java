/*
 * Hosts a WebChromeClientFragment for a URL, with or without a toolbar. When action_type is 1, it
 * instead hands the URL to an external browser and closes. The static starters put the URL, the
 * title and an optional ad id into the intent. onCreate reads these, lays out the system bars and
 * toolbar, initialises the session if a server token exists, registers for session callbacks and
 * adds the fragment. Login opens the fragment's login URL with the last Google account's ID token
 * when one is available; otherwise it starts a sign-in through the session manager. The sign-in
 * outcome arrives through onActivityResult and the social callbacks, which either reload the page
 * or open the login URL.
 */
package top.privozo.base.activity.h5;

import common.util.log.Logger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import top.privozo.base.R;
import top.privozo.base.base.BaseActivity;
import top.privozo.base.base.BaseFragment;
import top.privozo.base.firebase.FcmTokenSync;
import top.privozo.base.phone.SpStore;
import top.privozo.base.phone.InstallChecker;
import top.privozo.base.session.AppEventListener;
import top.privozo.base.session.UserSessionManager;
import top.privozo.base.social.entities.SocialError;
import top.privozo.base.user.UserInfo;

/**
 * 显示web页面
 */
public class SelfieFortuneWebViewActivity extends BaseActivity implements View.OnClickListener, AppEventListener {
    /**
     * Stays null when no URL was supplied; onBackPressed then goes straight to the default
     * behaviour.
     */
    protected WebChromeClientFragment mFragment;
    private String webUrl;
    /**
     * Read from the "action_type" extra. A value of 1 opens the external browser; positive values
     * other than 2 add the event menu.
     */
    private int eventType;
    private String title;
    /**
     * A value of 1 makes a back press that closes this screen also start the SELFIE_FORTUNE
     * action.
     */
    private int enterMode;

    /**
     * The result returns to the fragment's onActivityResult with the caller's request code.
     */
    public static void startActivityForResult(BaseFragment fragment, int requestCode, String url, String title) {
        Intent intent = new Intent(fragment.getContext(), SelfieFortuneWebViewActivity.class);
        intent.putExtra("content_url", url);
        intent.putExtra("toolbar_title", title);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Always uses request code 1004.
     */
    public static void startActivityForResult(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, SelfieFortuneWebViewActivity.class);
        intent.putExtra("content_url", url);
        intent.putExtra("toolbar_title", title);
        activity.startActivityForResult(intent, 1004);
    }

    public static void startWebActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, SelfieFortuneWebViewActivity.class);
        intent.putExtra("content_url", url);
        intent.putExtra("toolbar_title", title);
        context.startActivity(intent);
    }

    /**
     * The extra ad id makes onCreate build the fragment with getIns(url, adId).
     */
    public static void startWebActivityShowAds(Context context, String url, String title, String adId) {
        Intent intent = new Intent(context, SelfieFortuneWebViewActivity.class);
        intent.putExtra("content_url", url);
        intent.putExtra("toolbar_title", title);
        intent.putExtra("show_ad_id", adId);
        context.startActivity(intent);
    }

    /**
     * Both branches give the fragment container the same padding call. They differ only in the
     * first flag passed for the root view and in whether the toolbar is shown and wired to back.
     */
    private void initView() {
        View root = findViewById(R.id.layout_root);
        translucentSystemBar("statusbar_bg", "navigationbar_bg");
        fitSystemWindow(root);
        setNavigationBarColor(getResources().getColor(android.R.color.transparent));
        View toolbarGroup = findViewById(R.id.toolbar_group);
        //如果title不为空则调整顶部间距不然就不调整
        if (!TextUtils.isEmpty(title)) {
            paddingSystemWindow(root, true, false);
            paddingSystemWindow(findViewById(R.id.fragment_container), false, true);
            toolbarGroup.setVisibility(View.VISIBLE);
            toolbarGroup.findViewById(R.id.toolbar_back).setOnClickListener((f) -> onBackPressed());
            ((TextView) toolbarGroup.findViewById(R.id.toolbar_title)).setText(title);

        } else {
            paddingSystemWindow(root, false, false);
            paddingSystemWindow(findViewById(R.id.fragment_container), false, true);
            toolbarGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The cached Google account is used only if its ID token is not empty and the fragment exists;
     * otherwise a fresh sign-in starts.
     */
    public void doLogin() {
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
        Logger.warn("doLogin, GoogleSignInAccount: " + signInAccount);
        if (signInAccount != null && !TextUtils.isEmpty(signInAccount.getIdToken()) && mFragment != null) {
            mFragment.openLoginUrl(signInAccount.getIdToken());
        } else {
            UserSessionManager.getInstance().signIn(this, 2);
        }
    }


    /**
     * 仅仅登录成功才需要处理的业务扫描
     */
    public void doUserLoginSuccessful() {
        Logger.debug("doUserLoginSuccessful");
        // Sends the push token stored under "app_prefs"/"push_token", or an empty string when none
        // is stored.
        FcmTokenSync.syncToken(this, SpStore.getString(this, "app_prefs", "push_token", ""), true);
        InstallChecker.getInstance(this).checkAppEnv(SelfieFortuneWebViewActivity.this);
        InstallChecker.getInstance(this).logEnterApp(SelfieFortuneWebViewActivity.class.getCanonicalName(), true);
        // Waits 2.5 seconds on a new thread, then runs checkInstall on the main thread.
        Observable.just("").delay(2500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Logger.debug("doUserLoginSuccessful, onCompleted");
                InstallChecker.getInstance(SelfieFortuneWebViewActivity.this).checkInstall(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to handle back. The activity closes only when the
        // fragment returns false or does not exist.
        if (mFragment == null || !mFragment.onBackPressed()) {
            super.onBackPressed();
            Logger.warn("onBackPressed, enterMode:" + enterMode);
            if (enterMode == 1) {
                // Starts the SELFIE_FORTUNE action in a new task, bringing an existing instance to
                // the front.
                Intent intent = new Intent("android.intent.action.SELFIE_FORTUNE");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
            }
        }
    }

    /**
     * Subclasses may supply another layout, but it must contain layout_root, toolbar_group and
     * fragment_container for initView.
     */
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        webUrl = getIntent().getStringExtra("content_url");
        title = getIntent().getStringExtra("toolbar_title");
        eventType = getIntent().getIntExtra("action_type", 0);
        enterMode = getIntent().getIntExtra("enter_mode", 0);
        String adId = getIntent().getStringExtra("show_ad_id");
        Logger.info(" webUrl:" + webUrl + " eventType:" + eventType + " adId:" + adId + " title:" + title);
        // Returns before the views, the session setup and the fragment are created.
        if (eventType == 1) {
            launcherBrowser(this, webUrl);
            finish();
            return;
        }

        initView();
        // The session is initialised only when a server token is already stored; callbacks are
        // registered either way.
        if (UserSessionManager.getInstance().hasServerToken(SelfieFortuneWebViewActivity.this)) {
            UserSessionManager.getInstance().init(SelfieFortuneWebViewActivity.this);
        }
        UserSessionManager.getInstance().registerCallback(this);

        // With an empty URL no fragment is added, and mFragment stays null.
        if (!TextUtils.isEmpty(webUrl)) {
            if (TextUtils.isEmpty(adId)) {
                mFragment = WebChromeClientFragment.getIns(webUrl);
            } else {
                mFragment = WebChromeClientFragment.getIns(webUrl, adId);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment).commit();
        }
    }

    //通过浏览器启动
    public static void launcherBrowser(Context context, String url) {
        // Empty URLs are ignored. If no app can handle the VIEW intent, the exception is caught
        // and a toast is shown instead.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("ActivityNotFoundException, intent:" + intent.toString());
            Toast.makeText(context, R.string.not_found_application, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // For example, event type 3 inflates the menu, while 0 and 2 do not.
        if (eventType > 0 && eventType != 2) {
            getMenuInflater().inflate(R.menu.menu_event, menu);
        }
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.warn("onDestroy");
        // Unregisters so the session manager stops calling back into a destroyed activity.
        UserSessionManager.getInstance().unregisterCallback(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so a sign-in started by doLogin can complete.
        UserSessionManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.info("onKeyDown keyCode:" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUpdateUserInfo(final UserInfo userInfo) {

    }

    @Override
    public void onSocialError(SocialError error) {
        // After a social login error, reloads the page if the activity is still alive.
        if (!isDestroyed() && !isFinishing()) {
            mFragment.reloadWebPage();
        }
    }

    @Override
    public void onSocialSuccess(UserInfo userInfo) {
        Logger.info("onSocialSuccess:" + userInfo);
        if (isDestroyed() || isFinishing()) {
            return;
        }

        // Runs only when an access token exists. After 100 ms, on the main thread, it passes the
        // server auth code, not the access token, to openLoginUrl.
        if (!TextUtils.isEmpty(userInfo.getAccessToken())) {
            Observable.just("").delay(100, TimeUnit.MILLISECONDS).
                    subscribeOn(Schedulers.newThread()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String value) {
                            Logger.debug("onSocialSuccess, openLoginUrl");
                            mFragment.openLoginUrl(userInfo.getServerAuthCode());
                        }
                    });
        }
    }

    public String getExtraParam() {
        return null;
    }

}
