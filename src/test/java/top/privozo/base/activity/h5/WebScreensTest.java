package top.privozo.base.activity.h5;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.DialogFragment;

import com.alsatec.fineadsdk.Ads;
import com.alsatec.fineadsdk.ui.ImageAdDialogFragment;
import com.google.gson.JsonObject;
import com.tencent.sonic.sdk.SonicEngine;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubs.server.StubServer;
import stubs.server.StubState;
import top.privozo.R;
import top.privozo.app.ui.facefortune.FaceFortuneActivity;
import top.privozo.base.activity.center.CheckInActivity;
import top.privozo.base.activity.center.LotteryActivity;
import top.privozo.base.session.SessionSteps;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private static final String PAGE = "http://api.privozo.example/events";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubState state;

    @Before
    public void adConfigs() throws Exception {
        Ads.freshConfigs(app);
        state = StubServer.start().state;
    }

    private static SelfieFortuneWebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(SelfieFortuneWebViewActivity.class, intent).setup().get();
    }

    private Intent page() {
        return new Intent(app, SelfieFortuneWebViewActivity.class).putExtra("content_url", PAGE);
    }

    private static ShadowWebView web(SelfieFortuneWebViewActivity activity) {
        return shadowOf(activity.mFragment.mWebView);
    }

    /** The page navigates to url: its WebView hands the link to the WebViewClient. */
    private static boolean navigate(SelfieFortuneWebViewActivity activity, String url) {
        WebView view = activity.mFragment.mWebView;
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    private static WebChromeClientFragment bridge(SelfieFortuneWebViewActivity activity) {
        return (WebChromeClientFragment) web(activity).getJavascriptInterface(WebViewFragment.JS_INTERFACE_NAME);
    }

    private JsonObject lastReport(String kind) {
        synchronized (state) {
            List<Object> list = state.reports.get(kind);
            return (JsonObject) list.get(list.size() - 1);
        }
    }

    /** The page's applogin:// link; the sign-in screen's part is played; the page gets the login with the token. */
    private static void signIn(SelfieFortuneWebViewActivity activity, String email) throws Exception {
        assertTrue(navigate(activity, "applogin://"));
        SessionSteps.finishSignIn(activity, email);
        SessionSteps.waitFor(() -> web(activity).getLastLoadedUrl().startsWith(PAGE + "?token="));
    }

    @Test
    public void aPageOpensWithItsTitleAndBackLeavesThePageFirstThenGoesHome() throws Exception {
        SelfieFortuneWebViewActivity from = open(page());
        SelfieFortuneWebViewActivity.startWebActivityShowAds(from, PAGE, "Events", "1006");
        Intent started = shadowOf(from).getNextStartedActivity().putExtra("enter_mode", 1);
        SelfieFortuneWebViewActivity activity = open(started);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_group).getVisibility());
        assertNull("no app bar over the page's own toolbar", activity.getSupportActionBar());
        assertEquals("Events", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(PAGE, web(activity).getLastLoadedUrl());
        // show_ad_id 1006 is a banner: it shows under the page
        Ads.await(() -> activity.mFragment.mAdContainer.getChildCount() == 1);

        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web(activity).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceFortuneActivity.class.getName(), app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
    }

    @Test
    public void actionTypeOneSendsThePageToTheBrowserAndOtherTypesShowTheEventMenu() {
        SelfieFortuneWebViewActivity activity = open(page().putExtra("action_type", 1));
        assertTrue(activity.isFinishing());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PAGE, browser.getDataString());

        activity = open(page().putExtra("action_type", 3));
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(1, menu.size());
        activity = open(page().putExtra("action_type", 2));
        menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(0, menu.size());
    }

    @Test
    public void theFragmentHoldsThePageItsLinksItsBridgeAndItsLifecycle() {
        ActivityController<SelfieFortuneWebViewActivity> controller =
                Robolectric.buildActivity(SelfieFortuneWebViewActivity.class, page()).setup();
        SelfieFortuneWebViewActivity activity = controller.get();
        WebViewFragment fragment = activity.mFragment;
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_group).getVisibility());
        assertEquals(PAGE, web(activity).getLastLoadedUrl());
        assertTrue(fragment.mWebView.getSettings().getJavaScriptEnabled());
        assertSame(fragment, web(activity).getJavascriptInterface(WebViewFragment.JS_INTERFACE_NAME));
        // app links go to the router, others load in the page
        assertTrue(navigate(activity, "refresh://"));
        assertEquals(1, web(activity).getReloadInvocations());
        assertFalse(navigate(activity, PAGE + "/next"));
        fragment.openLoginUrl("id-token");
        assertEquals(PAGE + "?token=id-token", web(activity).getLastLoadedUrl());
        // the handler's messages reach doHandleMessage: 2005 takes the banner away
        fragment.mAdContainer.addView(new View(activity));
        fragment.mHandler.sendEmptyMessage(2005);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, fragment.mAdContainer.getChildCount());

        ShadowWebView view = web(activity);
        controller.pause();
        assertTrue(view.wasOnPauseCalled());
        controller.resume();
        assertTrue(view.wasOnResumeCalled());
        // after lunchbackrefresh:// the next return reloads the page, later ones don't
        assertTrue(navigate(activity, "lunchbackrefresh://intent:#Intent;component=com.offer.app/.Main;end"));
        for (int i = 0; i < 2; i++) {
            controller.pause().resume();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertEquals(2, view.getReloadInvocations());
        controller.pause().stop().destroy();
        assertTrue(view.wasDestroyCalled());
    }

    @Test
    public void thePageDrivesTheAppThroughItsLinks() throws Exception {
        SelfieFortuneWebViewActivity activity = open(page());
        signIn(activity, "links-" + UUID.randomUUID() + "@example.org");

        // lunchintent:// opens the check-in screen
        assertTrue(navigate(activity, "lunchintent://intent:#Intent;component=top.privozo/" + CheckInActivity.class.getName() + ";end"));
        assertEquals(CheckInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // launchoffer:// starts the offer, reports it active, then has the page refresh the coins
        int active = state.count("active-daily");
        String offer = Uri.encode("intent:#Intent;component=top.privozo/" + LotteryActivity.class.getName() + ";end");
        assertTrue(navigate(activity, "launchoffer://?pkgName=com.offer.app&activeId=a-7&intent=" + offer));
        assertEquals(LotteryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        SessionSteps.waitFor(() -> state.count("active-daily") == active + 1);
        assertEquals("com.offer.app", lastReport("active-daily").get("packageName").getAsString());
        assertEquals("a-7", lastReport("active-daily").get("activeId").getAsString());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("javascript:refreshUserCoins()", web(activity).getLastLoadedUrl());

        // tips:// shows the centred native ad; its impression is reported
        int shown = state.count("ads-display");
        assertTrue(navigate(activity, "tips://?id=1001&type=center"));
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ads") instanceof ImageAdDialogFragment);
        Ads.await(() -> state.count("ads-display") == shown + 1);

        // refreshupperlayer:// asks the screen below for a coin refresh; webexit:// closes the page
        assertTrue(navigate(activity, "refreshupperlayer://"));
        assertEquals(-100, shadowOf(activity).getResultCode());
        assertTrue(navigate(activity, "webexit://"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theJavascriptInterfaceAnswersThePage() throws Exception {
        SelfieFortuneWebViewActivity activity = open(page());
        WebChromeClientFragment js = bridge(activity);
        JSONArray installed = new JSONArray(js.checkInstall(new String[]{"top.privozo", "com.example.absent"}));
        assertEquals("top.privozo", installed.getJSONObject(0).getString("app"));
        assertTrue(installed.getJSONObject(0).getBoolean("status"));
        assertEquals(103, installed.getJSONObject(0).getInt("versionCode"));
        assertFalse(installed.getJSONObject(1).getBoolean("status"));
        js.setUserCoinUpdate();
        assertEquals(-100, shadowOf(activity).getResultCode());
        js.openUrlByBroswer("https://example.org/offer");
        assertEquals("https://example.org/offer", shadowOf(activity).getNextStartedActivity().getDataString());

        // after canBack(false) back asks the page, which decides
        js.canBack(false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("javascript: onBackPressed()", web(activity).getLastEvaluatedJavascript());
        web(activity).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertTrue(activity.isFinishing());
    }

    /** The dialogs shown so far that hold the view id. */
    private static List<Dialog> dialogs(int id) {
        List<Dialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(id) != null) {
                found.add(dialog);
            }
        }
        return found;
    }

    private static void clickAd(DialogFragment ad) throws InterruptedException {
        Ads.await(() -> ad.getDialog().findViewById(com.alsatec.fineadsdk.R.id.ad_action_fb) != null);
        ad.getDialog().findViewById(com.alsatec.fineadsdk.R.id.ad_action_fb).performClick();
    }

    @Test
    public void aLuckyTaskShowsTheOfferThatReloadsThePageWhenClickedThenAClickTaskThenGivesUpAfterTwoRetries() throws Exception {
        SelfieFortuneWebViewActivity activity = open(page());
        signIn(activity, "lucky-" + UUID.randomUUID() + "@example.org");
        WebChromeClientFragment js = bridge(activity);

        // the day's first task: an offer among the ads of the first booth that loads, shown and reported
        int shown = state.count("ads-display");
        js.applyLuckyTaskByAdIds("4242,1001", 5);
        Ads.await(() -> activity.getSupportFragmentManager().findFragmentByTag("ads") != null);
        assertFalse(dialogs(R.id.dialog_loading).get(0).isShowing());
        Ads.await(() -> state.count("ads-display") == shown + 1);
        String sent = lastReport("lucky-assign").getAsJsonArray("ads").toString();
        JsonObject offer = lastReport("ads-display");
        assertTrue(sent.contains(offer.get("id").getAsString()));
        // its click is reported and, once the dialog closes, the page reloads
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ads");
        int reloads = web(activity).getReloadInvocations();
        clickAd(dialog);
        Ads.await(() -> state.count("ads-display") == shown + 2);
        assertTrue(lastReport("ads-display").get("click").getAsBoolean());
        assertEquals(offer.get("eventId"), lastReport("ads-display").get("eventId"));
        dialog.dismiss();
        assertEquals(reloads + 1, web(activity).getReloadInvocations());

        // the second: a click task, done by clicking an ad of the page
        js.applyLuckyTaskByAdIds("1001", 5);
        Ads.await(() -> dialogs(R.id.dialog_loading).size() == 2 && !dialogs(R.id.dialog_loading).get(1).isShowing());
        int clicks = state.count("lucky-click");
        assertTrue(navigate(activity, "tips://?id=1001&type=center"));
        shadowOf(getMainLooper()).idle();
        clickAd((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ads"));
        Ads.await(() -> state.count("lucky-click") == clicks + 1);

        // none left: try again twice, then the error
        js.applyLuckyTaskByAdIds("1001", 5);
        for (int i = 1; i <= 2; i++) {
            int retries = i;
            Ads.await(() -> dialogs(R.id.dialog_title).size() == retries);
            dialogs(R.id.dialog_title).get(i - 1).findViewById(R.id.dialog_action).performClick();
        }
        Ads.await(() -> dialogs(R.id.dialog_content).size() == 1);
        TextView error = dialogs(R.id.dialog_content).get(0).findViewById(R.id.dialog_content);
        assertEquals(activity.getString(R.string.lucky_task_fail), error.getText().toString());
    }

    @Test
    public void aLuckyTaskTheServerFailsOffersToTryAgain() throws Exception {
        // no one signed in: the server refuses the task
        SelfieFortuneWebViewActivity activity = open(page());
        bridge(activity).applyLuckyTaskByAdIds("1001", 5);
        Ads.await(() -> dialogs(R.id.dialog_title).size() == 1);
        assertFalse(dialogs(R.id.dialog_loading).get(0).isShowing());
    }

    @Test
    public void theAppCreatesTheOneWebCacheEngineWithItsRuntime() {
        assertTrue(SonicEngine.isGetInstanceAllowed());
    }
}
