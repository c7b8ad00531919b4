package com.alsatec.fineadsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.g.AdEventListener;
import com.alsatec.fineadsdk.ui.AdDialogListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;
import top.privozo.base.ads.AdManager;

/** Test support for the ad SDK: fresh configs from the stand-in server, a bounded wait, listeners that record. */
public class Ads {

    /**
     * Forgets what earlier tests of this JVM left in the ad singletons (Robolectric keeps static
     * state), then downloads the booth configs and COS offers through AdManager.initDataConfig.
     */
    public static void freshConfigs(Context context) throws Exception {
        StubServer.start();
        set(AdManager.class, "instance", null);
        set(AdManager.class, "initialized", false);
        set(FineAdManager.class, "instance", null);
        AdManager.initDataConfig(context);
        await(() -> FineAdManager.getInstance(context).getAdInfo("1001") != null
                && FineAdManager.getInstance(context).getCosInfo("9013") != null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Idles the main looper until the condition holds (bounded), and fails if it never does. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Records what an ad listener hears. */
    public static class Recorder implements AdEventListener, AdDialogListener {
        public final List<FineAdEntity> loaded = new ArrayList<>();
        public final List<List<FineAdEntity>> lists = new ArrayList<>();
        public final List<FineAdEntity> clicked = new ArrayList<>();
        public final List<FineAdError> errors = new ArrayList<>();
        public final List<FineAdEntity> dismissed = new ArrayList<>();

        @Override
        public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError fineAdError) {
            errors.add(fineAdError);
        }

        @Override
        public void onFineAdClick(FineAdEntity fineAdEntity) {
            clicked.add(fineAdEntity);
        }

        @Override
        public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
            loaded.add(fineAdEntity);
        }

        @Override
        public void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntities) {
            lists.add(fineAdEntities);
        }

        @Override
        public void onAdLoad(FineAdEntity ad) {
            loaded.add(ad);
        }

        @Override
        public void onAdClick(FineAdEntity ad) {
            clicked.add(ad);
        }

        @Override
        public void onAdDismiss(FineAdEntity ad) {
            dismissed.add(ad);
        }
    }
}
