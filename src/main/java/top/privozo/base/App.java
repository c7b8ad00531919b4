/*
 * Application subclass that sets up shared services once per process and gives the rest of the app
 * a static handle to itself plus accessors for the API, ads and download helpers. onCreate runs
 * setup in a fixed order: startup, networking, Firebase, ads, logging, density, the Sonic web
 * engine and the user session. Ads config, install checks and language setup run only in the main
 * process, and the downloader, WebView directory and activity listener are set up last.
 * getProcessName decides both the main-process gate and the WebView data directory suffix.
 * getUserLocale prefers the session user's locale and falls back to the system one.
 */
package top.privozo.base;

import common.util.log.Logger;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.firebase.FirebaseApp;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;

import top.privozo.base.activity.h5.H5SessionHandler;
import top.privozo.base.ads.AdManager;
import top.privozo.base.ads.FacebookAdsInitializer;
import top.privozo.base.network.ApiClient;
import top.privozo.base.download.DownloadHelper;
import top.privozo.base.language.LanguageManager;
import top.privozo.base.session.UserSessionManager;
import top.privozo.base.user.UserInfo;
import top.privozo.base.utils.DensityUtils;
import top.privozo.base.utils.IntentUtils;
import top.privozo.base.utils.LanguageUtil;
import top.privozo.base.utils.StartupHelper;
import top.privozo.base.phone.InstallChecker;

public class App extends MultiDexApplication {
    static {
        // Runs once when the class loads, before onCreate, so vector resources work in every
        // activity created later.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Assigned in onCreate; getInstance returns null to anything that calls it before then.
     */
    private static App app;
    /**
     * Held only in memory; stays null until setLocalApkPath is called, and is lost when the
     * process dies.
     */
    private String localApkPath;
    private String gaid;

    public static synchronized App getInstance() {
        return app;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup so code reached from the calls below through
        // App.getInstance() already gets this instance.
        app = this;

        StartupHelper.init();
        ApiClient.init(this);
        FirebaseApp.initializeApp(this);
        FacebookAdsInitializer.initialize(this);

        boolean isDebug = false;
        String customTag = "Fortunelog";
        // isDebug is fixed to false here, so the logger always starts in non-debug mode.
        Logger.setup(isDebug, customTag);
        DensityUtils.init(this);
        // Creates the engine only if none exists yet, so a second createInstance in the same
        // process is avoided.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new H5SessionHandler(this), new SonicConfig.Builder().build());
        }

        UserSessionManager.getInstance().init(this);
        // May be null when the lookup fails; equals(null) is false, so the main-process block is
        // then skipped.
        String curProcess = getProcessName(this);
        // Only the main process sets up ads, install checks and language
        if (getPackageName().equals(curProcess)) {
            AdManager.initDataConfig(this);
            InstallChecker.init(this);
            LanguageManager.init(this);
        }
        DownloadHelper.initFileDownloader(this);
        initWebView();
        listenActivityLifecycle();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so on real devices this release is
        // not reached.
        DownloadHelper.getInstance(this).release();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Finds the running process whose pid matches this one and returns its name; null for a null
     * context, a null process list or no match.
     */
    public String getProcessName(Context context) {
        if (null == context) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    private void initWebView() {
        // From API 28, processes of one app may not share a WebView data directory, so every
        // non-main process gets its own suffix; this must run before any WebView is created in
        // that process.
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = getProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
                Logger.info("initWebView, processName:" + processName);
            }
        }
    }

    private void listenActivityLifecycle() {
        // Only activity creation is forwarded, to InstallChecker; the other callbacks do nothing.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                InstallChecker.onActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    /**
     * Example: a logged-in user with locale "" or no user at all gives the system locale; a user
     * with "fr" gives "fr".
     */
    public String getUserLocale() {
        UserInfo user = UserSessionManager.getInstance().getUserInfo();
        String locale = user == null ? null : user.getLocale();
        if (TextUtils.isEmpty(locale)) {
            locale = LanguageUtil.getSystemLocale(this);
        }
        return locale;
    }

    public AdManager getADHelper() {
        return AdManager.getInstance(this);
    }

    public ApiClient getDataSelfieFortune() {
        return ApiClient.getInstance(this);
    }

    public DownloadHelper getDownloadHelper() {
        return DownloadHelper.getInstance(this);
    }

    public String getLocalApkPath() {
        return localApkPath;
    }

    public void setLocalApkPath(String localApkPath) {
        this.localApkPath = localApkPath;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    /**
     * Builds new headers on every call, with the current user agent and a fixed Referer, so Glide
     * sends them when it fetches this url.
     */
    public GlideUrl getDefaultUrl(String url) {
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        builder.addHeader("User-Agent",IntentUtils.getUserAgent());
        builder.addHeader("Referer","https://www.app-portal.example");
        LazyHeaders headers = builder.build();
        return new GlideUrl(url, headers);
    }

}
