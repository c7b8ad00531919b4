/*
 * Static helpers that read and write single values in a private SharedPreferences file named by
 * fileName, fetching the preferences on every call. Getters return defaultVal when the key is
 * absent. Writes use apply(), which updates memory at once and saves to disk in the background. A
 * read right after a write sees the new value, but a process crash before the save can lose it.
 */
package top.privozo.base.phone;

import android.content.Context;
import android.content.SharedPreferences;

public class SpStore {

    public static String getString(Context context, String fileName, String key, String defaultVal) {
        return getPrefs(context, fileName).getString(key, defaultVal);
    }

    public static void putString(Context context, String fileName, String key, String val) {
        getPrefs(context, fileName).edit().putString(key, val).apply();
    }

    public static SharedPreferences getPrefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean val) {
        getPrefs(context, fileName).edit().putBoolean(key, val).apply();
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defaultVal) {
        return getPrefs(context, fileName).getBoolean(key, defaultVal);
    }

    public static void putLong(Context context, String fileName, String key, long val) {
        getPrefs(context, fileName).edit().putLong(key, val).apply();
    }

    public static long getLong(Context context, String fileName, String key, long defaultVal) {
        return getPrefs(context, fileName).getLong(key, defaultVal);
    }

}
