package top.privozo.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alsatec.fineadsdk.entities.ServerResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import stubs.server.StubServer;
import top.privozo.base.App;
import top.privozo.base.base.BaseActivity;
import top.privozo.base.data.network.bean.AppActiveVo;
import top.privozo.base.session.SessionSteps;
import top.privozo.base.session.UserSessionManager;
import top.privozo.base.utils.IntentUtils;

/** The API client against the stand-in server: signed-in calls, reports, and a failed call. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** A screen that hands activity results to the session, as the app's home screen does. */
    public static class Host extends BaseActivity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            UserSessionManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void signedInUserChecksInOnceADayAndReadsTheCoins() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        UserSessionManager.getInstance().signIn(host, 31);
        SessionSteps.finishSignIn(host, "cara@example.com");
        SessionSteps.waitFor(() -> UserSessionManager.getInstance().hasCompleteUserInfo());

        ApiClient api = App.getInstance().getDataSelfieFortune();
        int before = api.getActiveUser().blockingFirst().getCoins();
        ServerResponse first = api.checkin().blockingFirst();
        ServerResponse second = api.checkin().blockingFirst();
        assertTrue(((Double) first.getData()) > 0);
        assertEquals("already", second.getData());
        assertEquals(before + ((Double) first.getData()).intValue(), api.getActiveUser().blockingFirst().getCoins());
    }

    @Test
    public void reportIsCountedAndAWrongOneIsRefused() {
        ApiClient api = ApiClient.requireInstance();
        ServerResponse counted = api.reportActiveDaily(new AppActiveVo("top.privozo", "7", System.currentTimeMillis())).blockingFirst();
        assertEquals(1, counted.getStatus());
        try {
            api.reportActiveDaily(new AppActiveVo("", "", 0L)).blockingFirst();
            throw new AssertionError("refused report answered");
        } catch (HttpException e) {
            assertEquals(400, e.code());
        }
    }

    @Test
    public void appOpenReportThatFailsIsTriedAgainOnTheNextResume() throws Exception {
        App.getInstance().setGaid("gaid-1");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        StubServer.stop();
        StubServer server;
        try {
            host.traceEnterApp(true);
            SessionSteps.waitFor(() -> IntentUtils.lastAppOpenTime == 0);
        } finally {
            server = StubServer.start();
        }
        int sent = server.state.count("app-open");
        host.traceEnterApp(false);
        SessionSteps.waitFor(() -> server.state.count("app-open") == sent + 1);
    }
}
