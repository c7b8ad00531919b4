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

    @Test
    public void pushTokenIsRegisteredOncePerTokenUnlessForced() throws Exception {
        waitFor(() -> App.getInstance().getGaid() != null);
        SpStore.putString2(app, "app_prefs", "push_token", "token-1");
        int before = count();

        FcmTokenSync.syncToken(app, SpStore.getString2(app, "app_prefs", "push_token", ""), false);
        waitFor(() -> count() == before + 1);
        Map<?, ?> sent;
        synchronized (server.state) {
            List<Object> list = server.state.reports.get("fcm-info");
            sent = (Map<?, ?>) list.get(list.size() - 1);
        }
        assertEquals("token-1", sent.get("fcmId"));
        assertEquals(App.getInstance().getGaid(), sent.get("gaid"));
        assertEquals("103", sent.get("appVersionCode"));

        waitFor(() -> "token-1".equals(SpStore.getString2(app, "app_prefs", "push_token_synced", "")));
        FcmTokenSync.syncToken(app, "token-1", false);
        FcmTokenSync.syncToken(app, "token-1", true);
        waitFor(() -> count() >= before + 2);
        Thread.sleep(300);
        assertEquals(before + 2, count());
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
