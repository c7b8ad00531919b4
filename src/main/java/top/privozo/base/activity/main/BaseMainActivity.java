/*
 * Base main screen that ties the user session, a home-key receiver and deferred start-up checks to
 * the activity lifecycle. onCreate registers this activity as a UserSessionManager callback and
 * registers the home-key receiver, then schedules delayInit on the main thread. onDestroy undoes
 * each of those registrations and disposes the pending task. Session callbacks re-run the
 * environment check, push-token sync, enter-app tracing and language selection. A subclass calls
 * setMainLayoutId after its content view exists to bind the card and ad views, which fills the
 * mainCardLayout field that onActivityResult and onDestroy also use.
 */
package top.privozo.base.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;

import com.alsatec.fineadsdk.ui.FineFloatButton;
import com.alsatec.fineadsdk.ui.FineIcon;
import com.alsatec.fineadsdk.ui.FineLargeCard;

import common.util.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import top.privozo.base.App;
import top.privozo.base.R;
import top.privozo.base.ads.AdConfig;
import top.privozo.base.base.BaseActivity;
import com.alsatec.fineadsdk.entities.ServerResponse;
import top.privozo.base.firebase.FcmTokenSync;
import top.privozo.base.language.LanguageManager;
import top.privozo.base.phone.InstallChecker;
import top.privozo.base.phone.entity.AppVersionInfo;
import top.privozo.base.session.AppEventListener;
import top.privozo.base.session.UserSessionManager;
import top.privozo.base.social.entities.ShareContent;
import top.privozo.base.social.entities.SocialError;
import top.privozo.base.user.UserInfo;
import top.privozo.base.utils.LanguageUtil;
import top.privozo.base.phone.SpStore;
import top.privozo.base.widget.SelfieFortuneNativeBannerAdCardLayout;

public class BaseMainActivity extends BaseActivity implements AppEventListener, InstallChecker.UpdateListener {

    /**
     * Created in onCreate and set to null in onDestroy, so the null checks in delayInit and
     * onAppVersionInfoUpdate skip the update check once the screen is gone.
     */
    private UpdateChecker appUpdate;
    /**
     * Set only by setMainLayoutId, so it stays null until a subclass calls that method, and again
     * after onDestroy.
     */
    private MainCardLayout mainCardLayout;
    /**
     * Last locale applied with reset=true. It starts as null, so the first non-empty user locale
     * always counts as a change.
     */
    private String locale;
    private Disposable delayInitDisposable;
    /**
     * Lets onDestroy unregister the home-key receiver only when it was registered, and only once.
     */
    protected boolean hasHomeReceiver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appUpdate = new UpdateChecker(this);
        // Registering before init makes this activity a listener before the session manager starts
        // its work.
        UserSessionManager.getInstance().registerCallback(this);
        UserSessionManager.getInstance().init(this);
        App.getInstance().getDataSelfieFortune().init(false);
        HomeKeyReceiver.registerHomeKeyReceiver(this, new HomeKeyReceiver.OnHomeKeyListener() {
            @Override
            public void onHomePressed() {
                Logger.info("homeKey");
                // Each home-key press flushes queued ad events.
                App.getInstance().getADHelper().flushAdEvents();
            }
        });
        hasHomeReceiver = true;
        // the rest of the start-up work runs two seconds later, unless the screen is gone by then
        delayInitDisposable = Observable.just("")
                .delay(2L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        delayInit();
                    }
                });
    }

    public void delayInit() {
        // Passes false for a routine sync. onSocialSuccess passes true after a login.
        checkFCMToken(false);
        SafetyNetAttestor.attestIfEnabled(this);
        // Once registered, any version info the checker reports arrives in onAppVersionInfoUpdate,
        // which re-runs the update check.
        InstallChecker.getInstance(this).addUpdateListener(this);
        InstallChecker.getInstance(this).checkAppEnv(this);
        if (appUpdate != null) {
            appUpdate.checkAppUpdate();
        }
        traceEnterApp(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainCardLayout != null) {
            mainCardLayout.unregisterListener();
            mainCardLayout = null;
        }
        // Ad events are flushed on destroy as well as on each home-key press.
        App.getInstance().getADHelper().flushAdEvents();
        if (hasHomeReceiver) {
            HomeKeyReceiver.unregisterHomeKeyReceiver(this);
            hasHomeReceiver = false;
        }
        UserSessionManager.getInstance().unregisterCallback(this);
        // Disposing here drops delayInit if the activity is destroyed before the delay ends.
        delayInitDisposable.dispose();
        InstallChecker.getInstance(this).removeUpdateListener(this);
        appUpdate.detachContext();
        appUpdate = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);
        // Only this request/result pair is handled locally, and it is not passed to super or to
        // the session manager. Every other result goes to both.
        if (requestCode == 1004 && resultCode == -100) {
            // reload the coin account shown on the card
            if (mainCardLayout != null) {
                mainCardLayout.fetchUserAccount();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            UserSessionManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAppVersionInfoUpdate(AppVersionInfo info) {
        if (appUpdate != null) {
            appUpdate.checkAppUpdate();
        }
    }

    @Override
    public void onSocialError(SocialError error) {
        Logger.info("onSocialError, error: " + error);
    }

    @Override
    public void onSocialSuccess(UserInfo userInfo) {
        Logger.info("onSocialSuccess, user: " + userInfo);
        // Users flagged as motivated get a forced environment check. Other users get the regular
        // check.
        if (userInfo.isMotivateUser()) {
            InstallChecker.getInstance(this).forceCheckAppEnv(this);
        } else {
            InstallChecker.getInstance(this).checkAppEnv(this);
        }
        InstallChecker.getInstance(this).checkInstall(true);
        // The canonical class name is logged, so the concrete subclass is recorded, not this base
        // class.
        InstallChecker.getInstance(this).logEnterApp(this.getClass().getCanonicalName(), true);
        checkFCMToken(true);
        traceEnterApp(true);
    }

    @Override
    public void onUpdateUserInfo(UserInfo userInfo) {
        Logger.info("onUpdateUserInfo, user:" + userInfo);
        // Language is applied only once user info is complete. Example: locale is null and the
        // user locale is "en", so reset is true and locale becomes "en". A later update with "en"
        // calls onChangeLanguage("en", false). An empty locale also takes the false branch.
        if (UserSessionManager.getInstance().hasCompleteUserInfo()) {
            String language = userInfo.getLocale();
            if (!TextUtils.isEmpty(language) && !language.equals(locale)) {
                onChangeLanguage(language, true);
                locale = language;
            } else {
                onChangeLanguage(language, false);
            }
        }
        if (userInfo.isMotivateUser()) {
            showEarnAppView();
        }
    }

    @Override
    public void onUpdateGaid() {
        Logger.info("onUpdateGaid");
        traceEnterApp(false);
    }

    /**
     * Empty hook called from onUpdateUserInfo for motivated users. Subclasses override it to show
     * their own view.
     */
    public void showEarnAppView() {

    }

    public void showEarnLoginDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_tip_new);
        ImageView icon = dialog.findViewById(R.id.dialog_icon);
        icon.setImageResource(R.drawable.sf__ic_coin_bg);
        TextView title = dialog.findViewById(R.id.dialog_title);
        title.setText(R.string.earning_first_title);
        TextView content = dialog.findViewById(R.id.dialog_content);
        content.setVisibility(View.VISIBLE);
        content.setText(R.string.earning_first_not_login);
        TextView action = dialog.findViewById(R.id.dialog_action);
        action.setText(R.string.login_get);
        // The action starts login with mode 2 and then closes the dialog. Dismissing the dialog
        // any other way does nothing.
        dialog.findViewById(R.id.dialog_action).setOnClickListener(v -> {
            UserSessionManager.getInstance().startLogin(BaseMainActivity.this, 2);
            dialog.dismiss();
        });
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Claims the gift asynchronously. The toast is shown only if the activity is still alive when
     * the response arrives. Errors are only logged.
     */
    protected void getNewUserGift() {
        App.getInstance().getDataSelfieFortune().claimGift()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse>() {
                    @Override
                    public void accept(ServerResponse serverResponse) throws Exception {
                        Logger.info("postNewUserGift onNext, serverResponse:" + serverResponse);
                        if (!isDestroyed() && !isFinishing()) {
                            Toast.makeText(BaseMainActivity.this, getString(R.string.get_coins_finish), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("postNewUserGift, onError:" + throwable.getLocalizedMessage());
                    }
                });
    }

    /**
     * Maps the locale string to a language type and stores it in LanguageManager. The reset flag
     * is not read here; subclasses that override this method receive it.
     */
    public void onChangeLanguage(String language, boolean reset) {
        int type = LanguageUtil.getLanguageType(language);
        LanguageManager.getInstance().setLanguageType(type);
        Logger.info("onChangeLanguage, locale:" + language + ", languageType:" + type);
    }

    /**
     * Must run after the content view is set, because every view is looked up with findViewById.
     * Any id missing from the layout yields null, and that view is skipped. The cos ids are chosen
     * from the registration state at call time and are not updated later.
     */
    public void setMainLayoutId(int cardLayoutId, int nativeAdLayoutId,
            int cardIconId, int largeCardId, int floatButtonId) {
        mainCardLayout = findViewById(cardLayoutId);
        SelfieFortuneNativeBannerAdCardLayout nativeAdCardLayout = findViewById(nativeAdLayoutId);
        if (nativeAdCardLayout != null) {
            nativeAdCardLayout.setFineAdId(AdConfig.getFineAdId());
        }
        FineIcon cardIcon = findViewById(cardIconId);
        FineLargeCard largeCard = findViewById(largeCardId);
        FineFloatButton mFloatButton = findViewById(floatButtonId);
        if (UserSessionManager.getInstance().isRegistered()) {
            if (cardIcon != null) {
                cardIcon.setCosId("9001");
            }
            if (largeCard != null) {
                largeCard.setCosId("9002");
            }
            if (mFloatButton != null) {
                mFloatButton.setCosId("9003");
            }
        } else {
            if (cardIcon != null) {
                cardIcon.setCosId("9011");
            }
            if (largeCard != null) {
                largeCard.setCosId("9012");
            }
            if (mFloatButton != null) {
                mFloatButton.setCosId("9013");
            }
        }
        Logger.verbose("setMainLayoutId, mainCardLayout:" + mainCardLayout
                + ", adLayout:" + nativeAdCardLayout);
    }

    private void checkFCMToken(boolean forceSync) {
        // Reads the stored push token. A missing or empty token skips the sync entirely.
        String push_token = SpStore.getString(this, "app_prefs", "push_token", "");
        if (!TextUtils.isEmpty(push_token)) {
            FcmTokenSync.syncToken(this, push_token, forceSync);
        }

    }

    /**
     * Builds share content whose text depends on registration. Only registered users get the
     * bundled invite image. Example: a user id of "42" names the image "share_invite_42.jpg", and
     * an empty id falls back to "share_invite.jpg". Unregistered users share text and link only.
     * Sharing goes through the session manager with channel 4.
     */
    public static void onInviteFriends(Activity context) {
        ShareContent shareContent = new ShareContent();
        shareContent.setShareLink("https://www.sample-host.example/gp/sf/HomeInvite");
        if (UserSessionManager.getInstance().isRegistered()) {
            shareContent.setText(context.getString(R.string.invite_share_text));
            shareContent.setImageUri("android.resource://" + context.getPackageName() + "/" + R.raw.selfiefortune_share_invite);
            String userId = UserSessionManager.getInstance().getUserId();
            if (TextUtils.isEmpty(userId)) {
                shareContent.setImageName("share_invite.jpg");
            } else {
                shareContent.setImageName("share_invite_" + userId + ".jpg");
            }
        } else {
            shareContent.setText(context.getString(R.string.invite_share_text_normal));
        }

        UserSessionManager.getInstance().shareLink(context, 4, shareContent);
    }
}
