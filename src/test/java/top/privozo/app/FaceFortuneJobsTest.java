package top.privozo.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.privozo.app.Fortune.await;
import static top.privozo.app.Fortune.launch;
import static top.privozo.app.Fortune.nav;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.alsatec.fineadsdk.entities.FineADInfoVo;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;
import stubs.shadows.ShadowFaceDetector;
import top.privozo.R;
import top.privozo.app.ui.facefortune.FaceFortuneActivity;
import top.privozo.app.ui.mediapicker.MediaPickerActivity;
import top.privozo.app.utils.AppConstants;
import top.privozo.app.utils.UriUtils;
import top.privozo.base.activity.main.HomeKeyReceiver;
import top.privozo.base.ads.AdConfig;
import top.privozo.base.ads.AdManager;
import top.privozo.base.language.LanguageManager;
import top.privozo.base.phone.InstallChecker;

/** The face fortune app's jobs, each from its entry point. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowFaceDetector.class)
public class FaceFortuneJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void storage() throws Exception {
        Fortune.storage();
    }

    @After
    public void settle() throws Exception {
        Fortune.settle();
    }

    @Test
    public void startOpensTheIndexPageWiredAndRunsTheDelayedStartUp() throws Exception {
        FaceFortuneActivity activity = launch();
        assertTrue(activity.getApplication() instanceof AppApplication);
        assertEquals(R.id.eh, nav(activity).getCurrentDestination().getId());
        assertTrue(activity.findViewById(R.id.em).isShown());
        // setMainLayoutId: the COS widgets of a guest and the index page's native-banner card
        assertEquals("9011", ReflectionHelpers.getField(activity.findViewById(R.id.g7), "cosId"));
        assertEquals(AdConfig.getFineAdId(), ReflectionHelpers.getField(activity.findViewById(R.id.g3), "fineAdId"));
        // delayInit, two seconds later: the home screen listens to the install checks
        assertFalse(listensToInstallChecks(activity));
        await(() -> listensToInstallChecks(activity), 5000);
        assertTrue(listensToInstallChecks(activity));
    }

    @Test
    public void cameraSelfieGoesToTheScanPage() throws Exception {
        FaceFortuneActivity activity = launch();
        shadowOf(activity.getApplication()).grantPermissions(AppConstants.CAMERA_PERMISSIONS);
        activity.findViewById(R.id.em).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("top.privozo.fileProvider", output.getAuthority());
        // the camera app's part: it writes the photo through the uri and answers
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Fortune.picture(out, true);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // read at once: the scan that the looper would run may already have moved on to the result
        assertEquals(R.id.face_fortune_scan_frag, nav(activity).getCurrentDestination().getId());
        Bundle args = nav(activity).getCurrentBackStackEntry().getArguments();
        File photo = new File(args.getString("photo_path"));
        assertEquals(AppConstants.MEDIA_DIR, photo.getParent());
        assertTrue(photo.length() > 0);
        assertTrue(args.getBoolean("extra_face_fortune_delete_selfie"));
    }

    @Test
    public void gallerySelfieIsPickedAndGoesToTheScanPage() throws Exception {
        File picked = Fortune.picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery/me.jpg"), true);
        File older = Fortune.picture(new File(picked.getParent(), "older.jpg"), false);
        Fortune.Media.files.clear();
        Fortune.Media.files.add(picked.getPath());
        Fortune.Media.files.add(older.getPath());
        Robolectric.setupContentProvider(Fortune.Media.class, MediaStore.AUTHORITY);
        FaceFortuneActivity activity = launch();
        shadowOf(activity.getApplication()).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
        activity.findViewById(R.id.ek).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(0, pick.getIntExtra("app_item_type", -1));

        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.media_picker_grid);
        await(() -> grid.getAdapter().getCount() == 2, 5000);
        // every listed cell, the first one too, shows its picture
        await(() -> grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(0)).getDrawable() != null
                && ((ImageView) grid.getChildAt(1)).getDrawable() != null, 5000);
        assertNotNull(((ImageView) grid.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) grid.getChildAt(1)).getDrawable());
        grid.performItemClick(null, 0, 0);
        ShadowActivity shadowPicker = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadowPicker.getResultCode());
        assertEquals(picked.getPath(), UriUtils.getPath(picker, shadowPicker.getResultIntent().getData()));

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowPicker.getResultIntent());
        // read at once: the scan that the looper would run may already have moved on to the result
        Bundle args = nav(activity).getCurrentBackStackEntry().getArguments();
        assertEquals(picked.getPath(), args.getString("photo_path"));
        assertFalse(args.getBoolean("extra_face_fortune_delete_selfie"));
    }

    @Test
    public void scanFindsTheFaceAndOpensTheResult() throws Exception {
        FaceFortuneActivity activity = launch();
        shadowOf(activity.getApplication()).grantPermissions(AppConstants.CAMERA_PERMISSIONS);
        File selfie = Fortune.picture(new File(AppConstants.CAMERA_PHOTO_DIR, "face.jpg"), true);
        Fortune.scan(activity, selfie, true);
        await(() -> nav(activity).getCurrentDestination().getId() == R.id.face_result_list_frag, 15000);
        assertEquals(R.id.face_result_list_frag, nav(activity).getCurrentDestination().getId());
        int number = nav(activity).getCurrentBackStackEntry().getArguments().getInt("extra_face_fortune_number");
        assertTrue(String.valueOf(number), number >= 1 && number <= 10);
        assertFalse(selfie.exists());
        assertTrue(new File(AppConstants.COMPRESSED_IMAGE_DIR).list((dir, name) -> name.startsWith("face_")).length > 0);
    }

    @Test
    public void resultShowsTheServersFortuneAndLuckyNumberAndTheAd() throws Exception {
        FaceFortuneActivity activity = launch();
        Bundle args = new Bundle();
        args.putInt("extra_face_fortune_number", 3);
        nav(activity).navigate(R.id.face_result_list_frag, args);
        shadowOf(getMainLooper()).idle();
        await(() -> activity.findViewById(R.id.fz).isShown() && activity.findViewById(R.id.dd).isShown(), 5000);
        // the stand-in server: lucky number 3 * 37 % 99 + 1; stars n % 5 + 1 ... (n + 3) % 5 + 1
        assertEquals("13", ((TextView) activity.findViewById(R.id.g1)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.g0)).getText().toString().startsWith("Your lucky number today is 13."));
        assertEquals(4f, ((AppCompatRatingBar) activity.findViewById(R.id.gj)).getRating(), 0f);
        assertEquals(2f, ((AppCompatRatingBar) activity.findViewById(R.id.co)).getRating(), 0f);
        assertTrue(((TextView) activity.findViewById(R.id.de)).getText().length() > 0);
        assertEquals(AdConfig.getNativeBannerAdId(), ReflectionHelpers.getField(activity.findViewById(R.id.c2), "fineAdId"));

        activity.onBackPressed();
        assertEquals(FaceFortuneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inviteFriendsSharesTheLinkOnWhatsApp() throws Exception {
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsApp, send);
        FaceFortuneActivity activity = launch();
        activity.findViewById(R.id.fm).performClick();
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(activity.getString(R.string.invite_share_text_normal)));
        assertTrue(text, text.endsWith("https://www.sample-host.example/gp/sf/HomeInvite"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void languageFromTheUsersLocaleWrapsTheNextScreens() {
        FaceFortuneActivity first = launch();
        assertEquals("fr", first.getResources().getConfiguration().getLocales().get(0).getLanguage());
        first.onChangeLanguage("en_US", true);
        assertEquals("en", launch().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // kept for the app's next start
        LanguageManager.init(RuntimeEnvironment.getApplication());
        assertEquals("en", LanguageManager.wrapContext(RuntimeEnvironment.getApplication())
                .getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void homeKeyReleasesTheAdsUntilTheHomeScreenCloses() {
        ActivityController<FaceFortuneActivity> home = Robolectric.buildActivity(FaceFortuneActivity.class, Fortune.launchIntent()).setup();
        AdManager ads = AdManager.getInstance(home.get());
        List<FineADInfoVo> pending = ReflectionHelpers.getField(ads, "pendingAdInfos");
        pending.add(new FineADInfoVo(2, 10, "1003", "com.example.ad", "Ad", "", "", "", "", "event-1", false));
        home.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(ads, "pendingAdInfos")).size());
        home.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(getMainLooper()).idle();
        assertTrue(((List<?>) ReflectionHelpers.getField(ads, "pendingAdInfos")).isEmpty());
        ShadowApplication app = shadowOf(home.get().getApplication());
        assertTrue(homeReceiverRegistered(app));
        home.pause().stop().destroy();
        assertFalse(homeReceiverRegistered(app));
    }

    private static boolean listensToInstallChecks(FaceFortuneActivity activity) {
        List<?> listeners = ReflectionHelpers.getField(InstallChecker.getInstance(activity), "listeners");
        return listeners.contains(activity);
    }

    private static boolean homeReceiverRegistered(ShadowApplication app) {
        for (ShadowApplication.Wrapper wrapper : app.getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof HomeKeyReceiver) {
                return true;
            }
        }
        return false;
    }
}
