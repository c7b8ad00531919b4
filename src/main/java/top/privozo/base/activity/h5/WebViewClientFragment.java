/*
 * Handles custom-scheme URLs raised by the page in a WebView fragment and turns each recognised
 * prefix into a native action: sharing, login and logout, opening further web screens, launching
 * intents, preloading images, running page JavaScript, and showing banner, native, dialog and
 * interstitial ads. Delayed work goes through the inherited mHandler using message codes 2001,
 * 2003 and 2004, which doHandleMessage dispatches and the lifecycle callbacks cancel. A reload
 * after an external launch is driven by the needRefresh flag, which URL handling sets and the
 * resume path consumes. Ad views are placed in the inherited mAdContainer, and ad load and click
 * events go to the app's ad helper through the AdDialogListener methods.
 */
package top.privozo.base.activity.h5;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bumptech.glide.Priority;
import com.facebook.ads.InterstitialAd;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.g.AdEventListener;
import com.alsatec.fineadsdk.ui.ADBottomDialog;
import com.alsatec.fineadsdk.ui.AdDialogListener;
import com.alsatec.fineadsdk.ui.ImageAdDialogFragment;
import com.alsatec.fineadsdk.ui.NativeBannerCardLayout;
import com.alsatec.fineadsdk.ui.NativeBannerDialogFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import common.util.log.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import top.privozo.base.App;
import top.privozo.base.ads.AdConfig;
import top.privozo.base.base.BaseActivity;
import top.privozo.base.data.network.bean.AppActiveVo;
import com.alsatec.fineadsdk.entities.ServerResponse;
import top.privozo.base.glide.ImageLoader;
import top.privozo.base.network.ApiClient;
import top.privozo.base.session.UserSessionManager;
import top.privozo.base.social.entities.ShareContent;
import top.privozo.base.utils.DensityUtils;
import top.privozo.base.utils.IntentUtils;
import top.privozo.base.widget.ExtNativeBannerCardLayout;

public class WebViewClientFragment extends WebViewFragment implements AdDialogListener {
    private static final String ACTION_BANNER = "banner://";
    private static final String ACTION_TIPS_AUTO = "tipsauto://";
    private static final String ACTION_TIPS_BANNER = "tipsbanner://";
    private static final String ACTION_TIPS_SPLASH = "tipssplash://";
    private static final String ACTION_TIPS_NATIVE_BANNER = "tipsnativebanner://";
    private static final String ACTION_BANNER_REMOVE = "bannerremove://";
    private static final String ACTION_NATIVE_BANNER = "nativebanner://";

    private static final String ACTION_SPLASH = "splash://";
    private static final String ACTION_TIPS = "tips://";
    private static final String ACTION_LOGIN = "applogin://";
    private static final String ACTION_LOGOUT = "applogout://";
    private static final String ACTION_OPEN_URL = "openweburl://";
    private static final String ACTION_LUNCH_INTENT = "lunchintent://";
    private static final String ACTION_LUNCH_INTENT_REFRESH = "lunchbackrefresh://";
    private static final String ACTION_LAUNCH_OFFER = "launchoffer://";
    private static final String ACTION_REFRESH = "refresh://";
    private static final String ACTION_REFRESH_UPPER = "refreshupperlayer://";

    private static final String ACTION_APPEXECUTE = "appexecute://";
    private static final String ACTION_PRELOAD = "preload://";

    private static final String ACTION_EXIT = "webexit://";
    private static final String ACTION_HOMEPAGE = "homepage://";
    private static final String ACTION_UPATE_APP = "updateapp://";
    private static final String ACTION_SHARE = "share://";
    private static final String ACTION_SHARE_QR = "qrshare://";

    private ExtNativeBannerCardLayout nativeBannerCardLayoutEx;
    /**
     * Cleared before each banner or splash load and checked when a banner arrives; while it is
     * true, a loaded banner is kept out of the container.
     */
    private boolean hideBanner = false;
    private boolean needRefresh = false;
    private boolean bLogin = false;
    /**
     * Id of the ad to show when the web view is set up; it must be set through setAdId before
     * initWebView runs to have any effect.
     */
    private String adId;
    /**
     * Current bottom ad dialog, or null. Its dismiss listener nulls this field, and each new
     * native ad dismisses the old dialog first.
     */
    private ADBottomDialog adsDialog;

    /**
     * Dispatches the delayed messages this class posts: 2003 carries "packageName___activeId" and
     * reports the offer, 2004 asks the page to refresh coins, and 2001 reloads only while
     * needRefresh is set. Every other code goes to the superclass.
     */
    @Override
    void doHandleMessage(int what, Object o) {
        if (what == 2003) {
            sendLaunchOfferResult((String) o);
        } else if (what == 2004) {
            updateCoin();
        } else if (what == 2001) {
            // Checking and clearing the flag here means a later 2001 does nothing unless another
            // refresh launch has set the flag again.
            if (needRefresh) {
                needRefresh = false;
                reloadWebPage();
            }
        } else {
            super.doHandleMessage(what, o);
        }
    }

    public boolean launchOffer(String packageName, String intentString) {
        return false;
    }

    private void sendLaunchOfferResult(String event) {
        // Drops any other queued 2003, so only this event is reported in this pass.
        mHandler.removeMessages(2003);
        // The report is skipped when the activity is gone, unusable or finishing, but the coin
        // refresh below is scheduled either way.
        if (getActivity() != null && IntentUtils.canUse(getActivity()) && !getActivity().isFinishing()) {
            // event is "packageName___activeId"
            String packageName = event.split("___")[0];
            String activeId = event.split("___")[1];
            AppActiveVo vo = new AppActiveVo(packageName, activeId, new Date().getTime());
            // The report runs on a new thread, and both outcomes are only logged on the main
            // thread, so a failed report never reaches the page.
            ApiClient.requireInstance()
                    .reportActiveDaily(vo)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ServerResponse>(){

                        @Override
                        public void accept(ServerResponse serverResponse) throws Exception {
                            Logger.info("sendLaunchOfferResult onNext, serverResponse:" + serverResponse);
                        }
                    }, new Consumer<Throwable>(){

                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.info("sendLaunchOfferResult, onError:" + throwable.getLocalizedMessage());
                        }
                    });
        }

        Logger.debug("sendLaunchOfferResult, refreshUserCoins");
        mHandler.removeMessages(2004);
        // Removing a pending 2004 first collapses repeated calls into a single coin refresh, 500
        // ms after the last one.
        mHandler.sendEmptyMessageDelayed(2004, 500);
    }

    private void updateCoin() {
        mHandler.removeMessages(2004);
        if (mWebView != null) {
            // Calls the page's refreshUserCoins function by loading a javascript: URL, so the page
            // must define that function.
            mWebView.loadUrl("javascript:refreshUserCoins()");
        }
    }

    private void doShare(Uri uri) {
        String platform = uri.getHost();
        String mTitle = uri.getQueryParameter("title");
        String mThumbUrl = uri.getQueryParameter("thumb");
        String mUrl = uri.getQueryParameter("url");
        String mApk = uri.getQueryParameter("apk");

        int plat = 7;
        switch (platform) {
            case "facebook":
                plat = 1;
                break;
            case "whatsapp":
                plat = 4;
                break;
            case "google":
                plat = 2;
                break;
        }

        ShareContent shareContent = new ShareContent();
        // The literal text "null" is treated the same as a missing parameter, so a value the page
        // turned into that string sets nothing.
        if(!TextUtils.isEmpty(mUrl) && !mUrl.equals("null")){
            shareContent.setUrl(mUrl);
        }
        if(!TextUtils.isEmpty(mTitle) && !mTitle.equals("null")){
            shareContent.setTitle(mTitle);
        }
        if(!TextUtils.isEmpty(mThumbUrl) && !mThumbUrl.equals("null")){
            // The thumbnail address is stored in both thumb fields.
            shareContent.setThumb(mThumbUrl);
            shareContent.setThumbUrl(mThumbUrl);
        }

        // Only the exact value "true" marks the share as an APK; "TRUE" or "1" both give false.
        if (!TextUtils.isEmpty(mApk) && mApk.equals("true")) {
            shareContent.setApk(true);
        } else {
            shareContent.setApk(false);
        }

        shareContent.setType(1);

        // When the host is a BaseActivity, its share success flag is reset to false before every
        // share, whichever platform was chosen.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).setShareToWhatsAppSuccess(false);
        }

        Logger.debug("doShare, apk:" + mApk + ", url:" + mUrl + ", plat:" + plat
                + ", " + mTitle + ", type:" + shareContent.getType());
        if (getActivity() != null) {
            // No share is started when the fragment has no activity.
            UserSessionManager.getInstance().shareLink(getActivity(), plat, shareContent);
        }
    }

    private void showQRCodeDialog(String shareUrl, String title, String iconUrl) {
        if (getContext() == null || TextUtils.isEmpty(shareUrl)) {
            return;
        }
        Logger.info("showQRCodeDialog, shareUrl:" + shareUrl);
    }

    /**
     * Returns true when the URL matches one of the action prefixes and has been handled here, and
     * false for any other URL. Each branch consumes its URL even when that branch's own parameters
     * are missing or invalid.
     */
    @Override
    public boolean doShouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("doShouldOverrideUrlLoading, url:" + url);
        if (url.startsWith(ACTION_SHARE)) {
            doShare(Uri.parse(url));
            return true;
        } else if (url.startsWith(ACTION_LOGIN)) {
            bLogin = false;
            // Login is only started when the host activity is a SelfieFortuneWebViewActivity; in
            // any other activity the URL is consumed with no effect.
            if (getActivity() != null && getActivity() instanceof SelfieFortuneWebViewActivity) {
                ((SelfieFortuneWebViewActivity)getActivity()).doLogin();
            }
            return true;
        } else if (url.startsWith(ACTION_LOGOUT)) {
            UserSessionManager.getInstance().startLogout(getContext(), 2);
            return true;
        } else if (url.startsWith(ACTION_EXIT)) {
            getActivity().finish();
            return true;
        } else if (url.startsWith(ACTION_OPEN_URL)) {
            Uri uri = Uri.parse(url);
            // Opens a new web screen for the url and title query parameters, with this fragment as
            // the caller and request code 1001.
            SelfieFortuneWebViewActivity.startActivityForResult(this, 1001,
                    uri.getQueryParameter("url"), uri.getQueryParameter("title"));
            return true;
        } else if (url.startsWith(ACTION_LUNCH_INTENT_REFRESH)) {
            // Everything after the prefix is parsed as an intent string. A VIEW intent also gets
            // the NEW_TASK and BROUGHT_TO_FRONT flags, and a null parse result launches nothing.
            Intent intent = IntentUtils.parseIntent(url.substring(ACTION_LUNCH_INTENT_REFRESH.length()));
            if (intent != null && (Intent.ACTION_VIEW.equals(intent.getAction()))) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            Logger.debug("launch intent: " + intent);
            if (intent != null) {
                IntentUtils.startIntent(this, intent);
            }
            // needRefresh is set even when parsing fails and nothing launches, so the page still
            // reloads at the next resume.
            needRefresh = true;
            return true;
        } else if (url.startsWith(ACTION_LUNCH_INTENT)) {
            // Uses the same parsing and flags as the refresh variant, but the page is not reloaded
            // afterwards.
            Intent intent = IntentUtils.parseIntent(url.substring(ACTION_LUNCH_INTENT.length()));
            if (intent != null && (Intent.ACTION_VIEW.equals(intent.getAction()))) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            Logger.debug("launch intent: " + intent);
            if (intent != null) {
                IntentUtils.startIntent(this, intent);
            }
            return true;
        } else if (url.startsWith(ACTION_LAUNCH_OFFER)) {
            Uri uri = Uri.parse(url);
            String packageName = uri.getQueryParameter("pkgName");
            String activeId = uri.getQueryParameter("activeId");
            String intentString = uri.getQueryParameter("intent");

            // Both pkgName and activeId must be non-empty; the intent parameter may be empty and
            // is passed on as it is.
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(activeId)) {
                Logger.debug("launch offer intent: " + intentString);
                if (launchOffer(packageName, intentString)) {
                        mHandler.removeMessages(2003);
                        Message msg = new Message();
                        msg.what = 2003;
                        // Packs both values into one string with the "___" separator that
                        // sendLaunchOfferResult splits on. The removal above keeps only the latest
                        // pending offer.
                        msg.obj = packageName + "___" + activeId;
                        mHandler.sendMessageDelayed(msg, 100);
                } else {
                    Logger.debug("launch offer intent: " + intentString);
                }
            } else {
                Logger.debug("launch offer bad param");
            }
            return true;
        } else if (url.startsWith(ACTION_REFRESH)) {
            reloadWebPage();
            return true;
        } else if (url.startsWith(ACTION_REFRESH_UPPER)) {
            if (getActivity() != null) {
                // Sets result code -100 on the host activity without finishing it, so the value
                // reaches the caller only once the activity closes.
                getActivity().setResult(-100);
            }
            return true;
        } else if (url.startsWith(ACTION_APPEXECUTE)) {
            Uri uri = Uri.parse(url);
            String actionUrl = "javascript:"+ uri.getHost();
            mWebView.loadUrl(actionUrl);
            return true;
        } else if (url.startsWith(ACTION_PRELOAD)) {
            String img = url.substring(ACTION_PRELOAD.length());
            Logger.info("preload imageUrl1:" + img);

            try {
                img = URLDecoder.decode(img, "UTF-8");
                Logger.info("preload imageUrl:" + img);

                ImageLoader.preloadSourceBitmap(getContext(), img, null, Priority.NORMAL);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        }

        else if (url.startsWith(ACTION_HOMEPAGE)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return true;
        } else if (url.startsWith(ACTION_TIPS)) {
            Uri uri = Uri.parse(url);
            String adId = uri.getQueryParameter("id");
            String title = uri.getQueryParameter("title");
            String summary = uri.getQueryParameter("summary");
            String icon = uri.getQueryParameter("icon");
            String type = uri.getQueryParameter("type");
            String actionAll = uri.getQueryParameter("all");
            String actionCountDown = uri.getQueryParameter("countdown");
            // The id may be empty, in which case loadNativeAd falls back to the default native ad
            // id.
            loadNativeAd(adId, type, title, summary, actionAll, actionCountDown);
            return true;
        } else if (url.startsWith(ACTION_TIPS_NATIVE_BANNER)) {
            Uri uri = Uri.parse(url);
            String adId = uri.getQueryParameter("id");
            String title = uri.getQueryParameter("title");
            String summary = uri.getQueryParameter("summary");
            String icon = uri.getQueryParameter("icon");
            String type = uri.getQueryParameter("type");
            String actionAll = uri.getQueryParameter("all");
            String actionCountDown = uri.getQueryParameter("countdown");
            // An empty id here makes loadNativeBannerDialogAd use the default banner ad id.
            loadNativeBannerDialogAd(adId, type, title, summary, actionAll, actionCountDown);
            return true;
        } else if (url.startsWith(ACTION_TIPS_AUTO)) {
            Uri uri = Uri.parse(url);
            String adId = uri.getQueryParameter("id");
            String title = uri.getQueryParameter("title");
            String summary = uri.getQueryParameter("summary");
            String icon = uri.getQueryParameter("icon");
            String type = uri.getQueryParameter("type");
            String actionAll = uri.getQueryParameter("all");
            String actionCountDown = uri.getQueryParameter("countdown");

            // ad type codes: 1 native, 10 native banner
            int adType = App.getInstance().getADHelper().getShowType(adId);
            // Show types other than 1 and 10 still open the native banner dialog. Because null is
            // passed as the id, that dialog uses the default banner ad id.
            if (adType == 1) {
                loadNativeAd(adId, type, title, summary, actionAll, actionCountDown);
            } else if (adType == 10) {
                loadNativeBannerDialogAd(adId, type, title, summary, actionAll, actionCountDown);
            } else {
                loadNativeBannerDialogAd(null, type, title, summary, actionAll, actionCountDown);
            }
            return true;
        } else if ((url.startsWith(ACTION_TIPS_BANNER)) || (url.startsWith(ACTION_BANNER))) {
            Uri uri = Uri.parse(url);
            String adId = uri.getQueryParameter("id");
            loadBannerAd(App.getInstance().getADHelper().hasAd(adId) ? adId : "");
            return true;
        } else if (url.startsWith(ACTION_BANNER_REMOVE)) {
            if (nativeBannerCardLayoutEx != null) {
                // Clears both the refreshing native banner and whatever view the container holds,
                // so this removes any of the three banner kinds placed in mAdContainer.
                nativeBannerCardLayoutEx.release();
                nativeBannerCardLayoutEx = null;
            }
            if (mAdContainer != null) {
                mAdContainer.removeAllViews();
            }
            return true;
        } else if (url.startsWith(ACTION_NATIVE_BANNER)) {
            Uri uri = Uri.parse(url);
            // The optional interval parameter is passed on as text and parsed by
            // loadNativeBannerAdEx.
            String updateInterval = uri.getQueryParameter("interval");
            loadNativeBannerAdEx(updateInterval);
            return true;
        } else if ((url.startsWith(ACTION_TIPS_SPLASH)) || (url.startsWith(ACTION_SPLASH))) {
            Uri uri = Uri.parse(url);
            String adId = uri.getQueryParameter("id");

            // 广告
            loadSplashAd(App.getInstance().getADHelper().hasAd(adId) ? adId : "");
            return true;
        } else if (url.startsWith(ACTION_SHARE_QR)) {
            Uri uri = Uri.parse(url);
            String shareUrl = uri.getQueryParameter("url");
            String shareTitle = uri.getQueryParameter("title");
            String iconUrl = uri.getQueryParameter("icon");

            showQRCodeDialog(shareUrl, shareTitle, iconUrl);

            return true;
        }
        return false;
    }

    @Override
    protected void initWebView(View view) {
        super.initWebView(view);
        // Nothing is loaded without an id from setAdId. An id whose show type is none of the four
        // listed also loads nothing.
        if (!TextUtils.isEmpty(adId)) {
            // ad type codes: 8 splash, 5 banner, 1 native, 10 native banner
            int adType = App.getInstance().getADHelper().getShowType(adId);

            if (adType == 8) {
                // 广告
                loadSplashAd(adId);
            } else if (adType == 5) {
                loadBannerAd(adId);
            } else if (adType == 1) {
                // Passing "0" for both flags makes both all and count false inside loadNativeAd.
                loadNativeAd(adId, "center", null, null, "0", "0");
            } else if (adType == 10) {
                loadNativeBannerAd(adId);
            }
        }

    }

    /**
     * Loads a network ad for adId and, on success, replaces the container's content with the ad
     * view at a height of 50 dp. An empty id returns before anything is loaded, and load errors
     * are only logged.
     */
    protected void loadBannerAd(String adId) {
        Logger.info("loadBannerAd,  adId:" + adId);

        if (TextUtils.isEmpty(adId)) {
            return;
        }

        hideBanner = false;
        App.getInstance().getADHelper().loadNetAd(adId, new AdEventListener() {
            @Override
            public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError fineAdError) {
                Logger.info("onFineAdLoadError:" + fineAdError);
            }

            @Override
            public void onFineAdLoadSuccess(final FineAdEntity fineAdEntity) {
                Logger.verbose("onFineAdLoadSuccess: " + fineAdEntity + ", hideBanner: " + hideBanner);
                // The ad is shown only if the container exists, hideBanner is false and the entity
                // carries a view. The list variant of the success callback only logs.
                if (mAdContainer != null && !hideBanner && fineAdEntity != null && fineAdEntity.view != null) {
                    mAdContainer.removeAllViews();

                    ViewGroup.LayoutParams params = mAdContainer.getLayoutParams();
                    // The container's existing layout params are given a 50 dp height and then set
                    // back, so the new height is applied.
                    params.height = DensityUtils.dp2px(50.0F);
                    mAdContainer.setLayoutParams(params);

                    mAdContainer.addView(fineAdEntity.view);
                }
            }

            @Override
            public void onFineAdLoadSuccess(List<FineAdEntity> list) {
                Logger.verbose("onFineAdLoadSuccess " + list);
            }

            @Override
            public void onFineAdClick(FineAdEntity fineAdEntity) {
            }
        });
    }

    /**
     * Shows a native ad either as a centred image dialog fragment or as a bottom dialog. It
     * returns early when the fragment is detached or the activity is destroyed, and an empty id
     * falls back to the default native ad id.
     */
    protected void loadNativeAd(String adId, String type, String title, String summary, String actionAll, String actionCountDown) {
        if (!isAdded())
            return;

        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        if (adsDialog != null) {
            // Only one bottom dialog is kept: the previous one is dismissed before any new ad is
            // shown, even a centred one.
            adsDialog.dismiss();
            adsDialog = null;
        }

        if (TextUtils.isEmpty(adId)) {
            adId = AdConfig.getDefaultNativeAdId();
        }

        // all is true only for "1", while count is false only for "0", so null, "" or "3" all
        // leave the countdown on.
        boolean all = !TextUtils.isEmpty(actionAll) && TextUtils.equals(actionAll, "1");
        boolean count = TextUtils.isEmpty(actionCountDown) || !TextUtils.equals(actionCountDown, "0");

        Logger.info("loadNativeAd,  adId:" + adId);

        // 居中
        if (!TextUtils.isEmpty(type) && TextUtils.equals(type, "center")) {
            ImageAdDialogFragment dialogFragment = ImageAdDialogFragment.
                    getInstance(adId, title, summary,
                            all, count, this);
            // The centred dialog is not stored in adsDialog, so neither the 15 second timer nor
            // onDestroy dismisses it here.
            dialogFragment.show(getFragmentManager(), "ads");
        } else {
            // 底部
            adsDialog = new ADBottomDialog(getContext(), adId, title, summary);
            // Clearing the field on dismiss lets the timer and later calls see that no bottom
            // dialog is open.
            adsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    adsDialog = null;
                }
            });
            // Clicks and loads in the bottom dialog report back through this fragment's onAdClick
            // and onAdLoad.
            adsDialog.setAdDialogListener(this);
            adsDialog.show();

            // close the bottom dialog after 15 seconds if it allows closing
            Observable.just("")
                    .delay(15, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ignored -> {
                                Logger.verbose("try dismiss adsDialog");
                                // The field is read when the timer fires, so the check acts on
                                // whichever bottom dialog is current at that moment. The && is
                                // evaluated before the conditional, so a null field yields false.
                                if (adsDialog != null && adsDialog instanceof ADBottomDialog ?
                                        adsDialog.canCloseDialog() : false) {
                                    // Dismissal also requires the dialog to still be showing and
                                    // the activity to be neither destroyed nor finishing.
                                    if (adsDialog.isShowing()
                                            && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                                        adsDialog.dismiss();
                                    }
                                }
                            }),
                            (throwable) ->
                            {
                                // Timer errors are only logged.
                                Logger.verbose("onError :" + throwable);
                            });
        }

    }

    /**
     * Builds a native banner card for adId and attaches it to the container only once its ad has
     * loaded, 80 dp high on a white background. An empty id or a missing container loads nothing.
     */
    protected void loadNativeBannerAd(String adId) {
        Logger.info("loadNativeBannerAd,  adId:" + adId);
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        if (mAdContainer != null) {
            NativeBannerCardLayout layout = new NativeBannerCardLayout(getContext());
            layout.setFineAdId(adId);
            layout.setAdDialogListener(new AdDialogListener() {
                @Override
                public void onAdClick(FineAdEntity entity) {
                    // Click and load events from the card are passed on to this fragment's
                    // handlers, which send them to the ad helper; dismissals are ignored.
                    WebViewClientFragment.this.onAdClick(entity);
                }

                @Override
                public void onAdLoad(FineAdEntity entity) {
                    mAdContainer.removeAllViews();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtils.dp2px(80.0F));
                    mAdContainer.addView(layout,params);
                    mAdContainer.setBackgroundColor(Color.WHITE);

                    WebViewClientFragment.this.onAdLoad(entity);
                }

                @Override
                public void onAdDismiss(FineAdEntity entity) {

                }
            });
        }
    }

    /**
     * Replaces any previous refreshing native banner with a new one and starts it. The view joins
     * the container, 100 dp high on white, only when it reports an available ad.
     */
    protected void loadNativeBannerAdEx(String updateInterval) {
        Logger.info("loadNativeBannerAdEx,  interval:" + updateInterval);
        if (nativeBannerCardLayoutEx != null) {
            nativeBannerCardLayoutEx.release();
        }

        if (mAdContainer != null) {
            nativeBannerCardLayoutEx = new ExtNativeBannerCardLayout(getContext());
            if (!TextUtils.isEmpty(updateInterval)) {
                // A non-numeric interval makes Integer.valueOf throw NumberFormatException, while
                // an empty one keeps the layout's own interval.
                nativeBannerCardLayoutEx.setUpdateInterval(Integer.valueOf(updateInterval));
            }
            nativeBannerCardLayoutEx.start();
            nativeBannerCardLayoutEx.setAdStatusListener(new ExtNativeBannerCardLayout.AdStatusListener() {
                @Override
                public void onAdShow(boolean available) {
                    Logger.info("loadNativeBannerAdEx,  onAdShow:" + available);
                    // On each available report the container is cleared and the same view is added
                    // back, so repeated refreshes do not stack copies. onAdHide leaves the view in
                    // place.
                    if (available) {
                        mAdContainer.removeAllViews();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                DensityUtils.dp2px(100.0F));
                        mAdContainer.addView(nativeBannerCardLayoutEx,params);
                        mAdContainer.setBackgroundColor(Color.WHITE);
                    }
                }

                @Override
                public void onAdHide() {
                }
            });
        }
    }

    /**
     * Shows a native banner ad in a dialog fragment, using the same all and count rules as
     * loadNativeAd. An empty or null id falls back to the default banner ad id.
     */
    protected void loadNativeBannerDialogAd(String adId, String type, String title, String summary, String actionAll, String actionCountDown) {
        if (!isAdded())
            return;

        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        boolean all = !TextUtils.isEmpty(actionAll) && TextUtils.equals(actionAll, "1");
        boolean count = TextUtils.isEmpty(actionCountDown) || !TextUtils.equals(actionCountDown, "0");

        if (TextUtils.isEmpty(adId)) {
            adId = AdConfig.getDefaultBannerAdId();
        }

        Logger.info("loadNativeBannerDialogAd,  adId:" + adId + ", type:" + type);
        NativeBannerDialogFragment dialogFragment = NativeBannerDialogFragment.
                getInstance(adId, title, summary,
                        all, count, this);
        // This dialog fragment is not tracked by the class; only the fragment manager holds it.
        dialogFragment.show(getFragmentManager(), "ads");
    }

    /**
     * Loads a network ad for adId and, when the loaded entity wraps an InterstitialAd, shows it at
     * once. Other entity kinds are not shown, load errors are only logged, and an empty id returns
     * early.
     */
    protected void loadSplashAd(String adId) {
        Logger.info("loadSplashAd,  adId:" + adId);
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        hideBanner = false;
        App.getInstance().getADHelper().loadNetAd(adId, new AdEventListener() {
            @Override
            public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError fineAdError) {
                Logger.info("onFineAdLoadError:" + fineAdError);
            }

            @Override
            public void onFineAdLoadSuccess(final FineAdEntity fineAdEntity) {
                Logger.verbose("onFineAdLoadSuccess, splash: " + fineAdEntity);
                Object adIns = fineAdEntity.oriEntity;
                if (adIns != null && (adIns instanceof InterstitialAd)) {
                    ((InterstitialAd) adIns).show();
                }
            }

            @Override
            public void onFineAdLoadSuccess(List<FineAdEntity> list) {
                Logger.verbose("onFineAdLoadSuccess list,  splash" +list);
            }

            @Override
            public void onFineAdClick(FineAdEntity fineAdEntity) {}
        });
    }

    @Override
    public void onAdDismiss(FineAdEntity fineAdEntity) {
    }

    /**
     * Sends the entity to the ad helper as a click, with true as the flag.
     */
    @Override
    public void onAdClick(FineAdEntity fineAdEntity) {
        Logger.info("onAdClick");
        App.getInstance().getADHelper().sendAdEvent(fineAdEntity, true);
    }

    /**
     * Sends the entity to the ad helper as a load, with false as the flag.
     */
    @Override
    public void onAdLoad(FineAdEntity fineAdEntity) {
        Logger.info("onAdLoad");
        App.getInstance().getADHelper().sendAdEvent(fineAdEntity, false);
    }
    /**
     * Releases the refreshing banner, dismisses any bottom dialog and removes pending offer-report
     * and coin-refresh messages. A pending 2001 is removed in onPause, which runs before
     * onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("onDestroy");
        if (nativeBannerCardLayoutEx != null) {
            nativeBannerCardLayoutEx.release();
            nativeBannerCardLayoutEx = null;
        }
        if (adsDialog != null) {
            adsDialog.dismiss();
            adsDialog = null;
        }
        mHandler.removeMessages(2003);
        mHandler.removeMessages(2004);
    }
    @Override
    public void onPause() {
        super.onPause();
        Logger.verbose("onPause ");
        // Removing 2001 on pause means a reload that has not run yet waits, with needRefresh still
        // true, until the next resume.
        mHandler.removeMessages(2001);

        if (nativeBannerCardLayoutEx != null) {
            nativeBannerCardLayoutEx.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.verbose("onResume ");
        if (needRefresh) {
            mHandler.removeMessages(2001);
            // If the fragment pauses within 200 ms, onPause cancels this reload. A repeated resume
            // replaces the pending message instead of adding a second one.
            mHandler.sendEmptyMessageDelayed(2001, 200);
        }

        if (nativeBannerCardLayoutEx != null) {
            nativeBannerCardLayoutEx.resume();
        }
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
