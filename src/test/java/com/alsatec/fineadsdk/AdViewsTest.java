package com.alsatec.fineadsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineCOSInfoEx;
import com.alsatec.fineadsdk.ui.ADBottomDialog;
import com.alsatec.fineadsdk.ui.ADCardLayout;
import com.alsatec.fineadsdk.ui.FineIcon;
import com.alsatec.fineadsdk.ui.FineLargeCard;
import com.alsatec.fineadsdk.ui.ImageAdDialogFragment;
import com.alsatec.fineadsdk.ui.NativeBannerDialogFragment;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;
import stubs.server.StubState;
import top.privozo.base.App;
import top.privozo.base.ads.AdConfig;
import top.privozo.base.widget.ExtNativeBannerCardLayout;
import top.privozo.base.widget.SelfieFortuneNativeBannerAdCardLayout;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private AppCompatActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Ads.freshConfigs(activity.getApplication());
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsLoadAndBindTheirBoothsAd() throws Exception {
        Ads.Recorder r = new Ads.Recorder();
        ADCardLayout card = new ADCardLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fineAdId, AdConfig.getDefaultNativeAdId()).addAttribute(R.attr.isDark, "true").build());
        card.setAdDialogListener(r);
        Ads.await(() -> r.loaded.size() == 1);
        assertEquals("Star Reader", text(card, R.id.ad_title_fb));
        assertEquals("Install Now", text(card, R.id.ad_action_fb));
        assertNotNull(card.findViewById(R.id.ad_media_fb));
        assertEquals(activity.getColor(R.color.fine_ad_dark_bg), ((ColorDrawable) card.getChildAt(0).getBackground()).getColor());
        card.findViewById(R.id.ad_body_fb).performClick();
        assertEquals(1, r.clicked.size());

        SelfieFortuneNativeBannerAdCardLayout banner = new SelfieFortuneNativeBannerAdCardLayout(activity);
        banner.setFineAdId(AdConfig.getFineAdId());
        Ads.await(() -> banner.findViewById(R.id.ad_title_fb) != null);
        assertEquals("Puzzle Works", text(banner, R.id.ad_title_fb));
        assertEquals("A new puzzle every morning.", text(banner, R.id.ad_body_fb));
        assertEquals("Play Now", text(banner, R.id.ad_action_fb));
    }

    @Test
    public void theRotatingCardReloadsEveryIntervalUntilReleased() throws Exception {
        List<String> status = new ArrayList<>();
        ExtNativeBannerCardLayout card = new ExtNativeBannerCardLayout(activity);
        card.setUpdateInterval(30);
        card.start();
        card.setAdStatusListener(new ExtNativeBannerCardLayout.AdStatusListener() {
            @Override
            public void onAdShow(boolean available) {
                status.add("show " + available);
            }

            @Override
            public void onAdHide() {
                status.add("hide");
            }
        });
        Ads.await(() -> status.size() == 1);
        assertEquals("Frame Studio", text(card, R.id.ad_title_fb));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        Ads.await(() -> status.size() == 2);
        card.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(2, status.size());
        card.resume();
        Ads.await(() -> status.size() == 3);
        card.release();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(List.of("show true", "show true", "show true", "hide"), status);
        assertEquals(0, card.getChildCount());
    }

    @Test
    public void dialogsShowTheAdAndReportLoadAndClick() throws Exception {
        Ads.Recorder bottom = new Ads.Recorder();
        ADBottomDialog sheet = new ADBottomDialog(activity, AdConfig.getDefaultNativeAdId(), "Your fortune", "Watch an ad");
        sheet.setAdDialogListener(bottom);
        sheet.show();
        Ads.await(() -> bottom.loaded.size() == 1);
        assertEquals("Your fortune", text(sheet.getWindow().getDecorView(), R.id.dialog_title));
        sheet.findViewById(R.id.ad_action_fb).performClick();
        assertEquals(1, bottom.clicked.size());
        sheet.findViewById(R.id.btn_close).performClick();
        assertFalse(sheet.isShowing());

        // centered, with the close countdown
        Ads.Recorder center = new Ads.Recorder();
        ImageAdDialogFragment.getInstance(AdConfig.getDefaultNativeAdId(), "Title", "Summary", true, true, center)
                .show(activity.getSupportFragmentManager(), "ads");
        Ads.await(() -> center.loaded.size() == 1);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("ads").getView();
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.dialog_ad_close).getVisibility());
        assertEquals("3", text(dialog, R.id.dialog_ad_close_text));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_ad_close).getVisibility());
        dialog.findViewById(R.id.ad_title_fb).performClick();
        assertEquals(1, center.clicked.size());
    }

    @Test
    public void luckyTaskDialogLimitsClicksToTheActionAndReportsTheDismiss() throws Exception {
        Ads.Recorder loader = new Ads.Recorder();
        App.getInstance().getADHelper().loadNetAd(AdConfig.getDefaultBannerAdId(), loader);
        Ads.await(() -> loader.loaded.size() == 1);
        FineAdEntity ad = loader.loaded.get(0);

        Ads.Recorder r = new Ads.Recorder();
        NativeBannerDialogFragment.getLuckTaskInstance(ad, "Lucky task", "Tap the button", r)
                .show(activity.getSupportFragmentManager(), "lucky");
        shadowOf(getMainLooper()).idle();
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("lucky").getView();
        assertEquals(List.of(ad), r.loaded);
        assertEquals("Tarot Hall", text(dialog, R.id.ad_title_fb));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ad_icon).getVisibility());
        // the ad's clicks go to the listener that loaded it
        dialog.findViewById(R.id.ad_title_fb).performClick();
        assertTrue(loader.clicked.isEmpty());
        dialog.findViewById(R.id.ad_action_fb).performClick();
        assertEquals(List.of(ad), loader.clicked);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        dialog.findViewById(R.id.dialog_ad_close).performClick();
        assertEquals(List.of(ad), r.dismissed);
    }

    @Test
    public void cosWidgetsShowTheOfferAndAClickReportsAndOpensIt() throws Exception {
        StubState state = StubServer.start().state;
        FineLargeCard card = new FineLargeCard(activity);
        card.setCosId("9002");
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Lucky Wheel", text(card, R.id.fine_icon_text));
        Ads.await(() -> requested(state, "GET /Ads/cos/images/5002.png"));

        int reports = state.count("cos-action");
        card.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.app-portal.example/offers/lucky-wheel", opened.getDataString());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
        Ads.await(() -> state.count("cos-action") == reports + 1);
        JsonObject event;
        synchronized (state) {
            List<Object> list = state.reports.get("cos-action");
            event = (JsonObject) list.get(list.size() - 1);
        }
        assertEquals(9002, event.get("boothId").getAsInt());
        assertEquals(5002, event.get("adId").getAsInt());
        assertTrue(activity.getSharedPreferences("cos_configs", Context.MODE_PRIVATE).getString("9002", "").contains("\"clickCount\":1"));
        // shown once: a second later the clicked offer goes away
        Ads.await(() -> card.getVisibility() == View.GONE);

        // a Play Store offer opens the store page (here, with no store app, its web address)
        FineIcon icon = new FineIcon(activity);
        icon.setCosId("9001");
        icon.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=top.example.horoscope",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // a booth stored without its list of offers shows nothing
        FineAdManager.getInstance(activity).updateCosInfo(new Gson().fromJson("{\"boothId\":\"9100\",\"adType\":1001}", FineCOSInfoEx.class));
        icon = new FineIcon(activity);
        icon.setCosId("9100");
        assertEquals(View.GONE, icon.getVisibility());
    }

    private static boolean requested(StubState state, String request) {
        synchronized (state) {
            return state.requests.contains(request);
        }
    }
}
