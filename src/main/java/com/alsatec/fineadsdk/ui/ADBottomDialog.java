/*
 * Shows a bottom sheet with optional title and content text above an ADCardLayout, and fills that
 * card once the sheet is on screen. show() makes the sheet background transparent and, about 50 ms
 * later on the main thread, calls loadAds. loadAds hands the card its layout ids and the dialog
 * listener, then either an ad id or a ready entity; with no network it only reveals the content
 * layout and close button. dismiss() reports the entity to the listener, then detaches loader and
 * listener from both dialog and card so later load results no longer reach the caller.
 */
package com.alsatec.fineadsdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.alsatec.fineadsdk.AdHelper;
import com.alsatec.fineadsdk.AdLoader;
import com.alsatec.fineadsdk.R;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.concurrent.TimeUnit;

public class ADBottomDialog extends BottomSheetDialog implements View.OnClickListener {
    private AdLoader adLoader;
    private View close;
    private boolean isDismiss = false;
    private View dialogLayout;
    private ADCardLayout adView;
    private boolean hasContent = true;
    private boolean adLoaded = false;
    private AdDialogListener adDialogListener;

    /**
     * The ad comes from one source: loadAds uses a non-empty adId first and falls back to
     * adEntity; the entity constructor sets adId to null so its entity is the one used.
     */
    private String adId;
    private FineAdEntity adEntity;
    /**
     * These ids are read only when loadAds runs, so their setters must be called before show()
     * plus its 50 ms delay. Each network gets the same layout for its dark and light slots, so the
     * card's isDark has no effect on which layout is used.
     */
    private int admobAdLayout = R.layout.fine_ad_dialog_bottom_admob;
    private int facebookAdLayout = R.layout.fine_ad_dialog_bottom_facebook;
    private int facebookAdChoiceId = R.id.ad_media_group_fb;
    private int mintegralLayout = R.layout.fine_ad_dialog_bottom_mintegral;

    public ADBottomDialog(Context context, String adId, String title, String content) {
        super(context, R.style.BottomSheetDialog);
        this.adId = adId;
        isDismiss = false;
        initView(title, content);
        AdHelper.logError("create dialog, adID: " + adId);
    }

    public ADBottomDialog(Context context, FineAdEntity fineAdEntity, String title, String content) {
        super(context, R.style.BottomSheetDialog);
        adId = null;
        adEntity = fineAdEntity;
        isDismiss = false;
        initView(title, content);
        AdHelper.logError("create dialog, with fineAdEntity");
    }

    /**
     * Hides whatever text is missing. With title and content both empty, the content background
     * becomes transparent (color 0) and the divider is hidden as well. With only one of them
     * empty, only that text view is hidden.
     */
    private void initView(String title, String content) {
        setContentView(R.layout.fine_dialog_native_ad_bottom);
        TextView contentText = findViewById(R.id.dialog_content);
        TextView titleText = findViewById(R.id.dialog_title);
        // Touches outside the sheet do not close it.
        setCanceledOnTouchOutside(false);
        hasContent = true;
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            findViewById(R.id.dialog_content_layout).setBackgroundColor(0);
            contentText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            findViewById(R.id.dialog_line).setVisibility(View.GONE);
            hasContent = false;
        } else {
            if (TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.GONE);
                contentText.setText(content);
            } else if (TextUtils.isEmpty(content)) {
                contentText.setVisibility(View.GONE);
                titleText.setText(title);
            } else {
                titleText.setText(title);
                contentText.setText(content);
            }
        }
        close = findViewById(R.id.btn_close);
        close.setOnClickListener(this);
        dialogLayout = findViewById(R.id.content_layout);
        adView = findViewById(R.id.ad_layout);
    }

    /**
     * True only while the sheet is showing, has not been dismissed, and adLoaded is false.
     */
    public boolean canCloseDialog() {
        return !adLoaded && !isDismiss && isShowing();
    }

    @Override
    public void dismiss() {
        // Fires only for dialogs built with an entity. It runs before the listener is set to null
        // below, so a second dismiss() does not report again.
        if (adDialogListener != null && adEntity != null) {
            adDialogListener.onAdDismiss(adEntity);
        }
        // Set before super.dismiss() so that canCloseDialog returns false from here on.
        isDismiss = true;
        if (adLoader != null) {
            adLoader.clearListener();
        }
        adLoader = null;
        // the card's load may still be running: it no longer tells the dialog's listener
        if (adView != null) {
            adView.setAdDialogListener(null);
        }
        adDialogListener = null;
        super.dismiss();
    }

    /**
     * Called from the delayed task in show().
     */
    void loadAds() {
        if (AdHelper.isNetworkAvailable(getContext())) {
            adView.setLayoutSize(admobAdLayout, admobAdLayout);
            adView.setFacebookLayouts(facebookAdLayout, facebookAdLayout, facebookAdChoiceId);
            adView.setMintegralLayouts(mintegralLayout, mintegralLayout);
            // The listener has to reach the card before setFineAdId or setFineAdEntity.
            // setFineAdEntity renders at once, and renderAd reports onAdLoad only when a listener
            // is present.
            adView.setAdDialogListener(adDialogListener);
            if (!TextUtils.isEmpty(adId)) {
                adView.setFineAdId(adId);
            } else if (adEntity != null) {
                adView.setFineAdEntity(adEntity);
            }
        } else {
            // Without network no ad request is made; the dialog's own content and the close button
            // are made visible instead.
            AdHelper.logWarn("not show ad");
            dialogLayout.setVisibility(View.VISIBLE);
            close.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_close) {
            dismiss();
        }
    }

    /**
     * Must be called before show() runs loadAds, which copies the listener into the card; a later
     * call only affects the onAdDismiss report in dismiss().
     */
    public void setAdDialogListener(AdDialogListener adDialogListener) {
        this.adDialogListener = adDialogListener;
    }

    public void setAdmobAdLayout(int admobAdLayout) {
        this.admobAdLayout = admobAdLayout;
    }

    public void setFacebookAdChoiceId(int facebookAdChoiceId) {
        this.facebookAdChoiceId = facebookAdChoiceId;
    }

    public void setFacebookAdLayout(int facebookAdLayout) {
        this.facebookAdLayout = facebookAdLayout;
    }

    public void setMintegralLayout(int mintegralLayout) {
        this.mintegralLayout = mintegralLayout;
    }

    @SuppressLint("CheckResult")
    @Override
    public void show() {
        // Runs first so the sheet's views exist when the lookup below searches the window for
        // design_bottom_sheet.
        super.show();
        Window window = getWindow();
        if (window != null && window.findViewById(R.id.design_bottom_sheet) != null) {
            window.findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        }
        // RxJava runs delay on its computation scheduler by default, and observeOn moves loadAds
        // back to the main thread where view changes are allowed. The subscription is not kept, so
        // the task still runs if the dialog is dismissed within those 50 ms; loadAds then passes a
        // null listener to the card.
        Observable.just("").delay(50, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        AdHelper.logDebug("loadAds");
                        loadAds();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, and the card stays without an ad.
                        AdHelper.logDebug("loadAds onError:" + throwable.getLocalizedMessage());
                    }
                });
    }
}
