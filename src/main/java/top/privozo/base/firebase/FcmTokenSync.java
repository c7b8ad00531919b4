package top.privozo.base.firebase;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import common.util.log.Logger;

import top.privozo.base.App;
import top.privozo.base.network.ApiClient;
import top.privozo.base.phone.SpStore;

/**
 * Registers the push token (callers read it from app_prefs/push_token) with the server, once per
 * token unless forced.
 */
public class FcmTokenSync {

    public static void syncToken(Context context, String token, boolean force) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        if (!force && token.equals(SpStore.getString(appContext, "app_prefs", "push_token_synced", ""))) {
            return;
        }
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("syncToken, " + e);
        }
        ApiClient.getInstance(appContext)
                .registerFcmToken(App.getInstance().getGaid(), token, appContext.getPackageName(), versionName, versionCode)
                .subscribe(r -> {
                    Logger.info("registerFcmToken, " + r.getStatus());
                    if (r.getStatus() == 1) {
                        SpStore.putString(appContext, "app_prefs", "push_token_synced", token);
                    }
                }, e -> Logger.error("registerFcmToken, " + e));
    }
}
