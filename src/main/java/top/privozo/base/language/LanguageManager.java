package top.privozo.base.language;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import top.privozo.base.phone.SpStore;
import top.privozo.base.utils.LanguageUtil;

/**
 * Keeps the app's language type (an index into LanguageUtil.LANGUAGES, 0 following the system)
 * and wraps each activity's context in its locale.
 */
public class LanguageManager {

    private static LanguageManager instance;
    private final Context context;
    private int languageType;

    private LanguageManager(Context context) {
        this.context = context;
        languageType = (int) SpStore.getLong(context, "app_prefs", "language_type", 0L);
    }

    public static void init(Context context) {
        instance = new LanguageManager(context.getApplicationContext());
    }

    public static LanguageManager getInstance() {
        return instance;
    }

    public void setLanguageType(int type) {
        languageType = type;
        SpStore.putLong(context, "app_prefs", "language_type", type);
    }

    /** The context with the chosen language's locale; the context itself when the system's is followed. */
    public static Context wrapContext(Context context) {
        if (instance == null || instance.languageType <= 0 || instance.languageType >= LanguageUtil.LANGUAGES.length) {
            return context;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(LanguageUtil.LANGUAGES[instance.languageType]));
        return context.createConfigurationContext(config);
    }
}
