package top.privozo.base.phone;

import common.util.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Response;
import top.privozo.base.App;
import top.privozo.base.device.DeviceIdUtil;
import top.privozo.base.network.ApiClient;
import top.privozo.base.phone.entity.AppEnvCheckItems;
import top.privozo.base.phone.entity.AppEnvVo;
import top.privozo.base.phone.entity.AppVersionInfo;
import top.privozo.base.phone.entity.GaidVary;
import top.privozo.base.phone.entity.InstallInfo;
import top.privozo.base.session.UserSessionManager;
import top.privozo.base.utils.IntentUtils;
import top.privozo.base.utils.LanguageUtil;

/**
 * Joins the phone package: the advertising id, the install report (with the Play install
 * referrer), the device check and the app version info that its answer carries.
 */
public class InstallChecker {
    private static final String PREFS = "install_checker";

    public interface UpdateListener {
        void onAppVersionInfoUpdate(AppVersionInfo info);

        void onUpdateGaid();
    }

    private static InstallChecker instance;

    private final Context context;
    private final ApiService apiService;
    private final List<UpdateListener> listeners = new CopyOnWriteArrayList<>();
    private AppVersionInfo appVersionInfo;
    private boolean entered;

    private InstallChecker(Context context) {
        this.context = context.getApplicationContext();
        this.apiService = ApiClient.getRetrofit().create(ApiService.class);
    }

    /** One checker per application. */
    public static synchronized InstallChecker getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new InstallChecker(context);
        }
        return instance;
    }

    /** App start (main process): reads the advertising id and, until the install is reported, the install referrer. */
    public static void init(Context context) {
        InstallChecker checker = getInstance(context);
        checker.readGaid();
        if (!SpStore.getBoolean(checker.context, PREFS, "install_reported", false)) {
            ReferrerFetcher.connect(checker.context);
        }
    }

    /** The first activity of the process is one entry into the app. */
    public static void onActivityCreated(Activity activity) {
        InstallChecker checker = getInstance(activity);
        if (!checker.entered) {
            checker.entered = true;
            checker.logEnterApp(activity.getClass().getCanonicalName(), false);
        }
    }

    public void addUpdateListener(UpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeUpdateListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    public AppVersionInfo getAppVersionInfo() {
        return appVersionInfo;
    }

    private void readGaid() {
        Observable.fromCallable(() -> AdvertisingIdClient.getAdvertisingIdInfo(context).getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGaid, e -> Logger.error("readGaid, " + e));
    }

    private void onGaid(String gaid) {
        Logger.info("onGaid, " + gaid);
        App.getInstance().setGaid(gaid);
        for (UpdateListener listener : listeners) {
            listener.onUpdateGaid();
        }
        String last = SpStore.getString(context, PREFS, "gaid", "");
        if (!TextUtils.isEmpty(last) && !last.equals(gaid)) {
            apiService.checkGaidVary(IntentUtils.getUserAgent(), new GaidVary(last, gaid, UserSessionManager.getInstance().getEmail()))
                    .subscribe(r -> Logger.info("checkGaidVary, " + r.getStatus()), e -> Logger.error("checkGaidVary, " + e));
        }
        SpStore.putString(context, PREFS, "gaid", gaid);
    }

    /** Keeps the Play install referrer (ReferrerFetcher) and reports the install with it. */
    public void recordInstallInfo(String referrer, long referrerClickTimeSec, long installBeginTimeSec, boolean googlePlayInstant) {
        SpStore.putString(context, PREFS, "referrer", referrer);
        SpStore.putLong(context, PREFS, "referrer_click_time", referrerClickTimeSec);
        SpStore.putLong(context, PREFS, "install_begin_time", installBeginTimeSec);
        SpStore.putBoolean(context, PREFS, "google_play_instant", googlePlayInstant);
        checkInstall(false);
    }

    /** Posts the install once, or again when forced. */
    public void checkInstall(boolean force) {
        if (!force && SpStore.getBoolean(context, PREFS, "install_reported", false)) {
            return;
        }
        // RootChecker runs shell commands: built off the main thread
        Observable.fromCallable(() -> new InstallInfo(context.getPackageName(), LanguageUtil.getVersionCode(context, context.getPackageName()), SpStore.getString(context, PREFS, "referrer", ""),
                DeviceIdUtil.getDeviceId(context), System.currentTimeMillis() / 1000, new RootChecker(context, null).isSuspicious(), App.getInstance().getGaid(),
                SpStore.getLong(context, PREFS, "install_begin_time", 0), SpStore.getLong(context, PREFS, "referrer_click_time", 0),
                SpStore.getBoolean(context, PREFS, "google_play_instant", false),
                context.getPackageManager().getInstallerPackageName(context.getPackageName())))
                .subscribeOn(Schedulers.io())
                .flatMap(info -> apiService.postInstall(IntentUtils.getUserAgent(), info))
                .subscribe(r -> {
                    Logger.info("postInstall, " + r.code());
                    if (r.isSuccessful()) {
                        SpStore.putBoolean(context, PREFS, "install_reported", true);
                    }
                }, e -> Logger.error("postInstall, " + e));
    }

    public void checkAppEnv(Context ctx) {
        checkAppEnv(false);
    }

    /** The specific check, asked for motivate users. */
    public void forceCheckAppEnv(Context ctx) {
        checkAppEnv(true);
    }

    private void checkAppEnv(boolean specific) {
        apiService.getDeviceInfo(IntentUtils.getUserAgent(), context.getPackageName(), Build.VERSION.SDK_INT, specific)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onCheckItems)
                .observeOn(Schedulers.io())
                .flatMap(items -> postAppEnv(buildAppEnv(items)))
                .subscribe(r -> Logger.info("postDeviceInfo, " + r.code()), e -> Logger.error("checkAppEnv, " + e));
    }

    private void onCheckItems(AppEnvCheckItems items) {
        Logger.info("checkAppEnv, " + items);
        SpStore.putBoolean(context, PREFS, "check_second_enter", items.isCheckSecondEnter());
        if (items.getAppVersionInfo() != null) {
            appVersionInfo = items.getAppVersionInfo();
            for (UpdateListener listener : listeners) {
                listener.onAppVersionInfoUpdate(appVersionInfo);
            }
        }
    }

    private AppEnvVo buildAppEnv(AppEnvCheckItems items) {
        PackageManager pm = context.getPackageManager();
        boolean suspicious = false;
        for (String pkg : StringListParser.decodeBase64List(items.getSuspiciousAppsText())) {
            suspicious |= isInstalled(pm, pkg);
        }
        boolean root = new RootChecker(context, StringListParser.decodeBase64List(items.getRootAppsText())).isSuspicious();
        String simCountry = "";
        if (items.isCheckLocale()) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simCountry = tm == null ? "" : tm.getSimCountryIso();
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        int parallelType = ParallelDetector.detectVirtualType(context);
        return new AppEnvVo(context.getPackageName(), suspicious, root, UserSessionManager.getInstance().getEmail(),
                App.getInstance().getGaid(), simCountry, network == null ? -1 : network.getType(),
                StringListParser.encodeBase64List(checkApps(pm, items.getPopularAppsText())),
                StringListParser.encodeBase64List(checkApps(pm, items.getWatchedAppsText())),
                Build.VERSION.RELEASE, Build.MODEL, parallelType, ParallelDetector.getDetectedName());
    }

    private Observable<Response<Void>> postAppEnv(AppEnvVo vo) {
        UserSessionManager session = UserSessionManager.getInstance();
        if (session.hasServerToken(context)) {
            return apiService.postDeviceInfoAuth(IntentUtils.getUserAgent(), "Bearer " + session.getUserInfo().getAccessToken(), vo);
        }
        return apiService.postDeviceInfo(IntentUtils.getUserAgent(), vo);
    }

    private static List<AppEnvVo.AppInfo> checkApps(PackageManager pm, String base64Text) {
        List<AppEnvVo.AppInfo> apps = new ArrayList<>();
        for (String pkg : StringListParser.decodeBase64List(base64Text)) {
            AppEnvVo.AppInfo app = new AppEnvVo.AppInfo(pkg);
            app.setInstalled(isInstalled(pm, pkg));
            apps.add(app);
        }
        return apps;
    }

    private static boolean isInstalled(PackageManager pm, String pkg) {
        try {
            pm.getPackageInfo(pkg.trim(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Counts the app's entries; sign-in calls are logged only (their callers have just checked the
     * device). When the server asked for it (checkSecondEnter), the second entry checks the device again.
     */
    public void logEnterApp(String className, boolean signIn) {
        Logger.info("logEnterApp, " + className + ", signIn:" + signIn);
        if (signIn) {
            return;
        }
        long enters = SpStore.getLong(context, PREFS, "enter_times", 0) + 1;
        SpStore.putLong(context, PREFS, "enter_times", enters);
        if (enters == 2 && SpStore.getBoolean(context, PREFS, "check_second_enter", false)) {
            checkAppEnv(false);
        }
    }
}
