package top.privozo.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alsatec.fineadsdk.ui.NativeBannerCardLayout;

/**
 * The native-banner ad card of the app's screens (main screen, face fortune result): shows the ad
 * of the booth given with setFineAdId.
 */
public class SelfieFortuneNativeBannerAdCardLayout extends NativeBannerCardLayout {
    public SelfieFortuneNativeBannerAdCardLayout(Context context) {
        super(context);
    }

    public SelfieFortuneNativeBannerAdCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfieFortuneNativeBannerAdCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
