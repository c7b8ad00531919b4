package top.privozo.base.firebase;

import static org.junit.Assert.assertEquals;
import static top.privozo.base.session.SessionSteps.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubs.server.StubServer;
import top.privozo.base.App;
import top.privozo.base.activity.h5.SelfieFortuneWebViewActivity;
import top.privozo.base.activity.h5.WebChromeClientFragment;
import top.privozo.base.phone.SpStore;

/** Push token registration and event tracking. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseJobsTest {
    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    private static int count() {
        synchronized (server.state) {
            return server.state.count("fcm-info");
        }
    }

    /** Firebase's part: a token handed to the app's messaging service, started anew each time. */
    private static void newToken(String token) {
        Robolectric.buildService(FcmMessagingService.class).create().get().onNewToken(token);
    }

    private static Map<?, ?> lastSent() {
        synchronized (server.state) {
            List<Object> list = server.state.reports.get("fcm-info");
            return (Map<?, ?>) list.get(list.size() - 1);
        }
    }

    @Test
    public void eachNewPushTokenIsKeptAndRegisteredOnceUnlessForced() throws Exception {
        waitFor(() -> App.getInstance().getGaid() != null);
        int before = count();

        newToken("token-1");
        assertEquals("token-1", SpStore.getString(app, "app_prefs", "push_token", ""));
        waitFor(() -> count() == before + 1);
        Map<?, ?> sent = lastSent();
        assertEquals("token-1", sent.get("fcmId"));
        assertEquals(App.getInstance().getGaid(), sent.get("gaid"));
        assertEquals("103", sent.get("appVersionCode"));

        waitFor(() -> "token-1".equals(SpStore.getString(app, "app_prefs", "push_token_synced", "")));
        newToken("token-1");
        newToken("token-2");
        waitFor(() -> count() == before + 2);
        assertEquals("token-2", lastSent().get("fcmId"));
        FcmTokenSync.syncToken(app, "token-2", true);
        waitFor(() -> count() >= before + 3);
        Thread.sleep(300);
        assertEquals(before + 3, count());
    }

    @Test
    public void webPageEventReachesFirebaseAnalytics() {
        Intent intent = new Intent(app, SelfieFortuneWebViewActivity.class).putExtra("content_url", "http://api.privozo.example/offers");
        SelfieFortuneWebViewActivity activity = Robolectric.buildActivity(SelfieFortuneWebViewActivity.class, intent).setup().get();
        WebChromeClientFragment page = (WebChromeClientFragment) activity.getSupportFragmentManager().getFragments().get(0);

        page.traceEvent("Offer_Click", "{\"offer\":7}");
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(app).events;
        Pair<String, Bundle> last = events.get(events.size() - 1);
        assertEquals("Offer_Click", last.first);
        assertEquals("{\"offer\":7}", last.second.getString("event_data"));
    }
}
