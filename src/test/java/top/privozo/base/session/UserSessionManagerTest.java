package top.privozo.base.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.privozo.base.session.SessionSteps.finishSignIn;
import static top.privozo.base.session.SessionSteps.waitFor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import stubs.server.StubServer;
import top.privozo.base.R;
import top.privozo.base.activity.main.BaseMainActivity;
import top.privozo.base.activity.main.MainCardLayout;
import top.privozo.base.data.network.bean.UserAccount;
import top.privozo.base.data.network.bean.UserToken;
import top.privozo.base.user.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class UserSessionManagerTest {

    private ActivityController<BaseMainActivity> controller;
    private BaseMainActivity activity;
    private final SessionSteps.Recorder recorder = new SessionSteps.Recorder();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the folders of the first test that used it; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        controller = Robolectric.buildActivity(BaseMainActivity.class).setup();
        activity = controller.get();
        UserSessionManager.getInstance().registerCallback(recorder);
    }

    @After
    public void tearDown() {
        UserSessionManager.getInstance().unregisterCallback(recorder);
        controller.destroy();
    }

    private UserSessionManager signIn(String email) throws InterruptedException {
        UserSessionManager.getInstance().startLogin(activity, 2);
        finishSignIn(activity, email);
        waitFor(() -> !recorder.updated.isEmpty());
        return UserSessionManager.getInstance();
    }

    @Test
    public void signInFromTheCardTellsEveryListener() throws Exception {
        MainCardLayout card = new MainCardLayout(activity);
        activity.setContentView(card);
        card.findViewById(R.id.btn_login_action).performClick();
        finishSignIn(activity, "ann@example.com");
        waitFor(() -> !recorder.updated.isEmpty());

        UserSessionManager session = UserSessionManager.getInstance();
        assertEquals(1, recorder.succeeded.size());
        assertEquals("ann@example.com", recorder.succeeded.get(0).getEmail());
        assertTrue(session.hasCompleteUserInfo());
        assertNotNull(session.getUserInfo().getAccessToken());
        assertNotNull(session.getUserInfo().getServerAuthCode());
        assertNotNull(GoogleSignIn.getLastSignedInAccount(activity).getIdToken());
        assertEquals(View.GONE, card.findViewById(R.id.btn_login_action).getVisibility());
        assertEquals("0", ((TextView) card.findViewById(R.id.total_coins)).getText().toString());
        card.unregisterListener();
    }

    @Test
    public void signOutDropsTheTokenAndTheUser() throws Exception {
        UserSessionManager session = signIn("bob@example.com");
        session.startLogout(activity, 2);
        assertEquals(1, recorder.errors.size());
        assertNull(session.getUserInfo());
        assertFalse(session.hasServerToken(activity));
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }

    @Test
    public void theSavedSessionIsRestoredAndARemovedListenerHearsNothing() throws Exception {
        UserInfo before = signIn("cat@example.com").getUserInfo();
        // a new process: the session comes back from the preferences
        Field instance = UserSessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserSessionManager session = UserSessionManager.getInstance();
        session.init(activity);
        assertTrue(session.isRegistered());
        assertTrue(session.hasCompleteUserInfo());
        assertEquals(before.getAccessToken(), session.getUserInfo().getAccessToken());
        assertEquals(before.getUserId(), session.getUserId());
        assertEquals("cat@example.com", session.getEmail());

        SessionSteps.Recorder removed = new SessionSteps.Recorder();
        SessionSteps.Recorder kept = new SessionSteps.Recorder();
        session.registerCallback(removed);
        session.registerCallback(kept);
        session.unregisterCallback(removed);
        UserAccount account = new UserAccount();
        account.setId(before.getUserId());
        account.setCoins(7);
        session.onAccountUpdated(activity, account);
        assertTrue(removed.updated.isEmpty());
        assertEquals(7, kept.updated.get(0).getTotalCoins());
        session.unregisterCallback(kept);
    }

    private ComponentName installWhatsApp() throws Exception {
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        return whatsApp;
    }

    @Test
    public void anInviteGoesToWhatsAppForTheResultThatMarksItsSuccess() throws Exception {
        installWhatsApp();
        BaseMainActivity.onInviteFriends(activity);
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11001, share.requestCode);
        assertEquals("com.whatsapp", share.intent.getPackage());
        String text = share.intent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("https://www.sample-host.example/gp/sf/HomeInvite"));
        assertTrue(text, text.contains(activity.getString(R.string.invite_share_text_normal)));
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isShareToWhatsAppSuccess());
    }

    @Test
    public void aRegisteredUsersInviteSharesTheImageAsAFileOfItsOwn() throws Exception {
        installWhatsApp();
        UserSessionManager session = signIn("dee@example.com");
        BaseMainActivity.onInviteFriends(activity);
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        File file = new File(activity.getCacheDir(), "share_invite_" + session.getUserId() + ".jpg");
        assertTrue(file.length() > 0);
    }

    @Test
    public void aShareToAnAppThatIsNotInstalledSaysSo() {
        BaseMainActivity.onInviteFriends(activity);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.share_app_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledSignInIsAnErrorAndOtherResultsAreLeftAlone() throws Exception {
        UserSessionManager session = UserSessionManager.getInstance();
        session.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertTrue(recorder.errors.isEmpty());
        session.startLogin(activity, 2);
        finishSignIn(activity, null);
        assertEquals(1, recorder.errors.size());
        assertFalse(session.isRegistered());
    }

    @Test
    public void anExpiredTokenIsRefreshedByInit() throws Exception {
        UserSessionManager session = signIn("eli@example.com");
        UserInfo user = session.getUserInfo();
        String expired = user.getAccessToken();
        user.setToken(new Gson().fromJson("{\"access_token\":\"" + expired + "\",\"refresh_token\":\""
                + user.getRefreshToken() + "\",\"expires_in\":0}", UserToken.class));
        session.init(activity);
        waitFor(() -> !expired.equals(session.getUserInfo().getAccessToken()));
        assertNotEquals(expired, session.getUserInfo().getAccessToken());
        assertFalse(session.getUserInfo().isTokenExpired());
    }
}
