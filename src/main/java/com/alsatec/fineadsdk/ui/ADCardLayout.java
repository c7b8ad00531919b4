/*
 * A RelativeLayout that loads one native ad by id, or takes a ready entity, and inflates the
 * matching network layout into itself. When inflated from XML, the constructor reads layout ids
 * and the ad id and starts a load. loadAd builds an AdLoader with this view as its
 * AdEventListener, so results come back through onFineAdLoadSuccess into renderAd. renderAd
 * chooses a light or dark layout by adType, binds the entity, swaps it in as the only child and
 * reports onAdLoad. The reported ad name is kept in lastAdId for click reports.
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
import com.alsatec.fineadsdk.DefaultAdHelper;
import com.alsatec.fineadsdk.NativeAdViews;
import com.alsatec.fineadsdk.NoOpAdHelper;
import com.alsatec.fineadsdk.R;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.g.AdEventListener;

import java.util.List;
import java.util.UUID;

/**
 * 原生广告布局，继承 {@link RelativeLayout}
 * <p>
 * 支持以下属性:
 * <ol>
 * <li> isDark : 是否黑色背景，默认为白色  </li>
 * <li> fineAdId : 广告ID</li>
 * </ol>
 */
public class ADCardLayout extends RelativeLayout implements AdEventListener {
  /**
   * Picks the dark or light layout in renderAd; it is read when the next ad renders.
   */
  public boolean isDark;
  public String fineAdId = "";

  private AdDialogListener adDialogListener;
  /**
   * Layout ids stay 0 until XML attributes or the setters supply them; the inmobi pair has no
   * setter and comes only from attributes.
   */
  private int facebookDarkLayout = 0;
  private int facebookLightLayout = 0;
  private int mintegralDarkLayout = 0;
  private int mintegralLightLayout = 0;
  private int inmobiLightLayout = 0;
  private int inmobiDarkLayout = 0;
  /**
   * Set only through setFacebookLayouts and passed to NativeAdViews.bindNativeAd for facebook ads.
   */
  private int adChoiceGroupId = 0;
  /**
   * Name of the last ad reported to the dialog listener, written onto entities in click reports so
   * a click matches its earlier onAdLoad.
   */
  private String lastAdId;
  /**
   * When true, renderAd hides ad_icon and passes false as the facebook binding's last flag,
   * whatever clickAll holds.
   */
  private boolean luckAd = false;
  private boolean clickAll = true;

  public ADCardLayout(Context context) {
    this(context, null);
  }

  public ADCardLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ADCardLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(context, attrs);
  }

  /**
   * Gravity is set on every constructor path, but attributes are read and a load starts only when
   * attrs is non-null, that is, when inflated from XML.
   */
  private void readAttributes(Context context, AttributeSet attrs) {
    setGravity(Gravity.CENTER);
    if (attrs != null) {
      TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ADCardLayout);
      // getString gives null when the attribute is absent; loadAd treats null like empty and does
      // not load.
      fineAdId = ta.getString(R.styleable.ADCardLayout_fineAdId);
      isDark = ta.getBoolean(R.styleable.ADCardLayout_isDark, false);
      ta.getResourceId(R.styleable.ADCardLayout_admobDarkLayout,
          R.layout.fine_ad_feed_list_admob_dark);
      ta.getResourceId(R.styleable.ADCardLayout_admobLightLayout, R.layout.fine_ad_feed_list_admob);

      facebookDarkLayout = ta.getResourceId(R.styleable.ADCardLayout_facebookDarkLayout, R.layout.fine_ad_feed_list_facebook_dark);
      facebookLightLayout = ta.getResourceId(R.styleable.ADCardLayout_facebookLightLayout, R.layout.fine_ad_feed_list_facebook);

      mintegralDarkLayout = ta.getResourceId(R.styleable.ADCardLayout_mintegralDarkLayout, R.layout.fine_ad_feed_list_mintegral_dark);
      mintegralLightLayout = ta.getResourceId(R.styleable.ADCardLayout_mintegralLightLayout, R.layout.fine_ad_feed_list_mintegral);

      inmobiDarkLayout = ta.getResourceId(R.styleable.ADCardLayout_inmobiDarkLayout, R.layout.fine_ad_feed_list_inmobi_dark);
      inmobiLightLayout = ta.getResourceId(R.styleable.ADCardLayout_inmobiLightLayout, R.layout.fine_ad_feed_list_inmobi);
      ta.recycle();
      // The load starts inside the constructor, before any listener or custom layouts can be set.
      // The attribute layouts are used, and onAdLoad is reported only if setAdDialogListener has
      // been called by the time the result arrives.
      loadAd();
    }
  }

  public void setMintegralLayouts(int darkLayout, int lightLayout) {
    this.mintegralDarkLayout = darkLayout;
    this.mintegralLightLayout = lightLayout;
  }

  public void setFacebookLayouts(int darkLayout, int lightLayout, int adChoiceGroupId) {
    this.facebookDarkLayout = darkLayout;
    this.facebookLightLayout = lightLayout;
    this.adChoiceGroupId = adChoiceGroupId;
  }

  @Override
  protected int getRightPaddingOffset() {
    return super.getRightPaddingOffset();
  }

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


  @Override
  public void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntities) {
    if (fineAdEntities != null && fineAdEntities.size() > 0) {
      AdHelper.logError("onFineAdLoadSuccess:" + fineAdEntities.get(0).toString());
      renderAd(fineAdEntities.get(0));
    }
  }

  /**
   * Each call builds a new AdLoader that is not kept, so nothing here can cancel it; results
   * arrive through this view's listener methods.
   */
  public void loadAd() {
    if (TextUtils.isEmpty(fineAdId)) {
      return;
    }
    AdHelper.logError("initFineAdData, fineAdId:" + fineAdId);
    if (AdHelper.isNetworkAvailable(getContext())) {
      AdLoader adLoader = new AdLoader(getContext(), fineAdId, 0
          , this, 1);
      adLoader.loadNetAd();
    } else {
      AdHelper.logWarn("not show ad");
    }
  }

  /**
   * Example: adType 8 with isDark false inflates mintegralLightLayout and wraps it through
   * NoOpAdHelper. An adType other than 2, 8 or 3 inflates nothing and leaves the current children,
   * yet the listener still receives onAdLoad. A null entity does nothing.
   */
  public void renderAd(FineAdEntity fineAdEntity) {
    if (fineAdEntity != null) {
      ViewGroup realView = null;
      if (fineAdEntity.adType == 2) { // facebook
        // Inflated with no parent, so the root's XML layout params are dropped; addView below sets
        // match-parent width and wrap-content height.
        realView = (ViewGroup) LayoutInflater.from(getContext()).inflate(isDark ? facebookDarkLayout : facebookLightLayout, null, false);
        NativeAdViews.bindNativeAd(realView, fineAdEntity, adChoiceGroupId, !luckAd && clickAll);
      } else if (fineAdEntity.adType == 8) { // mintegral
        realView = (ViewGroup) LayoutInflater.from(getContext()).inflate(isDark ? mintegralDarkLayout : mintegralLightLayout, null, false);
        NoOpAdHelper.wrapGroup(getContext(), realView, fineAdEntity);
      } else if (fineAdEntity.adType == 3) { // inmobi
        realView = (ViewGroup) LayoutInflater.from(getContext()).inflate(isDark ? inmobiDarkLayout : inmobiLightLayout, null, false);
        DefaultAdHelper.wrapGroup(getContext(), realView, fineAdEntity);
      }
      if (realView != null) {
        if (luckAd) {
          View adIcon = realView.findViewById(R.id.ad_icon);
          if (adIcon != null) {
            adIcon.setVisibility(INVISIBLE);
          }
        }
        setVisibility(VISIBLE);
        // Clearing before addView keeps at most one ad child in this layout.
        removeAllViews();
        addView(realView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      }

      if (adDialogListener != null) {
        // Gives an unnamed entity a random UUID as its name, changing the caller's object, so
        // every reported load has a name that later click reports can carry.
        if (TextUtils.isEmpty(fineAdEntity.adName)) {
          fineAdEntity.adName = UUID.randomUUID().toString();
        }
        lastAdId = fineAdEntity.adName;
        adDialogListener.onAdLoad(fineAdEntity);
      }
    }
  }

  /**
   * Clears the current ad before loading; with an empty or null id the view is only cleared.
   */
  public void setFineAdId(String fineAdId) {
    this.fineAdId = fineAdId;
    removeAllViews();
    loadAd();
  }

  public void setAdDialogListener(AdDialogListener adDialogListener) {
    this.adDialogListener = adDialogListener;
  }

  /**
   * A null entity clears the view and renders nothing.
   */
  public void setFineAdEntity(FineAdEntity adEntity) {
    removeAllViews();
    renderAd(adEntity);
  }

  /**
   * Read at the next renderAd; an ad already shown keeps its icon and click binding.
   */
  public void setLuckAd(boolean luckAd) {
    this.luckAd = luckAd;
  }

  public void setLayoutSize(int width, int height) {
  }

  public void setClickAll(boolean clickAll) {
    this.clickAll = clickAll;
  }
}
