/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), whose 5.x build cannot load an
 * ad offline or under Robolectric. This class is the stand-in's own: the placements it fills, each
 * with the text of its placeholder ad; the stand-in server's booth configs name them.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

class StandIn {
    /** placement id -> {headline, body, call to action, advertiser} */
    static final Map<String, String[]> PLACEMENTS = new HashMap<>();
    private static int serial = 0;

    static {
        PLACEMENTS.put("100200300_101", new String[]{"Daily Horoscope", "Read what the stars say about your day.", "Install Now", "Star Reader"});
        PLACEMENTS.put("100200300_102", new String[]{"Lucky Puzzle", "A new puzzle every morning.", "Play Now", "Puzzle Works"});
        PLACEMENTS.put("100200300_103", new String[]{"Photo Frames", "Put your selfie in a golden frame.", "Open", "Frame Studio"});
        PLACEMENTS.put("100200300_104", new String[]{"Tarot Cards", "Draw three cards and see your week.", "Learn More", "Tarot Hall"});
        PLACEMENTS.put("100200300_105", new String[]{"Coin Rush", "Watch and win coins.", "Watch", "Coin Rush"});
    }

    static String[] find(String placementId) {
        return placementId == null ? null : PLACEMENTS.get(placementId);
    }

    static synchronized String nextId(String placementId) {
        return placementId + "_" + (++serial);
    }

    static AdError noFill() {
        return new AdError(1001, "No Fill");
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
