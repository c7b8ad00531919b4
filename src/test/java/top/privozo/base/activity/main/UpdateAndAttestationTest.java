package top.privozo.base.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static top.privozo.base.session.SessionSteps.waitFor;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import stubs.server.DeviceRoutes;
import stubs.server.StubServer;
import top.privozo.base.App;
import top.privozo.base.R;
import top.privozo.base.phone.InstallChecker;
import top.privozo.base.phone.SpStore;
import top.privozo.base.update.UpdateDialog;

/** The update prompt and the SafetyNet attestation against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndAttestationTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void noOffer() {
        DeviceRoutes.offeredVersion = 0;
        DeviceRoutes.offerGpUpgrade = false;
    }

    private static int count(String kind) {
        synchronized (server.state) {
            return server.state.count(kind);
        }
    }

    @Test
    public void homeScreenDownloadsTheOfferedApkAndItsDialogInstallsIt() throws Exception {
        DeviceRoutes.offeredVersion = 104;
        ActivityController<BaseMainActivity> home = Robolectric.buildActivity(BaseMainActivity.class).setup();
        BaseMainActivity activity = home.get();

        // start-up work runs 2 s later: the device check brings the version info, the APK is downloaded
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertArrayEquals(DeviceRoutes.apk, Files.readAllBytes(new File(App.getInstance().getLocalApkPath()).toPath()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        home.destroy();
    }

    @Test
    public void aHomeScreenClosedWithinTwoSecondsDoesNoStartUpWork() throws Exception {
        // the start-up work would register the stored push token
        String token = "closed-" + UUID.randomUUID();
        SpStore.putString(RuntimeEnvironment.getApplication(), "app_prefs", "push_token", token);
        Robolectric.buildActivity(BaseMainActivity.class).setup().pause().stop().destroy();
        Thread.sleep(3000);
        shadowOf(getMainLooper()).idle();
        Thread.sleep(500);
        synchronized (server.state) {
            assertFalse(String.valueOf(server.state.reports.get("fcm-info")).contains(token));
        }
    }

    @Test
    public void playStoreUpgradeOpensTheStoreAndNoNewerVersionShowsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InstallChecker checker = InstallChecker.getInstance(activity);
        DeviceRoutes.offeredVersion = 103;
        checker.checkAppEnv(activity);
        waitFor(() -> checker.getAppVersionInfo() != null);
        new UpdateChecker(activity).checkAppUpdate();
        assertNull(ShadowDialog.getLatestDialog());

        DeviceRoutes.offeredVersion = 105;
        DeviceRoutes.offerGpUpgrade = true;
        checker.checkAppEnv(activity);
        waitFor(() -> checker.getAppVersionInfo().getLatestVersionCode() == 105);
        new UpdateChecker(activity).checkAppUpdate();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void attestationPostsTheDeviceResultForTheServersNonce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int before = count("attestation");

        SafetyNetAttestor.attestIfEnabled(activity);
        waitFor(() -> count("attestation") == before + 1);
        JsonObject vo;
        synchronized (server.state) {
            List<Object> list = server.state.reports.get("attestation");
            vo = (JsonObject) list.get(list.size() - 1);
        }
        assertEquals(activity.getPackageName(), vo.get("packageName").getAsString());
    }
}
