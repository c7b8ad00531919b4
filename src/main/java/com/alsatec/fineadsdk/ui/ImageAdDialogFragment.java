/*
 * Hosts an ad card inside a non-cancelable dialog with a title, optional summary and close button.
 * Factories put title, summary and ad id into the arguments bundle, which onCreate reads back,
 * while the listener, flags and optional entity are set directly on the instance. onCreateView
 * builds the view, hands the card either the ad id or the entity, and either starts a countdown
 * that hides the close button or shows it at once. Closing happens only through that button, and
 * dismiss reports the entity to the listener when one was supplied.
 */
package com.alsatec.fineadsdk.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alsatec.fineadsdk.R;
import com.alsatec.fineadsdk.entities.FineAdEntity;

import java.lang.reflect.Field;

public class ImageAdDialogFragment extends DialogFragment implements View.OnClickListener {

    private static String EXTRA_TITLE = "extra_title";
    private static String EXTRA_SUMMARY = "extra_summary";
    private static String EXTRA_AD_ID = "extra_ad_id";

    private String title;
    private String summary;
    private String adId;
    private AdDialogListener adDialogListener;

    private boolean isDarkMode = false;
    private boolean isLuckAd = false;
    private boolean showCountdown = false;
    private TextView mDialogAdCloseText;
    private ImageView mDialogAdClose;
    private FineAdEntity adEntity;

    private boolean isClickAll = true;

    /**
     * General variant: the caller chooses whether the whole card is clickable and whether the
     * close countdown runs.
     */
    public static ImageAdDialogFragment getInstance(String adId, String title, String summary, boolean isClickAll, boolean showCountdown, AdDialogListener adDialogListener) {
        ImageAdDialogFragment fragment = new ImageAdDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_AD_ID, adId);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_SUMMARY, summary);
        fragment.setArguments(bundle);

        fragment.setAdDialogListener(adDialogListener);
        fragment.setClickAll(isClickAll);
        fragment.setShowCountDown(showCountdown);
        return fragment;
    }

    /**
     * Luck variant by ad id: always marks the card as a luck ad and forces the countdown.
     */
    public static ImageAdDialogFragment getLuckTaskInstance(String adId, String title, String summary, AdDialogListener adDialogListener) {
        ImageAdDialogFragment fragment = new ImageAdDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_AD_ID, adId);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_SUMMARY, summary);
        fragment.setArguments(bundle);
        fragment.setAdDialogListener(adDialogListener);
        fragment.setLuckAd(true);
        fragment.setShowCountDown(true);
        return fragment;
    }

    /**
     * Luck variant with an already loaded entity; no id is stored, so inflateView falls through to
     * setFineAdEntity.
     */
    public static ImageAdDialogFragment getLuckTaskInstance(FineAdEntity adEntity, String title, String summary, AdDialogListener adDialogListener) {
        ImageAdDialogFragment fragment = new ImageAdDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_SUMMARY, summary);
        fragment.setArguments(bundle);
        fragment.setFineAdEntity(adEntity);
        fragment.setAdDialogListener(adDialogListener);
        fragment.setLuckAd(true);
        fragment.setShowCountDown(true);
        return fragment;
    }

    /**
     * The close icon is INVISIBLE rather than GONE so it keeps its space while the number shows.
     * Each tick prints remaining whole seconds, e.g. 3900 ms shows 3 and 2900 shows 2; onFinish
     * swaps the number for the icon.
     */
    private void countDown() {
        mDialogAdCloseText.setVisibility(View.VISIBLE);
        mDialogAdClose.setVisibility(View.INVISIBLE);
        CountDownTimer timer = new CountDownTimer(3900, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mDialogAdCloseText.setText(String.valueOf(((int) millisUntilFinished) / 1000));
            }

            @Override
            public void onFinish() {
                mDialogAdCloseText.setVisibility(View.GONE);
                mDialogAdClose.setVisibility(View.VISIBLE);
            }
        };
        timer.start();
    }

    /**
     * The listener hears about dismissal only when an entity was set through setFineAdEntity, as
     * the entity-based luck factory does.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (adDialogListener != null && adEntity != null) {
            adDialogListener.onAdDismiss(adEntity);
        }
    }

    public int getFBChoiceGroupId() {
        return R.id.ad_title_group_fb;
    }

    public int getFBDarkLayoutId() {
        return R.layout.fine_ad_feed_list_facebook;
    }

    public int getFBLayoutId() {
        return R.layout.fine_ad_feed_list_facebook;
    }

    public int getMIntegralDarkLayoutId() {
        return R.layout.fine_ad_feed_list_mintegral;
    }

    public int getMIntegralLayoutId() {
        return R.layout.fine_ad_feed_list_mintegral;
    }

    /**
     * With no summary, the title text goes into the summary view and the title view is hidden.
     */
    private View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fine_dialog_image_ad_with_title, null);
        if (TextUtils.isEmpty(summary)) {
            view.findViewById(R.id.dialog_ad_title).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.dialog_ad_summary)).setText(title);
        } else {
            ((TextView) view.findViewById(R.id.dialog_ad_title)).setText(title);
            ((TextView) view.findViewById(R.id.dialog_ad_summary)).setText(summary);
        }

        mDialogAdCloseText = view.findViewById(R.id.dialog_ad_close_text);
        mDialogAdClose = view.findViewById(R.id.dialog_ad_close);
        mDialogAdClose.setOnClickListener(this);
        ADCardLayout adCardLayout = view.findViewById(R.id.ad_layout);
        // isDarkMode is read only here, so setDarkMode must be called before the view is created;
        // it swaps the close icon and is passed to the card.
        if (isDarkMode) {
            mDialogAdClose.setImageResource(R.drawable.ic_dialog_ad_close_dark);
        }
        adCardLayout.setMintegralLayouts(getMIntegralDarkLayoutId(), getMIntegralLayoutId());
        adCardLayout.setFacebookLayouts(getFBDarkLayoutId(), getFBLayoutId(), getFBChoiceGroupId());
        adCardLayout.isDark = isDarkMode;
        adCardLayout.setAdDialogListener(adDialogListener);
        adCardLayout.setLuckAd(isLuckAd);
        adCardLayout.setClickAll(isClickAll);
        // An ad id takes precedence; the entity is used only when no id was given.
        if (!TextUtils.isEmpty(adId)) {
            adCardLayout.setFineAdId(adId);
        } else if (adEntity != null) {
            adCardLayout.setFineAdEntity(adEntity);
        }
        if (showCountdown) {
            countDown();
        } else {
            mDialogAdCloseText.setVisibility(View.GONE);
            mDialogAdClose.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_ad_close) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's own title bar; only the bundle values are restored
        // here.
        setStyle(STYLE_NO_TITLE, 0);

        if (null != getArguments()) {
            title = getArguments().getString(EXTRA_TITLE);
            summary = getArguments().getString(EXTRA_SUMMARY);
            adId = getArguments().getString(EXTRA_AD_ID);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateView(inflater);
    }

    /**
     * A transparent window background leaves only the inflated layout visible, and disabling
     * cancel and outside touches leaves the close button as the only way out.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        if (getDialog() != null) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    public void setAdDialogListener(AdDialogListener adDialogListener) {
        this.adDialogListener = adDialogListener;
    }

    public void setClickAll(boolean clickAll) {
        isClickAll = clickAll;
    }

    public void setDarkMode(boolean darkMode) {
        isDarkMode = darkMode;
    }

    public void setFineAdEntity(FineAdEntity adEntity) {
        this.adEntity = adEntity;
    }

    public void setLuckAd(boolean luckAd) {
        isLuckAd = luckAd;
    }

    public void setShowCountDown(boolean show) {
        showCountdown = show;
    }

    /**
     * Sets DialogFragment's private mDismissed and mShownByMe by reflection, the state the stock
     * show sets, then commits with commitAllowingStateLoss so showing after the host's state is
     * saved does not throw. getSuperclass is DialogFragment only for this exact class; any
     * reflection failure falls back to the stock show.
     */
    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        try {
            Class dialogFragmentClass = this.getClass().getSuperclass();
            Field dismissed = dialogFragmentClass.getDeclaredField("mDismissed");
            Field shownByMe = dialogFragmentClass.getDeclaredField("mShownByMe");

            dismissed.setAccessible(true);
            shownByMe.setAccessible(true);

            dismissed.setBoolean(this, false);
            shownByMe.setBoolean(this, true);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.show(manager, tag);
        }
    }
}
