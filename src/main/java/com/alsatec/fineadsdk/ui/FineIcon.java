/*
 * Shows one promo slot whose config is looked up by cosId through FineAdManager, binds the first
 * item its show rule allows, and opens that item's action on tap. The view starts hidden and
 * becomes visible only when the bound item has an image URL. A click reports the event, raises the
 * item's click count, saves the whole config as JSON to the "cos_configs" preferences, and reloads
 * the slot a second later so an item limited to one click can drop out. Subclasses change the
 * layout, image sizing and accepted ad type through getLayoutId, setUpLayout and getCosType, which
 * the init and loadCosAd paths call.
 */
package com.alsatec.fineadsdk.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.alsatec.fineadsdk.AdHelper;
import com.alsatec.fineadsdk.FineAdManager;
import com.alsatec.fineadsdk.R;
import com.alsatec.fineadsdk.entities.FineCOSInfo;
import com.alsatec.fineadsdk.entities.FineCOSInfoEx;
import com.alsatec.fineadsdk.g.CosActionListener;
import com.google.gson.Gson;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A slot is loaded either during construction from the XML cosId attribute or later through
 * setCosId; both paths go through loadCosAd.
 */
public class FineIcon extends LinearLayout implements View.OnClickListener {

    /**
     * Package-private so subclasses in this package can resize it in setUpLayout.
     */
    ImageView imageView;
    private TextView titleView;
    /**
     * Empty means no slot, and loadCosAd refuses to load; it can also become null when the XML
     * attribute is absent, which TextUtils.isEmpty also treats as empty.
     */
    String cosId = "";
    private CosActionListener clickListener;
    /**
     * Item currently bound by bindCosData; null until something has been shown, and onClick does
     * nothing while it is null.
     */
    private FineCOSInfo cosInfo;

    public FineIcon(Context context) {
        super(context);
        init(context, null);
    }

    public FineIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FineIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs from every constructor, so the overridable getLayoutId, getCosImageView and
     * getCosTextView execute before any subclass constructor body and must not depend on subclass
     * fields.
     */
    protected void init(Context context, AttributeSet attrs) {
        setVisibility(GONE);
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        this.imageView = getCosImageView();
        titleView = getCosTextView();

        // Only XML-inflated views load right away; views created in code wait for setCosId.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FineIcon);
            cosId = typedArray.getString(R.styleable.FineIcon_cosId);
            typedArray.recycle();
            loadCosAd();
        }

        setOnClickListener(this);
    }

    /**
     * Saves the new click count, then reloads after one second; the returned subscription is not
     * kept.
     */
    @SuppressLint("CheckResult")
    void refreshAfterClick() {

        AdHelper.logDebug("updateShow " + cosInfo.clickCount + " " + cosInfo.fineAdId);
        saveClickCount(getContext(), cosId, cosInfo);

        // 999: always shown, nothing to refresh
        if (cosInfo.showType == 999) {
            AdHelper.logWarn("not need update! COS_SHOW_ALWAYS");
            return;
        }

        onRefreshPending();
        // The delay runs off the main thread, and observeOn brings the reload back to it because
        // loadCosAd touches views.
        Observable.just("").subscribeOn(Schedulers.io()).delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String ignored) throws Exception {
                        loadCosAd();
                    }
                });
    }

    public CosActionListener getCosClickListener() {
        return clickListener;
    }

    public ImageView getCosImageView() {
        return findViewById(R.id.fine_icon_image);
    }

    public TextView getCosTextView() {
        return findViewById(R.id.fine_icon_text);
    }

    public int getLayoutId() {
        return R.layout.fine_icon_layout;
    }

    /**
     * Reports the click, launches the action, then counts the click; before an item is bound a tap
     * has no effect.
     */
    @Override
    public void onClick(View v) {
        AdHelper.logDebug("onClick");

        if (cosInfo != null) {
            // cosId is parsed as an integer for the event report.
            FineAdManager.sendCosEvent(getContext(), cosInfo, Integer.valueOf(cosId), 0);
            if (clickListener != null) {
                clickListener.reportCosAction(cosId, cosInfo, 0);
            }

            if (!TextUtils.isEmpty(cosInfo.action)) {

                // Play Store detail links open the store app; anything else is parsed as an intent
                // URI.
                if (cosInfo.action.contains("play.google.com/store/apps/detail")) {
                    launchGooglePlay(getContext(), cosInfo.action);
                } else {
                    try {
                        // Adding CATEGORY_BROWSABLE and clearing the component and selector stop
                        // the URI from naming a specific target, so it resolves only to activities
                        // that accept browsable intents.
                        Intent intent = Intent.parseUri(cosInfo.action, 0);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivitySafely(getContext(), intent);
                    } catch (URISyntaxException e) {
                        AdHelper.logError("URISyntaxException, action:" + cosInfo.action);
                    }
                }
            }

            // Incremented in memory first so saveClickCount copies the new value; for show type 1,
            // a count of 1 fails the show rule on the next bind.
            cosInfo.clickCount++;
            refreshAfterClick();
        }
    }

    private void onRefreshPending() {

    }

    public void setCosId(String cosId) {
        this.cosId = cosId;
        loadCosAd();
    }

    public void setOnCosClickListener(CosActionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Binds the first item that passes the show rule and stops; rejected items before it are
     * logged. Example: items [showType 1 with clickCount 1, showType 999] skip the first and show
     * the second. A null adItems list counts as empty and hides the view.
     */
    void bindCosData(FineCOSInfoEx cosData) {
        if (cosData == null) return;

        AdHelper.logDebug("loadCosData, " + cosData);
        boolean showed = false;

        for (FineCOSInfo data : cosData.adItems != null ? cosData.adItems : new ArrayList<FineCOSInfo>()) {
            // show type 1: only until clicked once; 999: always
            boolean showData = data.showType == 1 && data.clickCount == 0
                    || data.showType == 999;
            if (showData) {
                AdHelper.logDebug("loadCosData, show:" + data);
                showed = true;

                if (TextUtils.isEmpty(data.adTitle)) {
                    if (titleView != null) {

                        titleView.setVisibility(View.GONE);
                    }
                } else if (titleView != null) {
                    titleView.setText(data.adTitle);
                }

                setUpLayout(data.width, data.height);

                // Without an image URL the item still becomes cosInfo, but the view keeps its
                // current visibility.
                if (!TextUtils.isEmpty(data.imageUrl)) {
                    setVisibility(VISIBLE);
                    FineAdManager.loadImage(imageView, data.imageUrl);
                }

                cosInfo = data;
                break;
            } else {
                AdHelper.logError("loadCosData, bad cos:" + data);
            }
        }

        // Covers an empty item list and the case where every item was rejected.
        if (!showed) {
            AdHelper.logDebug("loadCosData, hide view");
            setVisibility(View.GONE);
        }
    }

    /**
     * The base icon ignores the configured size and makes the image fill its parent; the two log
     * lines show the params before and after.
     */
    public void setUpLayout(int cosWidth, int cosHeight) {
        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        AdHelper.logError("Icon setUpLayout, width:" + layoutParams.width + ", height:" + layoutParams.height);
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        this.imageView.setLayoutParams(layoutParams);
        AdHelper.logError("Icon setUpLayout, width:" + layoutParams.width + ", height:" + layoutParams.height);
    }

    /**
     * Binds the cached config only when its adType equals getCosType(), so each subclass accepts
     * only its own slot kind; a null or mismatched config leaves the view as it is.
     */
    public void loadCosAd() {
        AdHelper.logDebug("cos initFineAdData");

        if (TextUtils.isEmpty(cosId)) {
            AdHelper.logError("empty cosId !!!!");
            return;
        }

        FineCOSInfoEx cosData = FineAdManager.getInstance(getContext()).getCosInfo(cosId);
        if (cosData != null && cosData.adType == getCosType()) {
            AdHelper.logDebug("" + cosData);
            bindCosData(cosData);
        }
    }

    public int getCosType() {
        return 1001;
    }

    /*
    打开GooglePlay
     */
    public static void launchGooglePlay(Context context, String url) {
        // Takes the text after the first "id=" as the package name, so
        // ".../details?id=com.example.app" gives "com.example.app". If there is no "id=", the
        // store app has no launch intent, or the start fails, the catch opens the raw URL with
        // ACTION_VIEW in a new task kept out of recents.
        try {
            String pkgName = url.split("id=")[1];
            AdHelper.logDebug("launchGooglePlay, pkgName:" + pkgName);
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=" + pkgName));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(context, intent);
        }
    }

    /**
     * Copies the click count into every cached item with the same fineAdId and stores the whole
     * config as JSON under its fineExAdId; apply() writes asynchronously. Nothing is saved when
     * cosId has no config.
     */
    public static void saveClickCount(Context context, String cosId, FineCOSInfo cosInfo) {

        FineCOSInfoEx cos = FineAdManager.getInstance(context).getCosInfo(cosId);
        AdHelper.logDebug("updateShow saveCOSInfo:" + cos);
        if (cos == null) {
            return;
        }

        List<FineCOSInfo> adItems = cos.adItems;
        if (adItems != null) {
            for (FineCOSInfo item : adItems) {
                if (item.fineAdId.equals(cosInfo.fineAdId)) {
                    item.clickCount = cosInfo.clickCount;
                }
            }
        }

        Gson gson = new Gson();
        SharedPreferences sPref = context.getSharedPreferences("cos_configs", Context.MODE_PRIVATE);

        String newContent = gson.toJson(cos);
        sPref.edit().putString(cos.fineExAdId, newContent).apply();
    }

    /**
     * Logs instead of throwing when no activity matches or the start fails for any other reason.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            AdHelper.logError("ActivityNotFoundException, intent:" + intent.toString());
        } catch (Exception e) {
            AdHelper.logError("startActivitySafely Exception" + e.getLocalizedMessage());
        }
    }
}
