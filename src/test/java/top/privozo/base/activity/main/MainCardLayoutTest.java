package top.privozo.base.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static top.privozo.base.session.SessionSteps.finishSignIn;
import static top.privozo.base.session.SessionSteps.waitFor;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import top.privozo.base.R;
import top.privozo.base.activity.h5.SelfieFortuneWebViewActivity;
import top.privozo.base.phone.SpStore;
import top.privozo.base.session.SessionSteps;
import top.privozo.base.session.UserSessionManager;

@RunWith(RobolectricTestRunner.class)
public class MainCardLayoutTest {

    private ActivityController<BaseMainActivity> controller;
    private BaseMainActivity activity;
    private MainCardLayout card;
    private final SessionSteps.Recorder recorder = new SessionSteps.Recorder();

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(BaseMainActivity.class).setup();
        activity = controller.get();
        card = new MainCardLayout(activity);
        card.setId(View.generateViewId());
        activity.setContentView(card);
        activity.setMainLayoutId(card.getId(), View.NO_ID, View.NO_ID, View.NO_ID, View.NO_ID);
        UserSessionManager.getInstance().registerCallback(recorder);
    }

    @After
    public void tearDown() {
        UserSessionManager.getInstance().unregisterCallback(recorder);
        controller.destroy();
    }

    private static int requests(String request) {
        synchronized (server.state) {
            return (int) server.state.requests.stream().filter(r -> r.startsWith(request)).count();
        }
    }

    private String text(int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void earnOpensTheEventsPageForRequest1004AndClaimsTheGiftOnce() throws Exception {
        card.findViewById(R.id.btn_login_action).performClick();
        finishSignIn(activity, "fay@example.com");
        waitFor(() -> !recorder.updated.isEmpty());
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(activity.getString(R.string.get_coins), text(R.id.btn_earn_action));

        card.findViewById(R.id.btn_earn_action).performClick();
        Dialog welcome = ShadowDialog.getLatestDialog();
        welcome.findViewById(R.id.dialog_action).performClick();
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1004, page.requestCode);
        assertEquals(SelfieFortuneWebViewActivity.class.getName(), page.intent.getComponent().getClassName());
        waitFor(() -> !"0".equals(text(R.id.total_coins)));
        assertEquals(activity.getString(R.string.earning_center), text(R.id.btn_earn_action));

        // coins earned on the page show when it returns with -100
        int reads = requests("GET /v1/active-user");
        shadowOf(activity).receiveResult(page.intent, -100, null);
        waitFor(() -> requests("GET /v1/active-user") > reads);

        card.findViewById(R.id.btn_earn_action).performClick();
        assertEquals(1004, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(1, requests("POST /v1/active-user/gift"));
    }

    @Test
    public void theEarnLoginDialogSignsInAndTheUsersLocaleBecomesTheAppsLanguage() throws Exception {
        activity.showEarnLoginDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_action).performClick();
        finishSignIn(activity, "gus@example.com");
        waitFor(() -> !recorder.updated.isEmpty());
        // the server keeps the locale the sign-in sent (en_US here), which is language type 1
        assertEquals(1L, SpStore.getLong(activity, "app_prefs", "language_type", 0L));

        activity.getNewUserGift();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.get_coins_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCardHidesWhenNoMotivateUserIsSignedIn() {
        assertNull(UserSessionManager.getInstance().getUserInfo());
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_login_action).getVisibility());
    }
}
