package top.privozo.base.utils;

import android.content.Context;
import android.content.res.Resources;

import com.alsatec.fineadsdk.AdHelper;

/** Screen metrics, from the context that init keeps. */
public class DensityUtils {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static Resources resources() {
        return appContext != null ? appContext.getResources() : Resources.getSystem();
    }

    public static int dp2px(float dp) {
        return AdHelper.dpToPx(appContext, dp);
    }

    public static int getStatusBarHeight() {
        return dimension("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return dimension("navigation_bar_height");
    }

    private static int dimension(String name) {
        Resources res = resources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
