package top.privozo.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.ui.NativeBannerCardLayout;

import top.privozo.base.ads.AdConfig;

/**
 * A native-banner card (booth AdConfig.getNativeBannerAdId()) that loads a new ad every update
 * interval (seconds) between start and release; pause and resume stop and restart the reloads.
 * The listener hears whether each load gave an ad, and when the card is released.
 */
public class ExtNativeBannerCardLayout extends NativeBannerCardLayout {

    public interface AdStatusListener {
        void onAdShow(boolean available);

        void onAdHide();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int updateInterval = 60;
    private boolean started = false;
    private AdStatusListener adStatusListener;

    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            fineAdId = AdConfig.getNativeBannerAdId();
            loadAd();
            handler.postDelayed(this, updateInterval * 1000L);
        }
    };

    public ExtNativeBannerCardLayout(Context context) {
        super(context);
    }

    public void setUpdateInterval(int seconds) {
        updateInterval = seconds;
    }

    public void setAdStatusListener(AdStatusListener adStatusListener) {
        this.adStatusListener = adStatusListener;
    }

    public void start() {
        started = true;
        handler.removeCallbacks(reload);
        handler.post(reload);
    }

    public void pause() {
        handler.removeCallbacks(reload);
    }

    public void resume() {
        if (started) {
            start();
        }
    }

    public void release() {
        started = false;
        handler.removeCallbacks(reload);
        removeAllViews();
        if (adStatusListener != null) {
            adStatusListener.onAdHide();
        }
        adStatusListener = null;
    }

    @Override
    public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
        super.onFineAdLoadSuccess(fineAdEntity);
        if (adStatusListener != null) {
            adStatusListener.onAdShow(true);
        }
    }

    @Override
    public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError fineAdError) {
        super.onFineAdLoadError(fineAdEntity, fineAdError);
        if (adStatusListener != null) {
            adStatusListener.onAdShow(false);
        }
    }
}
