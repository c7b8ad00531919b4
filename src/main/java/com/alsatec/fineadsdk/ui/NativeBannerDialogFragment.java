/*
 * Shows an ad as a no-title dialog that the back key and outside touches cannot cancel. The static
 * factories put the title, summary and optional ad id into the argument bundle and set the
 * listener and display flags as plain fields. onCreate reads the strings back, and onCreateView
 * builds the layout and passes the ad id, or else an ad entity, to the embedded card layout. The
 * close button is the only way out, and a short countdown can hide it at first. show commits the
 * fragment even after state has been saved.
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

public class NativeBannerDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Read only in inflateView, so setDarkMode must be called before the view is created to have
     * any effect.
     */
    private boolean isDarkMode = false;
    private boolean isLuckAd = false;
    private boolean showCountdown = false;

    private static String EXTRA_AD_ID = "extra_ad_id";
    private static String EXTRA_TITLE = "extra_title";
    private static String EXTRA_SUMMARY = "extra_summary";

    private String title;
    private String summary;
    private String adId;
    private FineAdEntity adEntity;
    private TextView mDialogAdCloseText;
    private ImageView mDialogAdClose;
    private AdDialogListener adDialogListener;

    private boolean isClickAll = true;



    private void countDown() {
        mDialogAdCloseText.setVisibility(View.VISIBLE);
        mDialogAdClose.setVisibility(View.INVISIBLE);
        // Runs 3900 ms with 1 s ticks, so the label counts whole seconds; the first tick gives
        // 3900 / 1000 = 3, and the close icon replaces the label when the timer finishes.
        new CountDownTimer(3900, 1000) {

            public void onTick(long millisUntilFinished) {
                // The cast applies to millisUntilFinished before the division, and the integer
                // division drops the fraction, so 2900 ms shows as 2.
                mDialogAdCloseText.setText(String.valueOf((int) millisUntilFinished / 1000));
            }

            public void onFinish() {
                mDialogAdCloseText.setVisibility(View.GONE);
                mDialogAdClose.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Only the three strings go into the arguments; the listener and the click-all and countdown
     * flags are set as fields on this instance.
     */
    public static NativeBannerDialogFragment getInstance(String adId, String title, String summary, boolean isClickAll, boolean showCountDown, AdDialogListener listener) {
        NativeBannerDialogFragment fragment = new NativeBannerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_AD_ID, adId);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_SUMMARY, summary);
        fragment.setArguments(bundle);
        fragment.setAdDialogListener(listener);
        fragment.setClickAll(isClickAll);
        fragment.setShowCountDown(showCountDown);
        return fragment;
    }

    /**
     * No ad id is stored here, so inflateView takes the entity branch, and dismiss can report this
     * entity to the listener.
     */
    public static NativeBannerDialogFragment getLuckTaskInstance(FineAdEntity adEntity, String title, String summary, AdDialogListener listener) {
        NativeBannerDialogFragment fragment = new NativeBannerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_SUMMARY, summary);
        fragment.setArguments(bundle);
        fragment.setFineAdEntity(adEntity);
        fragment.setAdDialogListener(listener);
        fragment.setLuckAd(true);
        fragment.setShowCountDown(true);
        return fragment;
    }

    /**
     * Sets no entity, so dismiss skips onAdDismiss unless setFineAdEntity is also called.
     */
    public static NativeBannerDialogFragment getLuckTaskInstance(String adId, String title, String summary, AdDialogListener listener) {
        NativeBannerDialogFragment fragment = new NativeBannerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_AD_ID, adId);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_SUMMARY, summary);
        fragment.setArguments(bundle);
        fragment.setAdDialogListener(listener);
        fragment.setLuckAd(true);
        fragment.setShowCountDown(true);
        return fragment;
    }

    private View inflateView(LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.fine_dialog_image_ad_with_title_native_banner, null);
        // With an empty or null summary, the title view is hidden and the title text moves into
        // the summary view, leaving one line of text.
        if (TextUtils.isEmpty(summary)) {
            view.findViewById(R.id.dialog_ad_title).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.dialog_ad_summary)).setText(title);
        } else {
            ((TextView) view.findViewById(R.id.dialog_ad_title)).setText(title);
            ((TextView) view.findViewById(R.id.dialog_ad_summary)).setText(summary);
        }
        mDialogAdCloseText = view.findViewById(R.id.dialog_ad_close_text);
        mDialogAdClose = view.findViewById(R.id.dialog_ad_close);
        // The close button routes through onClick to dismiss, which is the only dismissal path
        // wired up here.
        mDialogAdClose.setOnClickListener(this);
        NativeBannerCardLayout card = view.findViewById(R.id.ad_native_banner_layout);
        if (isDarkMode) {
            mDialogAdClose.setImageResource(R.drawable.ic_dialog_ad_close_dark);
        }
        // The same layout id is passed for both layout parameters.
        card.setLayoutStyle(getFBLayoutId(), getFBLayoutId(), getFBChoiceGroupId());
        card.isDark = isDarkMode;
        card.setAdDialogListener(adDialogListener);
        card.setLuckAd(isLuckAd);
        card.setClickAll(isClickAll);
        // A non-empty ad id takes precedence; the entity is used only when no id was given.
        if (!TextUtils.isEmpty(adId)) {
            card.setFineAdId(adId);
        } else if (adEntity != null) {
            card.setFineAdEntity(adEntity);
        }
        // Without the countdown, the close button is visible at once and the countdown label is
        // removed from the layout.
        if (showCountdown) {
            countDown();
        } else {
            mDialogAdCloseText.setVisibility(View.GONE);
            mDialogAdClose.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The dialog closes first, then the listener is told, and only when an ad entity was
        // supplied.
        if (adDialogListener != null && adEntity != null) {
            adDialogListener.onAdDismiss(adEntity);
        }
    }

    public int getFBChoiceGroupId() {
        return R.id.ad_choice_group_fb;
    }

    public int getFBLayoutId() {
        return R.layout.ad_native_banner_facebook_dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled here; any other view passed in is ignored.
        if (v.getId() == R.id.dialog_ad_close) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, so the dialog is created without a
        // title area.
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            title = getArguments().getString(EXTRA_TITLE);
            summary = getArguments().getString(EXTRA_SUMMARY);
            adId = getArguments().getString(EXTRA_AD_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateView(inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window background lets only the inflated layout show, without the
            // default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        if (getDialog() != null) {
            // With both set, the user can leave only through the close button.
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

    public void setDarkMode(boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
    }

    public void setFineAdEntity(FineAdEntity adEntity) {
        this.adEntity = adEntity;
    }

    public void setLuckAd(boolean isLuckAd) {
        this.isLuckAd = isLuckAd;
    }

    public void setShowCountDown(boolean showCountdown) {
        this.showCountdown = showCountdown;
    }

    // Shows the dialog with a state-loss-tolerant commit by setting DialogFragment's private flags via reflection
    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        try {
            // The fields are looked up on the direct superclass, which works only while this class
            // extends DialogFragment directly.
            Field dismissed  = getClass().getSuperclass().getDeclaredField("mDismissed");
            Field shownByMe  = getClass().getSuperclass().getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shownByMe.setAccessible(true);
            // These are the flags super.show sets, so DialogFragment's later dismiss logic sees
            // the dialog as shown by this fragment.
            dismissed.setBoolean(this,false);
            shownByMe.setBoolean(this,true);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Unlike commit, this does not throw when the host activity has already saved its
            // state.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // Any reflection failure, such as a missing field, falls back to the standard show.
            e.printStackTrace();
            super.show(manager, tag);
        }
    }
}
