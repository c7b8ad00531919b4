package top.privozo.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import top.privozo.R;
import top.privozo.app.ui.facefortune.FaceFortuneActivity;

/** What the face fortune tests share: the launch as the host does it, waiting, test pictures. */
public final class Fortune {

    private static Path storage;

    /** One shared storage for the whole run, as AppConstants keeps the folders of its first use. */
    public static void storage() throws IOException {
        if (storage == null) {
            storage = Files.createTempDirectory("fortune-storage");
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
    }

    /**
     * Lets the home screens of a test run their start-up (two seconds after they open) within the
     * test, so that it doesn't run in a later test of the same JVM.
     */
    public static void settle() throws InterruptedException {
        await(() -> false, 2200);
    }

    /** Starts the app's launcher activity from the launch intent that the manifest gives. */
    public static FaceFortuneActivity launch() {
        return Robolectric.buildActivity(FaceFortuneActivity.class, launchIntent()).setup().get();
    }

    public static Intent launchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    public static NavController nav(FaceFortuneActivity activity) {
        return Navigation.findNavController(activity, R.id.go);
    }

    /** Opens the scan page for a picture, as the index page does: a selfie is deleted after, a gallery pick isn't. */
    public static void scan(FaceFortuneActivity activity, File picture, boolean deleteSelfie) {
        Bundle args = new Bundle();
        args.putString("photo_path", picture.getPath());
        args.putBoolean("extra_face_fortune_delete_selfie", deleteSelfie);
        nav(activity).navigate(R.id.ji, args);
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most the given time. */
    public static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A 400x600 JPEG: white, with a skin-coloured oval when face is true. */
    public static void picture(OutputStream out, boolean face) {
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (face) {
            Paint paint = new Paint();
            paint.setColor(Color.rgb(224, 172, 105));
            canvas.drawOval(100, 150, 300, 450, paint);
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    public static File picture(File file, boolean face) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture(out, face);
        }
        return file;
    }

    /** The device's media provider: lists the given picture files. */
    public static class Media extends ContentProvider {
        static final List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String file : files) {
                cursor.addRow(new Object[]{file});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
