package top.privozo.base.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.alsatec.fineadsdk.AdHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

import common.util.log.Logger;

/** Intents, network state, files and folders that the screens share. */
public class IntentUtils {

    /** Epoch seconds of the last app-open report (0: none yet). */
    public static long lastAppOpenTime;

    public static boolean isNetworkAvailable(Context context) {
        return AdHelper.isNetworkAvailable(context);
    }

    public static String getChannel() {
        return "google_play";
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }

    /**
     * An intent from its URI form (intent:..., or any other URI as ACTION_VIEW); null if it can't be
     * read. The links come from web pages: the intent keeps no selector and grants no access to the
     * app's files.
     */
    public static Intent parseIntent(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            return intent;
        } catch (URISyntaxException e) {
            Logger.warn("parseIntent " + url + ": " + e);
            return null;
        }
    }

    /** Starts the intent from the fragment; false when nothing can handle it. */
    public static boolean launchIntent(Fragment fragment, Intent intent) {
        try {
            fragment.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.warn("launchIntent " + intent + ": " + e);
            return false;
        }
    }

    public static void startIntent(Fragment fragment, Intent intent) {
        launchIntent(fragment, intent);
    }

    public static boolean canUse(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Starts the installer for an APK file, through the FileProvider from N on; false if it can't. */
    public static boolean installApk(Context context, String path) {
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        if (file == null || !file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.warn("installApk " + path + ": " + e);
            return false;
        }
    }

    public static String getFileNameFromUrl(String url) {
        String path = Uri.parse(url).getPath();
        if (TextUtils.isEmpty(path)) {
            return String.valueOf(url.hashCode());
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Where saved pictures go. */
    public static String getSaveDirectory(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /** Where downloads go: the folder that DownloadManager's setDestinationInExternalFilesDir(ctx, "apk", ...) writes to. */
    public static String getDownloadDir(Context context) {
        return context.getExternalFilesDir("apk").getAbsolutePath();
    }

    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.warn("copyFile " + from + " -> " + to + ": " + e);
            return false;
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
