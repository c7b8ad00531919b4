package top.privozo.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.privozo.app.Fortune.await;
import static top.privozo.app.Fortune.launch;
import static top.privozo.app.Fortune.nav;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.alsatec.fineadsdk.FineAdManager;
import com.alsatec.fineadsdk.ui.FineIcon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServer;
import stubs.shadows.ShadowFaceDetector;
import top.privozo.R;
import top.privozo.app.ui.facefortune.FaceFortuneActivity;
import top.privozo.app.ui.mediapicker.MediaPickerActivity;
import top.privozo.app.utils.AppConstants;
import top.privozo.app.utils.AppEvent;
import top.privozo.app.utils.ImageCompressor;
import top.privozo.base.App;
import top.privozo.base.ads.AdConfig;

/** The face fortune screens' rules and error paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowFaceDetector.class)
public class FaceFortuneRulesTest {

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
    public void aPictureWithoutAFaceAsksForAnotherSelfie() throws Exception {
        FaceFortuneActivity activity = launch();
        shadowOf(activity.getApplication()).grantPermissions(AppConstants.CAMERA_PERMISSIONS);
        File blank = Fortune.picture(new File(AppConstants.CAMERA_PHOTO_DIR, "blank.jpg"), false);
        Fortune.scan(activity, blank, true);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("It may not a selfie, please take selfie again.", shadowOf(dialog).getTitle().toString());
        assertEquals(R.id.face_fortune_scan_frag, nav(activity).getCurrentDestination().getId());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(blank.exists());
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void anAppEventReachesTheHomeAndScanPagesWithoutAFault() throws Exception {
        FaceFortuneActivity activity = scanFromGallery(Fortune.picture(new File(Environment.getExternalStorageDirectory(), "Pictures/event.jpg"), true));
        shadowOf(getMainLooper()).idle();
        Faults faults = new Faults();
        EventBus.getDefault().register(faults);
        EventBus.getDefault().post(new AppEvent(1));
        EventBus.getDefault().unregister(faults);
        assertEquals(R.id.face_fortune_scan_frag, nav(activity).getCurrentDestination().getId());
        assertEquals(0, faults.count);
    }

    public static class Faults {
        int count;

        @Subscribe
        public void onFault(SubscriberExceptionEvent event) {
            count++;
        }
    }

    private static FaceFortuneActivity scanFromGallery(File picture) {
        FaceFortuneActivity activity = launch();
        shadowOf(activity.getApplication()).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
        Fortune.scan(activity, picture, false);
        return activity;
    }

    @Test
    public void aGalleryPictureIsScannedAsItselfAfterAnotherOfTheSameName() throws Exception {
        File face = Fortune.picture(new File(Environment.getExternalStorageDirectory(), "Pictures/Friends/portrait.jpg"), true);
        File street = Fortune.picture(new File(Environment.getExternalStorageDirectory(), "Download/portrait.jpg"), false);
        FaceFortuneActivity first = scanFromGallery(face);
        await(() -> nav(first).getCurrentDestination().getId() == R.id.face_result_list_frag, 15000);
        assertEquals(R.id.face_result_list_frag, nav(first).getCurrentDestination().getId());

        FaceFortuneActivity second = scanFromGallery(street);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(R.id.face_fortune_scan_frag, nav(second).getCurrentDestination().getId());
        assertTrue(face.exists() && street.exists());
    }

    @Test
    public void theHomePageScrollsToTheWholeAdCardAndShowsTheOffersImages() throws Exception {
        await(() -> App.getInstance().getADHelper().hasAd(AdConfig.getFineAdId())
                && FineAdManager.getInstance(App.getInstance()).getCosInfo("9013") != null, 5000);
        FaceFortuneActivity activity = launch();
        View card = activity.findViewById(R.id.g3);
        await(() -> card.getHeight() > 0, 5000);
        View column = card;
        while (!(column instanceof ScrollView)) {
            column = (View) column.getParent();
        }
        ((ScrollView) column).fullScroll(View.FOCUS_DOWN);
        shadowOf(getMainLooper()).idle();
        card.measure(View.MeasureSpec.makeMeasureSpec(card.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        Rect shown = new Rect();
        assertTrue(card.getGlobalVisibleRect(shown));
        assertEquals(card.getMeasuredHeight(), shown.height());
        for (int id : new int[]{R.id.g7, R.id.g5}) {
            ImageView image = ((FineIcon) activity.findViewById(id)).getCosImageView();
            assertTrue(image.isShown() && image.getWidth() > 0 && image.getHeight() > 0);
        }
    }

    @Test
    public void theCameraWaitsForThePermissionsTheUserGrants() {
        FaceFortuneActivity activity = launch();
        activity.findViewById(R.id.en).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivityForResult().intent.getAction());
        assertNull(shadow.getNextStartedActivityForResult());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(AppConstants.CAMERA_PERMISSIONS.length, request.requestedPermissions.length);

        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void compressingScalesBigPhotosDownAndFailsOnNonImages() throws Exception {
        File dir = new File(AppConstants.COMPRESSED_IMAGE_DIR);
        dir.mkdirs();
        File big = new File(AppConstants.CAMERA_PHOTO_DIR, "big.png");
        big.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(big)) {
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<Object> result = new AtomicReference<>();
        ImageCompressor.compress(null, big.getPath(), dir.getPath()).subscribe(result::set, result::set);
        await(() -> result.get() != null, 10000);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        assertEquals(dir, ((File) result.get()).getParentFile());
        assertTrue(((File) result.get()).getName().startsWith("big_"));
        try (FileInputStream in = new FileInputStream((File) result.get())) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals(750, options.outWidth);
        assertEquals(500, options.outHeight);

        File text = new File(dir.getParentFile(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        result.set(null);
        ImageCompressor.compress(null, text.getPath(), dir.getPath()).subscribe(result::set, result::set);
        await(() -> result.get() != null, 10000);
        assertTrue(String.valueOf(result.get()), result.get() instanceof IOException);
    }

    @Test
    public void thePickerStillListsThePicturesAfterARotation() throws Exception {
        Fortune.Media.files.clear();
        Fortune.Media.files.add(Fortune.picture(new File(AppConstants.MEDIA_DIR, "a.jpg"), true).getPath());
        Fortune.Media.files.add(Fortune.picture(new File(AppConstants.MEDIA_DIR, "b.jpg"), false).getPath());
        Robolectric.setupContentProvider(Fortune.Media.class, MediaStore.AUTHORITY);
        ActivityController<MediaPickerActivity> picker = Robolectric.buildActivity(MediaPickerActivity.class).setup();
        await(() -> grid(picker).getAdapter().getCount() == 2, 5000);
        picker.recreate();
        await(() -> grid(picker).getAdapter().getCount() == 2, 5000);
        assertEquals(2, grid(picker).getAdapter().getCount());
    }

    private static GridView grid(ActivityController<MediaPickerActivity> picker) {
        return picker.get().findViewById(R.id.media_picker_grid);
    }
}
