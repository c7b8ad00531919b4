package top.privozo.base.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad server's booth ids that the app asks for (adIds: ads, paramAdIds: COS offers), and the
 * booth each screen shows by default.
 */
public class AdConfig {
    /** native ad (dialogs) */
    static final String NATIVE = "1001";
    /** native banner on the main screen */
    static final String MAIN_NATIVE_BANNER = "1002";
    /** native banner on the face fortune result and the web page's rotating card */
    static final String NATIVE_BANNER = "1003";
    /** native banner in the web page's dialog */
    static final String NATIVE_BANNER_DIALOG = "1004";
    /** native ads of the check-in screens */
    static final String EVENT_NATIVE = "1005";

    public static String[] adIds = {NATIVE, MAIN_NATIVE_BANNER, NATIVE_BANNER, NATIVE_BANNER_DIALOG, EVENT_NATIVE,
            "1006", "1007", "1008"};

    /** COS booths: 9001-9003 for registered users, 9011-9013 for the others (BaseMainActivity). */
    public static String[] paramAdIds = {"9001", "9002", "9003", "9011", "9012", "9013"};

    public static List<String> getDefaultAdIds() {
        return new ArrayList<>(Arrays.asList(EVENT_NATIVE, NATIVE));
    }

    public static String getDefaultNativeAdId() {
        return NATIVE;
    }

    public static String getDefaultBannerAdId() {
        return NATIVE_BANNER_DIALOG;
    }

    public static String getFineAdId() {
        return MAIN_NATIVE_BANNER;
    }

    public static String getNativeBannerAdId() {
        return NATIVE_BANNER;
    }
}
