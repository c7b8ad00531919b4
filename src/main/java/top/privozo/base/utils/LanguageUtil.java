package top.privozo.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Locale;

/** Locales and installed apps. */
public class LanguageUtil {

    /** The languages the app's strings ship in, by language type; type 0 follows the system. */
    public static final String[] LANGUAGES = {"", "en"};

    /** The language type of a locale such as "en" or "en_US"; 0 (the system's) when the app has no strings in it. */
    public static int getLanguageType(String locale) {
        if (!TextUtils.isEmpty(locale)) {
            String language = locale.split("[_-]")[0].toLowerCase(Locale.ROOT);
            for (int i = 1; i < LANGUAGES.length; i++) {
                if (LANGUAGES[i].equals(language)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static String getSystemLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /** The launch intent of an installed app, or null. */
    public static Intent getLaunchIntent(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /** The version code of an installed app, -1 if it isn't installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
