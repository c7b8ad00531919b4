package common.util.log;

import android.util.Log;

/**
 * The app's one log facade: writes through android.util.Log with the tag that setup gives;
 * debug and verbose lines only when setup turned debugging on.
 */
public class Logger {

    private static boolean debug;
    private static String tag = "Fortunelog";

    public static void setup(boolean isDebug, String logTag) {
        debug = isDebug;
        tag = logTag;
    }

    /** Logs the calling method. */
    public static void trace() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length > 3) {
            debug(stack[3].getClassName() + "." + stack[3].getMethodName());
        }
    }

    public static void verbose(String msg) {
        if (debug) Log.v(tag, msg);
    }

    public static void debug(String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(tag, msg);
    }

    public static void error(String msg) {
        Log.e(tag, msg);
    }
}
