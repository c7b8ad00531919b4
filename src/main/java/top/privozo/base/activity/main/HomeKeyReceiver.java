package top.privozo.base.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls back when the home key closes the system dialogs (ACTION_CLOSE_SYSTEM_DIALOGS with the
 * reason "homekey"); one receiver per registering context.
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    public interface OnHomeKeyListener {
        void onHomePressed();
    }

    private static final Map<Context, HomeKeyReceiver> receivers = new HashMap<>();
    private final OnHomeKeyListener listener;

    private HomeKeyReceiver(OnHomeKeyListener listener) {
        this.listener = listener;
    }

    public static void registerHomeKeyReceiver(Context context, OnHomeKeyListener listener) {
        unregisterHomeKeyReceiver(context);
        HomeKeyReceiver receiver = new HomeKeyReceiver(listener);
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        receivers.put(context, receiver);
    }

    public static void unregisterHomeKeyReceiver(Context context) {
        HomeKeyReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            listener.onHomePressed();
        }
    }
}
