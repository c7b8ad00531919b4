package top.privozo.base.session;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.SignInActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import top.privozo.base.social.entities.SocialError;
import top.privozo.base.user.UserInfo;

/** Steps the session tests share: the sign-in screen's part, waiting, and a listener that records. */
public class SessionSteps {

    /** Plays the sign-in screen that the host started: signs in the e-mail, or cancels when it is null. */
    public static void finishSignIn(Activity host, String email) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), started.intent.getComponent().getClassName());
        SignInActivity screen;
        if (email == null) {
            screen = Robolectric.buildActivity(SignInActivity.class, started.intent).setup().get();
            screen.onBackPressed();
        } else {
            System.setProperty("stub.signin.email", email);
            try {
                screen = Robolectric.buildActivity(SignInActivity.class, started.intent).setup().get();
            } finally {
                System.clearProperty("stub.signin.email");
            }
        }
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Waits (bounded) for the condition, running the main looper meanwhile. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static class Recorder implements AppEventListener {
        public final List<UserInfo> updated = new ArrayList<>();
        public final List<UserInfo> succeeded = new ArrayList<>();
        public final List<SocialError> errors = new ArrayList<>();

        @Override
        public void onUpdateUserInfo(UserInfo userInfo) {
            updated.add(userInfo);
        }

        @Override
        public void onSocialError(SocialError error) {
            errors.add(error);
        }

        @Override
        public void onSocialSuccess(UserInfo userInfo) {
            succeeded.add(userInfo);
        }
    }
}
