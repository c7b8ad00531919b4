package top.privozo.base.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.alsatec.fineadsdk.Ads;
import com.alsatec.fineadsdk.FineAdManager;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.StubServer;
import stubs.server.StubState;
import top.privozo.base.App;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void configs() throws Exception {
        Ads.freshConfigs(app);
    }

    @Test
    public void startDownloadsTheBoothConfigsAndCosOffers() {
        FineAdManager sdk = FineAdManager.getInstance(app);
        for (String id : AdConfig.adIds) {
            assertTrue(id, app.getSharedPreferences("fine_ad_new_configs", Context.MODE_PRIVATE).contains(id));
        }
        for (String id : AdConfig.paramAdIds) {
            assertEquals(id, sdk.getCosInfo(id).fineExAdId);
            assertTrue(id, app.getSharedPreferences("cos_configs", Context.MODE_PRIVATE).contains(id));
        }
        assertEquals("100200300_101", sdk.getAdInfo(AdConfig.getDefaultNativeAdId()).adInfoExItems.get(0).adItems.get(0).placementId);
        AdManager ads = App.getInstance().getADHelper();
        assertEquals(10, ads.getShowType(AdConfig.getFineAdId()));
        assertEquals(1, ads.getShowType(AdConfig.getDefaultAdIds().get(0)));
        assertEquals(-100, ads.getShowType("4242"));
        assertTrue(ads.hasAd(AdConfig.getNativeBannerAdId()));
        assertFalse(ads.hasAd("4242"));
    }

    @Test
    public void impressionsAndClicksReachTheServerAtOnceOrInBatches() throws Exception {
        AdManager ads = App.getInstance().getADHelper();
        Ads.Recorder r = new Ads.Recorder();
        assertTrue(ads.loadNetAd(AdConfig.getDefaultNativeAdId(), r));
        Ads.await(() -> r.loaded.size() == 1);
        FineAdEntity ad = r.loaded.get(0);
        StubState state = StubServer.start().state;
        int before = state.count("ads-display");

        ad.adName = "event-1";
        ads.sendAdEvent(ad, false);
        Ads.await(() -> state.count("ads-display") == before + 1);
        assertEquals("event-1", last(state).get("eventId").getAsString());
        assertEquals("Read what the stars say about your day.", last(state).get("appName").getAsString());

        // queued: the same event again, now clicked, updates the queued one; the flush sends it
        ad.adName = "event-2";
        ads.recordAdClick(ad, false);
        ads.recordAdClick(ad, true);
        Thread.sleep(200);
        assertEquals(before + 1, state.count("ads-display"));
        ads.flushAdEvents();
        Ads.await(() -> state.count("ads-display") == before + 2);
        assertEquals("event-2", last(state).get("eventId").getAsString());
        assertTrue(last(state).get("click").getAsBoolean());

        // ten cached impressions go out at once
        for (int i = 0; i < 10; i++) {
            ad.adName = "list-" + i;
            ads.cacheAdEntities(java.util.Collections.singletonList(ad));
        }
        Ads.await(() -> state.count("ads-display") == before + 12);
    }

    private static JsonObject last(StubState state) {
        synchronized (state) {
            List<Object> list = state.reports.get("ads-display");
            return (JsonObject) list.get(list.size() - 1);
        }
    }
}
