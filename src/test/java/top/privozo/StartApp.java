package top.privozo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.BeforeClass;
import top.privozo.base.App;
import top.privozo.base.ads.AdConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;
import stubs.shadows.ShadowFaceDetector;
import top.privozo.app.Fortune;
import top.privozo.app.ui.facefortune.FaceFortuneActivity;

/**
 * The start command (not run by the test command): starts the stand-in server, launches the app's
 * launcher activity under Robolectric as the host would, prints the texts the screen shows and
 * writes a screenshot to target/start-screen.png (or -Dstart.screenshot=PATH).
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowFaceDetector.class)
public class StartApp {

    /** Before the app starts: its start-up downloads the ad configs. */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        // the ad configs that the app's start-up downloads (a device keeps them from its last run)
        Fortune.await(() -> App.getInstance().getADHelper().hasAd(AdConfig.getFineAdId()), 5000);
        FaceFortuneActivity activity = Fortune.launch();
        // the start-up work that runs two seconds after the home screen opens
        Fortune.await(() -> false, 2500);
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " shows:");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("start.screenshot", "target/start-screen.png"));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
