package top.privozo.base.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import common.util.log.Logger;

/** Hands the app's events (the web page's traceEvent, a finished download) to Firebase Analytics. */
public class FirebaseTracker {

    public static void logEvent(Context context, String event, Bundle params) {
        Logger.debug("logEvent, " + event + ", " + params);
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }
}
