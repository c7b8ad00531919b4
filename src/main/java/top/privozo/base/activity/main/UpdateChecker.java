package top.privozo.base.activity.main;

import android.app.Activity;
import android.text.TextUtils;

import common.util.log.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import top.privozo.base.App;
import top.privozo.base.phone.InstallChecker;
import top.privozo.base.phone.entity.AppVersionInfo;
import top.privozo.base.update.UpdateDialog;
import top.privozo.base.utils.LanguageUtil;

/**
 * Offers the update that the latest AppVersionInfo (InstallChecker) tells of: through the Play
 * Store, or with the APK from its downloadUrl, downloaded first and kept as App's local APK path.
 */
public class UpdateChecker {
    private Activity activity;
    private UpdateDialog dialog;
    private Disposable download;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void checkAppUpdate() {
        if (activity == null || (dialog != null && dialog.isShowing()) || download != null) {
            return;
        }
        AppVersionInfo info = InstallChecker.getInstance(activity).getAppVersionInfo();
        if (info == null || info.getLatestVersionCode() == null) {
            return;
        }
        int current = LanguageUtil.getVersionCode(activity, activity.getPackageName());
        boolean belowMin = info.getMinAvailableVersion() != null && current < info.getMinAvailableVersion();
        if (info.getLatestVersionCode() <= current || !(Boolean.TRUE.equals(info.isShowUpdateWindow()) || belowMin)) {
            return;
        }
        Logger.info("checkAppUpdate, " + info);
        if (Boolean.TRUE.equals(info.isGpUpgrade()) || TextUtils.isEmpty(info.getDownloadUrl())) {
            show(info, null);
            return;
        }
        File apk = new File(activity.getExternalFilesDir("apk"), "update_" + info.getLatestVersionCode() + ".apk");
        download = Observable.fromCallable(() -> {
            if (!apk.exists() || (info.getSize() != null && apk.length() != info.getSize())) {
                fetch(info.getDownloadUrl(), apk);
            }
            return apk.getAbsolutePath();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    download = null;
                    App.getInstance().setLocalApkPath(path);
                    show(info, path);
                }, e -> {
                    download = null;
                    Logger.error("checkAppUpdate, download: " + e);
                });
    }

    private static void fetch(String url, File apk) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new Exception("HTTP " + response.code());
            }
            File part = new File(apk.getPath() + ".part");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(apk)) {
                throw new Exception("rename " + part);
            }
        }
    }

    private void show(AppVersionInfo info, String apkPath) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new UpdateDialog(activity, info.getVersionDescription(), apkPath);
        dialog.show();
    }

    public void detachContext() {
        if (download != null) {
            download.dispose();
            download = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        activity = null;
    }
}
