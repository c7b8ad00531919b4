package top.privozo.base.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.privozo.base.session.SessionSteps.finishSignIn;
import static top.privozo.base.session.SessionSteps.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;
import top.privozo.base.App;
import top.privozo.base.R;
import top.privozo.base.session.UserSessionManager;
import top.privozo.base.utils.IntentUtils;

@RunWith(RobolectricTestRunner.class)
public class CenterActivitiesTest {

    private static StubServer server;
    private static int users;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    /** The intent as the web page's lunchintent:// link gives it. */
    private static Intent pageIntent(Class<? extends Activity> screen, String extras) {
        return IntentUtils.parseIntent("intent:#Intent;component=top.privozo/" + screen.getName() + ";" + extras + "end");
    }

    private static <T extends Activity> T open(Class<T> screen, String extras) {
        return Robolectric.buildActivity(screen, pageIntent(screen, "i.show_type=1;i.count=2;" + extras)).setup().get();
    }

    /** Signs a new user in from the screen, as the page's login does. */
    private static void signIn(Activity activity) throws InterruptedException {
        String email = "center" + (++users) + "@example.com";
        UserSessionManager.getInstance().signIn(activity, 2);
        finishSignIn(activity, email);
        waitFor(() -> email.equals(UserSessionManager.getInstance().getEmail()));
    }

    /** Taps the action button and waits for the result dialog. */
    private static String tapAction(Activity activity) throws InterruptedException {
        ShadowDialog.reset();
        activity.findViewById(R.id.check_in_action).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
    }

    private static int requests(String request) {
        synchronized (server.state) {
            return (int) server.state.requests.stream().filter(r -> r.startsWith(request)).count();
        }
    }

    /** The ads-display reports of these ads: eventId -> click. */
    private static List<Boolean> reported(List<FineAdEntity> ads) {
        List<Boolean> clicks = new ArrayList<>();
        synchronized (server.state) {
            for (Object o : server.state.reports.getOrDefault("ads-display", new ArrayList<>())) {
                JsonObject info = (JsonObject) o;
                for (FineAdEntity ad : ads) {
                    if (ad.adName.equals(info.get("eventId").getAsString())) clicks.add(info.get("click").getAsBoolean());
                }
            }
        }
        return clicks;
    }

    @Test
    public void adWallShowsCountAdsAndReportsEachOnceWithItsClick() throws Exception {
        waitFor(() -> App.getInstance().getADHelper().hasAd("1005"));
        // no ad_ids: the default ids; show type 0: the first id's (native)
        ActivityController<CheckInActivity> controller = Robolectric.buildActivity(CheckInActivity.class,
                pageIntent(CheckInActivity.class, "i.count=2;")).setup();
        CheckInActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.check_in_recycler_view);
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof EmptyDecoration);
        View action = activity.findViewById(R.id.check_in_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertTrue(action.getAnimation() instanceof AlphaAnimation);
        assertEquals(3000, action.getAnimation().getDuration());

        waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("Star Reader", ((TextView) first.findViewById(R.id.ad_title_fb)).getText().toString());
        first.findViewById(R.id.ad_action_fb).performClick();

        controller.pause().stop().destroy();
        waitFor(() -> reported(activity.adInfos).size() == 2);
        List<Boolean> clicks = reported(activity.adInfos);
        assertEquals(1, clicks.stream().filter(c -> c).count());
    }

    @Test
    public void checkInShowsTheCoinsTheServerGaveAndAsksForARefresh() throws Exception {
        CheckInActivity activity = open(CheckInActivity.class, "i.check_in=0;");
        assertEquals(activity.getString(R.string.check_in_reward), ((TextView) activity.findViewById(R.id.check_in_action)).getText().toString());
        signIn(activity);
        assertEquals(activity.getString(R.string.check_in_success_coin, 50), tapAction(activity));
        assertEquals(-100, shadowOf(activity).getResultCode());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_action).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lotteryGivesTheReward() throws Exception {
        LotteryActivity activity = open(LotteryActivity.class, "i.coin=30;");
        TextView action = activity.findViewById(R.id.check_in_action);
        assertEquals(activity.getString(R.string.lottery_reward, 30), action.getText().toString());
        signIn(activity);
        assertEquals(activity.getString(R.string.lottery_success), tapAction(activity));
        assertEquals(activity.getString(R.string.lottery_already), action.getText().toString());
        assertEquals(-100, shadowOf(activity).getResultCode());
    }

    @Test
    public void checkInDoneTodayShowsAlready() throws Exception {
        CheckInActivity first = open(CheckInActivity.class, "i.check_in=0;");
        signIn(first);
        tapAction(first);
        // the server says "already" to the same user's second check-in of the day
        CheckInActivity again = open(CheckInActivity.class, "i.check_in=0;");
        assertEquals(again.getString(R.string.check_in_already), tapAction(again));
        // the page says so with check_in > 0: no call to the server
        int calls = requests("POST /v1/active-user/checkin");
        CheckInActivity done = open(CheckInActivity.class, "i.check_in=1;");
        assertEquals(done.getString(R.string.check_in_already), ((TextView) done.findViewById(R.id.check_in_action)).getText().toString());
        assertEquals(done.getString(R.string.check_in_already), tapAction(done));
        assertEquals(calls, requests("POST /v1/active-user/checkin"));
    }

    @Test
    public void failedCallShowsTheFailTextAndLetsTheUserRetry() throws Exception {
        // nobody signed in: the server refuses
        LotteryActivity activity = open(LotteryActivity.class, "");
        assertEquals(activity.getString(R.string.lottery_fail), tapAction(activity));
        assertFalse(activity.hasDone);
        assertEquals(0, shadowOf(activity).getResultCode());
        CheckInActivity checkIn = open(CheckInActivity.class, "");
        assertEquals(checkIn.getString(R.string.check_in_fail), tapAction(checkIn));
    }

    @Test
    public void adIdOfAnotherShowTypeClosesTheScreen() throws Exception {
        waitFor(() -> App.getInstance().getADHelper().hasAd("1006"));
        // no show_type: the banner booth's own type (5), which this screen doesn't show
        Activity activity = Robolectric.buildActivity(LotteryActivity.class,
                pageIntent(LotteryActivity.class, "S.ad_ids=1006;")).setup().get();
        assertTrue(activity.isFinishing());
    }
}
