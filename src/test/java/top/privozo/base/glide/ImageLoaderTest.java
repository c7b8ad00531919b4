package top.privozo.base.glide;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StubServer;
import top.privozo.base.R;
import top.privozo.base.utils.IntentUtils;
import top.privozo.base.widget.RoundProgressBar;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private static final String SERVER = "http://api.privozo.example";
    private static final String FILES = SERVER + "/files/";

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    @After
    public void resetGlide() {
        Glide.tearDown();
    }

    /** Idles the main looper until the condition holds (bounded). */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    /** The result of a Glide load, waited for on the main thread. */
    private static <T> T done(Future<T> future) throws Exception {
        await(future::isDone);
        return future.get();
    }

    @Test
    public void loadLocalGifPlaysTheGifInTheView() throws Exception {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        ImageLoader.loadLocalGif(context, view, R.drawable.sf__lucky_load);
        await(() -> view.getDrawable() instanceof GifDrawable);
    }

    @Test
    public void preloadSourceBitmapCachesTheImageAndTellsTheCallback() throws Exception {
        String url = FILES + "face.png";
        AtomicReference<Object> ready = new AtomicReference<>();
        ImageLoader.preloadSourceBitmap(context, url, new ImageLoader.PreloadCallback() {
            public void onLoadFailed(String u) { ready.set("failed " + u); }
            public void onResourceReady(String u, Object resource) { ready.set(resource); }
        }, Priority.HIGH);
        await(() -> ready.get() != null);
        assertTrue(String.valueOf(ready.get()), ready.get() instanceof android.graphics.Bitmap);
        // now in Glide's cache: a load that may only read the cache finds it
        assertNotNull(done(GlideHelper.getCustomRequestManager(context).asBitmap().load(url)
                .onlyRetrieveFromCache(true).submit()));
    }

    @Test
    public void saveMediaWithProgressDownloadsShowsProgressAndSaves() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<File> saved = new AtomicReference<>();
        ImageLoader.saveMediaWithProgress(activity, FILES + "photo.jpg?size=300000", "photo", saved::set, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        await(() -> saved.get() != null);
        assertEquals(new File(IntentUtils.getSaveDirectory(activity), "photo.jpg"), saved.get());
        byte[] bytes = Files.readAllBytes(saved.get().toPath());
        assertEquals(300000, bytes.length);
        assertEquals((byte) 'p', bytes[0]);
        assertEquals(100, ((RoundProgressBar) dialog.findViewById(R.id.round_progress)).getProgress());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customRequestManagerIsGlideRequestsWithTheAppModule() throws Exception {
        assertTrue(GlideHelper.getCustomRequestManager(context) instanceof GlideRequests);
        assertTrue(Glide.get(context).getRegistry().getModelLoaders(new GlideUrl(FILES + "a"))
                .get(0) instanceof OkHttpUrlLoader);
        // MyAppGlideModule's disk cache holds what Glide downloads
        File file = done(GlideHelper.getCustomRequestManager(context).downloadOnly().load(FILES + "cached.bin")
                .submit());
        assertEquals(MyAppGlideModule.getImageCacheDir(context), file.getParentFile());
    }

    @Test
    public void backCancelsTheSaveAndFailuresReachTheCallers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object> result = new AtomicReference<>();
        ImageLoader.saveMediaWithProgress(activity, FILES + "big.mp4?size=2000000", "big", result::set, result::set);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertNull(result.get());

        ImageLoader.saveMediaWithProgress(activity, SERVER + "/none/x.jpg", "x", result::set, result::set);
        await(() -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof Throwable);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        AtomicReference<String> failed = new AtomicReference<>();
        ImageLoader.preloadSourceBitmap(context, SERVER + "/none/y.png", new ImageLoader.PreloadCallback() {
            public void onLoadFailed(String u) { failed.set(u); }
            public void onResourceReady(String u, Object resource) { }
        }, Priority.NORMAL);
        await(() -> failed.get() != null);
        assertEquals(SERVER + "/none/y.png", failed.get());
    }
}
