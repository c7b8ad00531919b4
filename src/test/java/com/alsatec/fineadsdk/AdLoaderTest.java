package com.alsatec.fineadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.StubServer;
import top.privozo.base.App;
import top.privozo.base.ads.AdConfig;
import top.privozo.base.ads.AdManager;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdManager ads;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void configs() throws Exception {
        Ads.freshConfigs(app);
        ads = App.getInstance().getADHelper();
    }

    @Test
    public void noFillMovesToTheBoothsNextItemAndTheClickReachesTheListener() throws Exception {
        // booth 1005: its first placement gets no fill, its second is filled
        Ads.Recorder r = new Ads.Recorder();
        assertTrue(ads.loadNetAd(AdConfig.getDefaultAdIds().get(0), r));
        Ads.await(() -> r.loaded.size() == 1);
        FineAdEntity ad = r.loaded.get(0);
        assertTrue(r.errors.isEmpty());
        assertEquals("Star Reader", ad.title);
        assertEquals("Read what the stars say about your day.", ad.describe);
        assertEquals("Install Now", ad.action);

        ViewGroup card = (ViewGroup) LayoutInflater.from(app).inflate(R.layout.fine_ad_feed_list_facebook, null);
        NativeAdViews.bindNativeAd(card, ad, 0, true);
        card.findViewById(R.id.ad_action_fb).performClick();
        assertEquals(1, r.clicked.size());
        assertEquals(ad, r.clicked.get(0));
    }

    @Test
    public void aBoothWithNothingLeftToTryReportsTheError() throws Exception {
        // an ad network this SDK doesn't know, then an empty Facebook placement
        FineAdManager.getInstance(app).updateAdInfo(new Gson().fromJson("{boothId:'2001',showType:1,boothAdItems:[{boothId:'2001',adItems:["
                + "{id:'21',channelId:5,showType:1,adId:'100200300_101'},{id:'22',channelId:2,showType:1,adId:''}]}]}", FineAdInfoAdvanced.class));
        Ads.Recorder r = new Ads.Recorder();
        assertTrue(ads.loadNetAd("2001", r));
        Ads.await(() -> r.errors.size() == 1);
        assertTrue(r.errors.get(0).isNoFill());
        assertTrue(r.loaded.isEmpty());
    }

    @Test
    public void batchLoadDeliversAList() throws Exception {
        Ads.Recorder r = new Ads.Recorder();
        assertTrue(new AdLoader(app, AdConfig.getDefaultNativeAdId(), 0, r, 3).loadNetAds());
        Ads.await(() -> r.lists.size() == 1);
        List<FineAdEntity> list = r.lists.get(0);
        assertEquals(3, list.size());
        assertEquals("Daily Horoscope", ((com.facebook.ads.NativeAd) list.get(0).oriEntity).getAdHeadline());
        assertFalse(ads.isSameEntity(list.get(0), list.get(1)));
    }

    @Test
    public void aBoothStopsLoadingOnceItsDailyCountIsUsed() throws Exception {
        // booth 1007 may show 3 times a day
        Ads.Recorder r = new Ads.Recorder();
        for (int i = 1; i <= 3; i++) {
            assertTrue(ads.loadNetAd("1007", r));
            int n = i;
            Ads.await(() -> r.loaded.size() == n);
        }
        assertFalse(ads.loadNetAd("1007", r));
        assertTrue(app.getSharedPreferences("fine_ad_new_configs", Context.MODE_PRIVATE).getString("1007", "").contains("\"curFrequency\":3"));

        // a config download later the same day keeps the count
        FineAdInfoAdvanced before = FineAdManager.getInstance(app).getAdInfo("1007");
        FineAdManager.getInstance(app).loadAds(app, "http://ads.example/Ads/", "test", new String[]{"1007"}, 103);
        Ads.await(() -> FineAdManager.getInstance(app).getAdInfo("1007") != before);
        assertEquals(3, FineAdManager.getInstance(app).getAdInfo("1007").curFrequency);
        assertFalse(ads.loadNetAd("1007", r));
        assertNotEquals(0, FineAdManager.getInstance(app).getAdInfo("1007").lastTime);
    }
}
