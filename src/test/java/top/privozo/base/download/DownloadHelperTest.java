package top.privozo.base.download;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import stubs.server.StubServer;
import top.privozo.base.activity.h5.SelfieFortuneWebViewActivity;
import top.privozo.base.activity.h5.WebChromeClientFragment;
import top.privozo.base.utils.IntentUtils;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    private static final String FILES = "http://api.privozo.example/files/";
    private final Application app = RuntimeEnvironment.getApplication();
    private SelfieFortuneWebViewActivity activity;
    private WebChromeClientFragment page;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The helper is a process singleton: the next getInstance makes the one of this test's application. */
    private static void newHelper() throws Exception {
        Field instance = DownloadHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Opens the offers page (FileProvider keeps the roots of an earlier test's folders: dropped). */
    @Before
    public void openPage() throws Exception {
        newHelper();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Intent intent = new Intent(app, SelfieFortuneWebViewActivity.class).putExtra("content_url", "http://api.privozo.example/offers");
        activity = Robolectric.buildActivity(SelfieFortuneWebViewActivity.class, intent).setup().get();
        page = (WebChromeClientFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void anOfferDownloadedInTheBackgroundIsInstalledThroughTheFileProvider() throws Exception {
        // the system's part: FileDownloader's service, bound in this process
        FileDownloadService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
        // one JVM plays both of FileDownloader's processes: the service took the process's message flow, the app's side takes it back
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        String url = FILES + "offer.apk?size=30000";
        assertFalse(page.preDownload(url, "offer.apk", false));
        for (int i = 0; i < 400 && !page.isDownload(url, "offer.apk"); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        File apk = new File(IntentUtils.getDownloadDir(app), "offer.apk");
        assertEquals(30000, apk.length());
        // kept in the preferences: the helper of the next start has it
        newHelper();
        assertTrue(page.isDownload(url, "offer.apk"));

        assertTrue(page.installOffer(url, "offer.apk", false));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://top.privozo.fileProvider/apk/offer.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        page.removeDownload(url, "offer.apk");
        assertFalse(apk.exists());
        assertFalse(page.isDownload(url, "offer.apk"));
    }

    @Test
    public void aSystemDownloadStartsTheInstallWhenItCompletesEvenIfThePageAskedFirst() throws Exception {
        assertFalse(page.installOffer(FILES + "first.apk", "first.apk", false));
        assertFalse(page.installOffer(FILES + "second.apk", "second.apk", false));
        ShadowDownloadManager system = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(2, system.getRequestCount());
        // the app is killed and starts again: the helper of the new start has both downloads and hears their end
        shadowOf(app).clearRegisteredReceivers();
        newHelper();
        DownloadHelper.getInstance(app);
        // the system's part: the second download (id 1) is done
        try (FileOutputStream out = new FileOutputStream(new File(IntentUtils.getDownloadDir(app), "second.apk"))) {
            out.write(new byte[1000]);
        }
        shadowOf(system.getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // the page asks before the system's broadcast comes
        page.isDownload(FILES + "second.apk", "second.apk");
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        shadowOf(getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("content://top.privozo.fileProvider/apk/second.apk", install.getData().toString());
    }
}
