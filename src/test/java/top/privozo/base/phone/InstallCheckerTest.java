package top.privozo.base.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.privozo.base.session.SessionSteps.finishSignIn;
import static top.privozo.base.session.SessionSteps.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Base64;


import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubs.server.DeviceRoutes;
import stubs.server.StubServer;
import top.privozo.base.App;
import top.privozo.base.base.BaseActivity;
import top.privozo.base.phone.entity.AppVersionInfo;
import top.privozo.base.session.UserSessionManager;

/** Advertising id, install report, device check and app-open report against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InstallCheckerTest {
    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    public static class Host extends BaseActivity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            UserSessionManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    static class Listener implements InstallChecker.UpdateListener {
        final List<AppVersionInfo> versions = new ArrayList<>();
        int gaids;

        @Override
        public void onAppVersionInfoUpdate(AppVersionInfo info) {
            versions.add(info);
        }

        @Override
        public void onUpdateGaid() {
            gaids++;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void noOffer() {
        DeviceRoutes.offeredVersion = 0;
    }

    static int count(String kind) {
        synchronized (server.state) {
            return server.state.count(kind);
        }
    }

    static Object last(String kind) {
        synchronized (server.state) {
            List<Object> list = server.state.reports.get(kind);
            return list.get(list.size() - 1);
        }
    }

    /** The first device report posted since the count {@code before} that is {@code mine}, waited for: earlier tests' checks may post theirs meanwhile. */
    private static JsonObject deviceReport(int before, Predicate<JsonObject> mine) throws InterruptedException {
        JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            synchronized (server.state) {
                List<Object> list = server.state.reports.get("device-info");
                for (int i = before; list != null && i < list.size(); i++) {
                    if (mine.test((JsonObject) list.get(i))) {
                        found[0] = (JsonObject) list.get(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private static JsonArray decode(JsonObject vo, String key) {
        String text = vo.get(key).getAsString();
        return text.isEmpty() ? new JsonArray() : JsonParser.parseString(new String(Base64.decode(text, Base64.DEFAULT))).getAsJsonArray();
    }

    private static boolean installed(JsonArray apps, String name) {
        for (JsonElement e : apps) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject().get("installed").getAsBoolean();
            }
        }
        throw new AssertionError(name + " not checked");
    }

    @Test
    public void advertisingIdReachesAppAndListenersAndAChangeIsReported() throws Exception {
        waitFor(() -> App.getInstance().getGaid() != null);
        String gaid = App.getInstance().getGaid();
        Listener listener = new Listener();
        InstallChecker.getInstance(app).addUpdateListener(listener);
        SpStore.putString(app, "install_checker", "gaid", "gaid-before-reset");
        int before = count("gaid-vary");

        InstallChecker.init(app);
        waitFor(() -> listener.gaids == 1 && count("gaid-vary") == before + 1);
        assertEquals(gaid, App.getInstance().getGaid());
        JsonObject vary = (JsonObject) last("gaid-vary");
        assertEquals("gaid-before-reset", vary.get("gaidFrom").getAsString());
        assertEquals(gaid, vary.get("gaidTo").getAsString());
    }

    @Test
    public void playInstallReferrerIsReportedOnceAndAgainWhenForced() throws Exception {
        // The Play Store's referrer service, which the host would give
        ComponentName store = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo vending = new PackageInfo();
        vending.packageName = store.getPackageName();
        vending.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(vending);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(store), store,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle details = new Bundle();
                        details.putString("install_referrer", "utm_source=store-test");
                        details.putLong("referrer_click_timestamp_seconds", 1700000000L);
                        details.putLong("install_begin_timestamp_seconds", 1700000060L);
                        return details;
                    }
                });
        int before = count("install");

        InstallChecker.init(app);
        waitFor(() -> count("install") == before + 1);
        JsonObject install = ((JsonObject) last("install")).getAsJsonObject("install");
        assertEquals("utm_source=store-test", install.get("referrer").getAsString());
        assertEquals(1700000060L, install.get("installBeginTime").getAsLong());

        waitFor(() -> SpStore.getBoolean(app, "install_checker", "install_reported", false));
        InstallChecker.getInstance(app).checkInstall(false);
        InstallChecker.getInstance(app).checkInstall(true);
        waitFor(() -> count("install") >= before + 2);
        Thread.sleep(300);
        assertEquals(before + 2, count("install"));
    }

    @Test
    public void specificDeviceCheckReportsListedAppsAndHandsOnTheVersionInfo() throws Exception {
        DeviceRoutes.offeredVersion = 104;
        Listener listener = new Listener();
        InstallChecker checker = InstallChecker.getInstance(app);
        checker.addUpdateListener(listener);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int before = count("device-info");

        checker.forceCheckAppEnv(activity);
        JsonObject vo = deviceReport(before, report -> decode(report, "watchedAppsCheckResults").size() > 0);
        assertEquals(104, (int) listener.versions.get(0).getLatestVersionCode());
        assertTrue(installed(decode(vo, "popAppCheckResults"), app.getPackageName()));
        assertFalse(installed(decode(vo, "popAppCheckResults"), "com.whatsapp"));
        assertFalse(installed(decode(vo, "watchedAppsCheckResults"), "com.lbe.parallel.intl"));
        assertEquals(104, (int) checker.getAppVersionInfo().getLatestVersionCode());
    }

    @Test
    public void signedInCheckCarriesTheTokenAndTheSecondEntryChecksAgain() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        UserSessionManager.getInstance().signIn(host, 31);
        finishSignIn(host, "dev@example.com");
        waitFor(() -> UserSessionManager.getInstance().hasServerToken(host));
        int before = count("device-info");

        InstallChecker.getInstance(app).checkAppEnv(host);
        JsonObject vo = deviceReport(before, report -> report.has("token"));
        assertEquals(UserSessionManager.getInstance().getUserInfo().getAccessToken(), vo.get("token").getAsString());

        // the host's start was the first entry; a sign-in is not one, the next entry is the second
        int checked = count("device-info");
        InstallChecker.getInstance(app).logEnterApp("SignIn", true);
        Thread.sleep(300);
        assertEquals(checked, count("device-info"));
        InstallChecker.getInstance(app).logEnterApp("Next", false);
        waitFor(() -> count("device-info") == checked + 1);
    }

    @Test
    public void appOpenIsReportedOncePerHourWithTheAdvertisingIdEvenAfterARestart() throws Exception {
        waitFor(() -> App.getInstance().getGaid() != null);
        int before = count("app-open");

        Robolectric.buildActivity(Host.class).setup();
        waitFor(() -> count("app-open") == before + 1);
        assertEquals(App.getInstance().getGaid(), ((Map<?, ?>) last("app-open")).get("gaid"));
        assertTrue(SpStore.getLong(app, "app_prefs", "app_open", 0) > 0);

        top.privozo.base.utils.IntentUtils.lastAppOpenTime = 0;
        Robolectric.buildActivity(Host.class).setup();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before + 1, count("app-open"));
    }
}
