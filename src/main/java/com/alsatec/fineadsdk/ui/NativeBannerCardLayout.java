/*
 * Loads a native ad by fineAdId through AdLoader when the network is up, or takes an already
 * loaded entity, and renders it with an inflated dark or light layout bound by NativeAdViews. Only
 * entities with adType 2 produce a view. Load and click events go to an optional AdDialogListener;
 * each reported entity gets an adName, a random UUID if empty, which is remembered and written
 * onto the clicked entity so the listener can pair a click with its load.
 */
package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alsatec.fineadsdk.AdHelper;
import com.alsatec.fineadsdk.AdLoader;
import com.alsatec.fineadsdk.NativeAdViews;
import com.alsatec.fineadsdk.R;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.g.AdEventListener;

import java.util.List;
import java.util.UUID;

public class NativeBannerCardLayout extends RelativeLayout implements AdEventListener {
    /**
     * Layout ids used by renderAd; init sets defaults and setLayoutStyle replaces them.
     */
    private int facebookDarkLayout = 0;

    private int facebookLightLayout = 0;

    /**
     * Stays 0 unless setLayoutStyle supplies a group id; passed unchanged to NativeAdViews.
     */
    private int adChoiceGroupId = 0;

    public String fineAdId = "";
    public boolean isDark;

    private boolean isLuckAd = false;

    private AdDialogListener adDialogListener;

    /**
     * adName of the last entity reported through onAdLoad; copied onto clicked entities.
     */
    private String lastAdId;

    private boolean isClickAll = true;

    public NativeBannerCardLayout(Context context) {
        this(context, null);
    }

    public NativeBannerCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeBannerCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * XML-inflated views read the ad id, theme and layouts from attributes and start loading
     * immediately; views created in code get the default layouts and load when setFineAdId is
     * called.
     */
    private void init(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ADCardLayout);
            fineAdId = typedArray.getString(R.styleable.ADCardLayout_fineAdId);
            isDark = typedArray.getBoolean(R.styleable.ADCardLayout_isDark, false);

            facebookDarkLayout = typedArray.getResourceId(R.styleable.ADCardLayout_facebookDarkLayout, R.layout.ad_native_banner_facebook_dark);
            facebookLightLayout = typedArray.getResourceId(R.styleable.ADCardLayout_facebookLightLayout, R.layout.ad_native_banner_facebook);
            typedArray.recycle();
            loadAd();
        } else {
            facebookDarkLayout = R.layout.ad_native_banner_facebook_dark;
            facebookLightLayout = R.layout.ad_native_banner_facebook;
        }
    }

    @Override
    protected int getRightPaddingOffset() {
        return super.getRightPaddingOffset();
    }

    /**
     * Overwrites the clicked entity's adName with lastAdId before reporting; without a listener
     * the click is only logged.
     */
    @Override
    public void onFineAdClick(FineAdEntity fineAdEntity) {
        AdHelper.logError("onFineAdClick:");
        if (adDialogListener != null) {
            fineAdEntity.adName = lastAdId;
            adDialogListener.onAdClick(fineAdEntity);
        }
    }

    @Override
    public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError fineAdError) {
        AdHelper.logError("onFineAdLoadError:" + fineAdError);
    }

    @Override
    public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
        AdHelper.logDebug("onFineAdLoadSuccess");
        renderAd(fineAdEntity);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setAdDialogListener(AdDialogListener adDialogListener) {
        this.adDialogListener = adDialogListener;
    }

    public void setClickAll(boolean clickAll) {
        isClickAll = clickAll;
    }

    /**
     * Shows a ready entity without loading; old content is cleared first and stays cleared if the
     * entity does not render.
     */
    public void setFineAdEntity(FineAdEntity fineAdEntity) {
        removeAllViews();
        renderAd(fineAdEntity);
    }

    /**
     * Clears the current content and loads the new id; an empty id leaves the layout empty.
     */
    public void setFineAdId(String fineAdId) {
        this.fineAdId = fineAdId;
        removeAllViews();
        loadAd();
    }

    public void setLuckAd(boolean luckAd) {
        isLuckAd = luckAd;
    }

    /**
     * Only the first entity of a batch is rendered; a null or empty list is ignored.
     */
    @Override
    public void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntities) {

        if (fineAdEntities == null || fineAdEntities.size() <= 0) {
            return;
        }
        AdHelper.logError("onFineAdLoadSuccess:" + fineAdEntities.get(0).toString());
        this.renderAd(fineAdEntities.get(0));
    }

    /**
     * Passing this as the listener routes results back to the onFineAdLoad callbacks; without
     * network nothing is requested.
     */
    public void loadAd() {
        if (TextUtils.isEmpty(fineAdId)) return;

        AdHelper.logError("initFineAdData, fineAdId:" + fineAdId);

        if (AdHelper.isNetworkAvailable(getContext())) {
            new AdLoader(getContext(), fineAdId, 0, this, 1).loadNetAd();
        } else {
            AdHelper.logWarn("not show ad");
        }
    }


    /**
     * Luck mode turns off whole-card clicks whatever isClickAll says, and hides the icon with
     * INVISIBLE so the layout keeps its shape. A different adType leaves current content alone,
     * but the listener is still told about the load.
     */
    public void renderAd(FineAdEntity fineNativeAd) {
        if (fineNativeAd == null) {
            return;
        }
        ViewGroup adView = null;
        if (fineNativeAd.adType == 2) {
            adView = (ViewGroup) LayoutInflater.from(getContext()).inflate(this.isDark ? facebookDarkLayout : facebookLightLayout, null, false);
            NativeAdViews.bindNativeBannerAd(adView, fineNativeAd, adChoiceGroupId, !isLuckAd && isClickAll);
        }

        if (adView != null) {
            if (isLuckAd) {
                View adIconView = adView.findViewById(R.id.ad_icon);
                if (adIconView != null) {
                    adIconView.setVisibility(View.INVISIBLE);
                }
            }

            setVisibility(View.VISIBLE);
            // Clearing before adding keeps a single ad view in the container.
            removeAllViews();
            addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
        if (adDialogListener != null) {
            if (TextUtils.isEmpty(fineNativeAd.adName))
                fineNativeAd.adName = UUID.randomUUID().toString();
            lastAdId = fineNativeAd.adName;
            adDialogListener.onAdLoad(fineNativeAd);
        }
    }

    /**
     * Takes effect on the next renderAd; content already shown is not rebuilt.
     */
    public void setLayoutStyle(int facebookDarkLayout, int facebookLightLayout, int adChoiceGroupId) {
        this.facebookDarkLayout = facebookDarkLayout;
        this.facebookLightLayout = facebookLightLayout;
        this.adChoiceGroupId = adChoiceGroupId;
    }
}
