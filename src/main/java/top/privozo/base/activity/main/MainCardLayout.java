/*
 * Card view that shows the user's coin totals plus login and earn buttons, and keeps them in step
 * with UserSessionManager events. Every constructor ends in the four-argument one. That
 * constructor reads the persisted first-open flag, registers as a session callback, inflates the
 * layout and fills it from the current user info. The firstEarnOpen flag, stored under
 * "first_open_earn_center", decides the earn button's label and whether tapping it shows a
 * one-time dialog. It is cleared either from that dialog or once the user no longer has a gift
 * available. The host must call unregisterListener when done; BaseMainActivity does this in
 * onDestroy.
 */
package top.privozo.base.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.util.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import top.privozo.base.App;
import top.privozo.base.R;
import top.privozo.base.activity.h5.SelfieFortuneWebViewActivity;
import com.alsatec.fineadsdk.entities.ServerResponse;
import top.privozo.base.data.network.bean.UserAccount;
import top.privozo.base.session.AppEventListener;
import top.privozo.base.session.UserSessionManager;
import top.privozo.base.social.entities.SocialError;
import top.privozo.base.user.UserInfo;
import top.privozo.base.phone.SpStore;

public class MainCardLayout extends FrameLayout implements View.OnClickListener, AppEventListener {

    private TextView loginButton;
    private TextView earnButton;
    private TextView totalCoinsView;
    private TextView todayCoinView;
    /**
     * Mirrors the persisted preference, which defaults to true on a fresh install, and is written
     * back whenever it is cleared.
     */
    private boolean firstEarnOpen;

    private int getInflateLayoutId() {
        return R.layout.main_card_layout;
    }

    public MainCardLayout(@NonNull Context context) {
        this(context, null);
    }

    public MainCardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainCardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MainCardLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        firstEarnOpen = SpStore.getBoolean(getContext(), "app_prefs",
                "first_open_earn_center", true);
        UserSessionManager.getInstance().registerCallback(this);
        UserSessionManager.getInstance().init(getContext());
        App.getInstance().getDataSelfieFortune().init(false);

        // initViews must run before refreshUserInfo, because the refresh writes to the button and
        // coin fields it assigns.
        initViews();
        refreshUserInfo();
    }

    protected void initViews() {
        // Clearing children first means calling initViews again replaces the layout instead of
        // stacking a second copy.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(getInflateLayoutId(), this, true);
        totalCoinsView = findViewById(R.id.total_coins);
        todayCoinView = findViewById(R.id.today_coin);

        loginButton = findViewById(R.id.btn_login_action);
        earnButton = findViewById(R.id.btn_earn_action);
        loginButton.setOnClickListener(this);
        earnButton.setOnClickListener(this);
    }

    public void refreshUserInfo() {
        UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
        Logger.debug("initView, userInfo:" + userInfo);
        // With complete info, the card shows the cached coins immediately and then requests fresh
        // account data. Otherwise it shows the login prompt.
        if (UserSessionManager.getInstance().hasCompleteUserInfo()) {
            showUserLogin(userInfo);
            fetchUserAccount();
        } else {
            showLoginPrompt(userInfo);
        }
    }

    public void unregisterListener() {
        UserSessionManager.getInstance().unregisterCallback(this);
    }

    public void showLoginPrompt(UserInfo userInfo) {
        loginButton.setVisibility(VISIBLE);
        // With null userInfo both flags stay false, so the whole card is hidden. Non-null info
        // assumes a gift is available, so a motivated user who is not logged in on first open sees
        // the "get coins" label.
        boolean isMotivateUser = false;
        boolean isNewUserGiftAvailable = false;
        if (userInfo != null) {
            isMotivateUser = userInfo.isMotivateUser();
            isNewUserGiftAvailable = true;
        }
        setCardLayoutVisible(isMotivateUser, isNewUserGiftAvailable);
    }

    public void showUserLogin(UserInfo userInfo) {
        loginButton.setVisibility(GONE);
        Logger.info("showUserLogin, user:" + userInfo);
        // Expects non-null userInfo; totals are shown as plain integers.
        totalCoinsView.setText(String.valueOf(userInfo.getTotalCoins()));
        todayCoinView.setText(String.valueOf(userInfo.getTodayCoins()));
        setCardLayoutVisible(userInfo.isMotivateUser(), userInfo.isNewUserGiftAvailable());
    }

    void setCardLayoutVisible(boolean isMotivateUser, boolean isNewUserGiftAvailable) {
        Logger.info("setCardLayoutVisible, isMotivateUser:" + isMotivateUser +
                ", isNewUserGiftAvailable:" + isNewUserGiftAvailable +
                ", firstEarnOpen:" + firstEarnOpen);
        // Non-motivated users get the whole card set to GONE, including the login button. Example
        // for a motivated user: firstEarnOpen true with a gift available gives the "get coins"
        // label, and either flag false gives "earning center".
        if (isMotivateUser) {
            setVisibility(VISIBLE);
            earnButton.setVisibility(VISIBLE);
            if (firstEarnOpen && isNewUserGiftAvailable) {
                earnButton.setText(R.string.get_coins);
            } else {
                earnButton.setText(R.string.earning_center);
            }
            loginButton.setText(R.string.login_get_coins);
        } else {
            setVisibility(GONE);
            earnButton.setVisibility(GONE);
        }
    }

    public void onEarnClicked() {
        if (!UserSessionManager.getInstance().hasCompleteUserInfo()) {
            UserSessionManager.getInstance().startLogin(getContext(), 2);
        } else if (firstEarnOpen) {
            showFirstEarnDialog();
        } else {
            // The cast needs this view to be inflated with an Activity context.
            SelfieFortuneWebViewActivity.startActivityForResult((Activity) getContext(), "https://www.sample-host.example/events", null);
        }
    }

    private void showFirstEarnDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_tip_new);
        ImageView icon = dialog.findViewById(R.id.dialog_icon);
        icon.setImageResource(R.drawable.sf__ic_coin_bg);
        TextView title = dialog.findViewById(R.id.dialog_title);
        title.setText(R.string.earning_first_title);
        TextView content = dialog.findViewById(R.id.dialog_content);
        content.setVisibility(View.VISIBLE);
        content.setText(R.string.earning_first_welcome);
        TextView action = dialog.findViewById(R.id.dialog_action);
        action.setText(R.string.go_earning_center);
        dialog.findViewById(R.id.dialog_action).setOnClickListener(v -> {
            // The flag is cleared in preferences and in memory before navigating, so the welcome
            // dialog appears only once, even across restarts.
            SpStore.putBoolean(getContext(), "app_prefs",
                    "first_open_earn_center", false);
            firstEarnOpen = false;
            earnButton.setText(R.string.earning_center);
            SelfieFortuneWebViewActivity.startActivityForResult((Activity) getContext(),
                    "https://www.sample-host.example/events", null);
            // The gift is claimed after the events page is launched. Its success handler refreshes
            // the account.
            getNewUserGift();
            dialog.dismiss();
        });
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    void fetchUserAccount() {
        // The account is not written to the coin views here. It is handed to UserSessionManager
        // along with the application context, which outlives this view. Errors are only logged.
        App.getInstance().getDataSelfieFortune().getActiveUser().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserAccount>() {
                    @Override
                    public void accept(UserAccount userAccount) throws Exception {
                        Logger.info("getUserAccount onNext, userAccount:" + userAccount);
                        UserSessionManager.getInstance().onAccountUpdated(App.getInstance().getApplicationContext(), userAccount);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("getUserAccount, onError:" + throwable.getLocalizedMessage());
                    }
                });
    }

    protected void getNewUserGift() {
        App.getInstance().getDataSelfieFortune().claimGift()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse>() {
                    @Override
                    public void accept(ServerResponse serverResponse) throws Exception {
                        Logger.info("postNewUserGift onNext, serverResponse:" + serverResponse);
                        // Re-fetching after a successful claim pulls the updated coin totals.
                        fetchUserAccount();
                        if (MainCardLayout.this.getContext() != null) {
                            Toast.makeText(MainCardLayout.this.getContext(),
                                    MainCardLayout.this.getContext().getString(R.string.get_coins_finish),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("postNewUserGift, onError:" + throwable.getLocalizedMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login_action) {
            UserSessionManager.getInstance().startLogin(getContext(), 2);
        } else if (id == R.id.btn_earn_action) {
            onEarnClicked();
        }
    }

    @Override
    public void onSocialError(SocialError error) {
        Logger.info("onSocialError, error: " + error);
        // After a login error, the card falls back to the prompt using whatever user info the
        // session still holds.
        showLoginPrompt(UserSessionManager.getInstance().getUserInfo());
    }

    @Override
    public void onSocialSuccess(UserInfo userInfo) {
        Logger.info("onSocialSuccess, user: " + userInfo);
        showUserLogin(userInfo);
        fetchUserAccount();
    }

    @Override
    public void onUpdateUserInfo(UserInfo userInfo) {
        Logger.info("onUpdateUserInfo, user:" + userInfo);
        // Once the user has no gift available, the first-open state is dropped permanently. The
        // earn button then shows "earning center" and skips the welcome dialog.
        if (firstEarnOpen && !userInfo.isNewUserGiftAvailable()) {
            firstEarnOpen = false;
            SpStore.putBoolean(getContext(), "app_prefs",
                    "first_open_earn_center", false);
        }
        if (UserSessionManager.getInstance().hasCompleteUserInfo()) {
            showUserLogin(userInfo);
        } else {
            showLoginPrompt(userInfo);
        }
    }

}
