package top.privozo.base.utils;

import io.reactivex.plugins.RxJavaPlugins;

import common.util.log.Logger;

/** What must be in place before anything else starts. */
public class StartupHelper {

    public static void init() {
        // Several subscriptions have no error consumer: a failed request is logged, not a crash.
        RxJavaPlugins.setErrorHandler(e -> Logger.warn("rx error: " + e));
    }
}
