/*
 * A LinearLayout that holds one caller-supplied ad view at a time and acts as an AdEventListener.
 * setAdView replaces the previous view with the new one at wrap-content size. A single-entity load
 * success records a show for the stored fineAdId through AdHelper.recordShow, and the other
 * callbacks take no action.
 */
package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alsatec.fineadsdk.AdHelper;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.g.AdEventListener;

import java.util.List;

/**
 * 将广告包含到banner中，本banner继承自{@code android.widget.LinearLayout}
 * <p>
 * 广告的显示，由调用者根据广告类型，结合相关技术预计显示并获得广告view，进行显示
 * </p>
 */
public class FineAdBanner extends LinearLayout implements AdEventListener {
    private View adView;
    private String fineAdId;

    /**
     * Protected, so instances come from this package or from subclasses.
     */
    protected FineAdBanner(Context context) {
        super(context);
    }

    /**
     * 设置广告显示的广告view
     *
     * @param adView 广告可显示的view
     */
    public void setAdView(View adView) {
        // Only the view previously set here is removed; other children stay.
        if (this.adView != null) {
            removeCurrentAd();
            removeView(this.adView);
        }
        LayoutParams params = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.adView = adView;
        addView(adView, params);

    }

    public void checkAdId() {
        if (TextUtils.isEmpty(fineAdId)) {
            return;
        }
    }


    @Override
    public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
        // Records against fineAdId as it stands at callback time, so before any setFineAdId call
        // it passes null.
        AdHelper.recordShow(getContext(), fineAdId);
    }

    public void setFineAdId(String fineAdId) {
        this.fineAdId = fineAdId;
        checkAdId();
    }

    /**
     * 清除当前广告
     */
    public void clear() {
        removeCurrentAd();
    }

    private void removeCurrentAd() {
    }


    @Override
    public void onFineAdClick(FineAdEntity fineAdEntity) {

    }

    @Override
    public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError fineAdError) {

    }

    @Override
    public void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntities) {

    }
}
