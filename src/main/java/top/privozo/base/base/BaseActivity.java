/*
 * Base Activity that applies the chosen language to its context, sets FLAG_SECURE on its window
 * and offers helpers for system-bar colors, translucency and inset padding. It listens for screen
 * on and off and for Home or recent-apps presses through a receiver registered in onCreate and
 * unregistered in onDestroy. On each resume it reports an app-open event at most once per
 * RESEND_APP_OPEN interval, keeping the last report time in the static IntentUtils.lastAppOpenTime
 * and in the "app_prefs" preferences. countAppUsedTime can clear that time so the next resume
 * reports again. Subclasses hook screenOn, screenOff and pressHome.
 */
package top.privozo.base.base;

import common.util.log.Logger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import top.privozo.base.App;
import com.alsatec.fineadsdk.entities.ServerResponse;
import top.privozo.base.language.LanguageManager;
import top.privozo.base.device.DeviceIdUtil;
import top.privozo.base.utils.DensityUtils;
import top.privozo.base.utils.IntentUtils;
import top.privozo.base.phone.SpStore;

public abstract class BaseActivity extends AppCompatActivity {

    public static final int PERMISSION_REQUEST_EXTERNAL_STORAGE = 0;
    public static final int PERMISSION_REQUEST_FINE_LOCATION = 1;
    public static final int PERMISSION_REQUEST_CAMERA = 2;
    public static final int PERMISSION_REQUEST_CAMERA_VIDEO = 3;
    /**
     * Measured in seconds, not milliseconds: every use compares it against
     * System.currentTimeMillis() / 1000.
     */
    public static final int RESEND_APP_OPEN = 1 * 60 * 60; // 1 hour

    private int arg1;
    private Object permissionObject;
    /**
     * Names of the color resources last given to setSystemBarColor(String, String); getSkinColor
     * resolves each with a "_day" suffix.
     */
    private String statusBarColor = "statusbar_bg", navigationBarColor = "navigationbar_bg";

    public ViewGroup getRootLayout() {
        // Returns the first child of the content frame, which is the root of the layout passed to
        // setContentView.
        ViewGroup contentLayout = findViewById(android.R.id.content);
        return (ViewGroup) contentLayout.getChildAt(0);
    }

    protected void fitSystemWindow(View view) {
        int apiVer = Build.VERSION.SDK_INT;
        if(apiVer >= 19 && apiVer < 21) { // Android4.4使用
            view.setFitsSystemWindows(true);
        }
    }

    /**
     * 填充StatusBar或者NavigationBar高度
     */
    protected void paddingSystemWindow(View view, boolean paddingTop, boolean paddingBottom) {
        if(Build.VERSION.SDK_INT >= 19) {
            int top = paddingTop ? DensityUtils.getStatusBarHeight() : 0;
            int bottom = paddingBottom ? DensityUtils.getNavigationBarHeight() : 0;
            // All four paddings are overwritten, so any left, right or earlier top and bottom
            // padding on view is lost; a false flag sets that side to 0.
            view.setPadding(0, top, 0, bottom);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language wrapper is applied here, before super, so resources loaded by this Activity
        // come from the wrapped context.
        super.attachBaseContext(LanguageManager.wrapContext(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //清除最近多任务时的最近内容
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Registered per Activity instance; onDestroy unregisters the same receiver, so the two
        // calls must stay paired or unregisterReceiver throws.
        registerScreenReceiver();
        // Loaded in onCreate so that traceEnterApp, run from onResume, sees the stored time even
        // after a process restart; the value is a static shared by all activities.
        IntentUtils.lastAppOpenTime = SpStore.getLong(this, "app_prefs", "app_open", 0L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        traceEnterApp(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
    }

    protected void translucentSystemBar(String statusBarColor, String navBarColor) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the content is laid out behind the status and navigation bars
            // and the bars are tinted. On 19 and 20 the translucent window flags are used instead,
            // and below 19 nothing changes.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            setSystemBarColor(statusBarColor, navBarColor);
        } else  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    protected void setSystemBarColor(int statusBarColor, int navBarColor) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusBarColor);
            getWindow().setNavigationBarColor(navBarColor);
        }
    }

    protected int getSkinColor(String colorName) {
        String name = colorName + "_day";
        // Looks up a color resource by name with "_day" appended, so "statusbar_bg" becomes
        // "statusbar_bg_day"; getIdentifier returns 0 when no such resource exists, and 0 is then
        // returned as the color.
        int id = getResources().getIdentifier(name, "color", getPackageName());
        if(id > 0) {
            return getResources().getColor(id);
        }
        return 0;
    }

    protected void setSystemBarColor(String statusbarColor, String navBarColor) {
        // The names are stored before they are resolved; an empty name maps to color 0, which is
        // fully transparent.
        statusBarColor = statusbarColor;
        navigationBarColor = navBarColor;
        setSystemBarColor(TextUtils.isEmpty(statusbarColor)? 0 : getSkinColor(statusbarColor),
                TextUtils.isEmpty(navBarColor)? 0 : getSkinColor(navBarColor));
    }

    protected void setStatusBarColor(int color) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    protected void setNavigationBarColor(int color) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * Walks up from childView's parent and returns true if parentView is met. The walk stops at
     * the first parent that is not a ViewGroup, and a childView equal to parentView does not
     * count.
     */
    public static boolean viewIsInViewGroup(ViewGroup parentView, View childView) {
        if (parentView == null || childView == null) {
            return false;
        }
        Logger.trace();
        if (childView.getParent() instanceof  ViewGroup) {
            ViewGroup childParent = (ViewGroup) childView.getParent();
            while (childParent != null) {
                if (parentView == childParent) {
                    return true;
                } else {
                    if (childParent.getParent() instanceof  ViewGroup) {
                        childParent =(ViewGroup) childParent.getParent();
                    } else {
                        childParent = null;
                    }
                }
            }
        }
        Logger.debug("false");
        return false;
    }

    //-------------------------Screen Receiver-----------------------------
    protected ScreenReceiver screenReceiver = new ScreenReceiver();

    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_SCREEN_ON)) {
                screenOn();
            } else if(action.equals(Intent.ACTION_SCREEN_OFF)) {
                screenOff();
                // After the subclass hook, a screen-off also runs countAppUsedTime, the same check
                // made for Home and recent-apps presses.
                countAppUsedTime("screen_off");
            } else if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if(reason != null && (reason.equals("homekey") || reason.equals("recentapps"))) { // Home键或最近任务键
                    pressHome();
                    countAppUsedTime(reason);
                }
            }
        }
    }

    /**
     * Clears the in-memory app-open time once more than RESEND_APP_OPEN seconds have passed. For
     * example, a last open at 1000 s and a current time of 4700 s gives 3700 > 3600, so the time
     * is cleared and the next traceEnterApp reports again; the stored preference is not touched.
     */
    protected void countAppUsedTime(String extra) {
        // 距上次打开已超过一小时，重置打开时间
        if (IntentUtils.lastAppOpenTime > 0 && (System.currentTimeMillis() / 1000) - IntentUtils.lastAppOpenTime > RESEND_APP_OPEN) {
            IntentUtils.lastAppOpenTime = 0;
        }
    }

    protected void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, intentFilter);
    }

    protected void unregisterScreenReceiver() {
        unregisterReceiver(screenReceiver);
    }

    protected void pressHome() {
        Logger.trace();
    }

    protected void screenOn() {
    }

    protected void screenOff() {
        Logger.trace();
    }

    //-----------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("Base onActivityResult :" + requestCode + " " + resultCode);
        // Request code 11001 with RESULT_OK sets the share-success flag; this class never resets
        // it, so it stays true until a caller passes false to the setter.
        if(requestCode ==  11001){
            if (resultCode == Activity.RESULT_OK) {
                setShareToWhatsAppSuccess(true);
            }
        }
    }
    private boolean shareToWhatsAppSuccess = false;
    public boolean isShareToWhatsAppSuccess() {
        return shareToWhatsAppSuccess;
    }

    public void setShareToWhatsAppSuccess(boolean shareToWhatsAppSuccess) {
        this.shareToWhatsAppSuccess = shareToWhatsAppSuccess;
    }

    public void traceEnterApp(boolean force) {
        // Reports when forced, when no open time is recorded (0 or less), or when at least
        // RESEND_APP_OPEN seconds have passed. With the last report at 10000 s, a resume at 13599
        // s is skipped and one at 13600 s is sent.
        if (force || IntentUtils.lastAppOpenTime <= 0 || (System.currentTimeMillis() / 1000) - IntentUtils.lastAppOpenTime >= RESEND_APP_OPEN) {
            // Without network or a GAID nothing is sent and the time is set to 0, so the next
            // resume tries again.
            if (IntentUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(App.getInstance().getGaid())) {
                App.getInstance().getDataSelfieFortune()
                        .reportAppOpen(App.getInstance().getGaid(), DeviceIdUtil.getDeviceId(this), getPackageName(), String.valueOf(103))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<ServerResponse>() {
                            @Override
                            public void accept(ServerResponse serverResponse) throws Exception {
                                Logger.info("sendAppOpenAction onNext, serverResponse:" + serverResponse);
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.info("sendAppOpenAction, onError:" + throwable.getLocalizedMessage());
                                // A failed request clears only the in-memory time, so the next
                                // resume retries even though the preference still holds the time
                                // written below.
                                IntentUtils.lastAppOpenTime = 0;
                            }
                        });
                // The time is recorded as soon as the request starts, not when it succeeds, so
                // resumes within the interval skip while it is still in flight.
                IntentUtils.lastAppOpenTime = System.currentTimeMillis() / 1000;
                SpStore.putLong(this, "app_prefs", "app_open", IntentUtils.lastAppOpenTime);
            } else {
                IntentUtils.lastAppOpenTime = 0;
            }
        } else {
            Logger.debug("traceEnterApp, Short interval! ");
        }
    }
}
