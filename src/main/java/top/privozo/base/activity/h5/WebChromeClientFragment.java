/*
 * Exposes a JavaScript bridge that lets a hosted web page check, download, install and launch
 * offer apps, log analytics events, read the advertising id, control back navigation and screen
 * capture, and run a "lucky task" ad flow. Bridge calls that touch the UI post message codes to
 * the inherited handler, and doHandleMessage turns them into banner removal, screen-capture
 * updates or the loading dialog. In the lucky task flow, applyLuckyTaskByAdIds loads ads through a
 * LuckyTaskHelper, and checkLuckyTask asks the server to assign a task for those ads.
 * doShowLuckyTask then either shows the chosen ad in a dialog or arms a click task that onAdClick
 * reports later. Shared flags such as stopLuckTask, luckyTaskAdEventId, isLuckyTaskClick and
 * clickLuckTask tie these steps to the dialog listeners and to the onAdClick and onAdDismiss
 * callbacks, so later steps can be cancelled or matched to the right ad.
 */
package top.privozo.base.activity.h5;

import common.util.log.Logger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatec.fineadsdk.entities.FineADInfoVo;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.g.AdEventListener;
import com.alsatec.fineadsdk.ui.ImageAdDialogFragment;
import com.alsatec.fineadsdk.ui.NativeBannerDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.privozo.base.App;
import top.privozo.base.R;
import top.privozo.base.base.BaseActivity;
import top.privozo.base.data.network.bean.LuckyTask;
import top.privozo.base.data.network.bean.LuckyTaskVo;
import com.alsatec.fineadsdk.entities.ServerResponse;
import top.privozo.base.download.DownloadHelper;
import top.privozo.base.firebase.FirebaseTracker;
import top.privozo.base.glide.ImageLoader;
import top.privozo.base.update.UpdateDialog;
import top.privozo.base.utils.IntentUtils;
import top.privozo.base.utils.LanguageUtil;

public class WebChromeClientFragment extends WebViewClientFragment {

    private boolean rewardVideoPlay = false;
    /**
     * Loading dialog shown while a lucky task is prepared; its dismiss listener clears this field
     * and sets stopLuckTask.
     */
    private Dialog luckyTaskDialog;
    /**
     * Error or try-again dialog currently on screen; while it is non-null, no second one of either
     * kind is opened.
     */
    private Dialog luckyTaskErrorDialog;
    /**
     * adName (a random UUID set in checkLuckyTask) of the ad shown as the lucky offer; onAdDismiss
     * compares dismissed ads against it.
     */
    private String luckyTaskAdEventId;
    /**
     * Cancellation flag; checkLuckyTask and doShowLuckyTask drop a pending result when it is set,
     * and then clear it.
     */
    private boolean stopLuckTask = false;
    /**
     * Set when the lucky offer ad is clicked, so its later dismissal reloads the page in
     * onAdDismiss.
     */
    private boolean clickLuckTask = false;
    /**
     * Counts try-again prompts; doShowLuckyTask offers a retry while this is below 2 and shows the
     * error dialog after that.
     */
    private int luckyTaskFailCount = 0;
    /**
     * True while a click task waits for its first ad click, which onAdClick then reports to the
     * server.
     */
    private boolean isLuckyTaskClick = false;
    private LuckyTaskHelper luckTaskHelper;
    private boolean canScreenCapture = true;
    private boolean canBack = true;


    /**
     * Builds the fragment with the page to load stored under the "content_url" argument.
     */
    public static WebChromeClientFragment getIns(String contentUrl) {
        WebChromeClientFragment fragment = new WebChromeClientFragment();

        Bundle args = new Bundle();
        args.putString("content_url", contentUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the one-argument factory, but also passes the ad id to setAdId.
     */
    public static WebChromeClientFragment getIns(String contentUrl, String adId) {
        WebChromeClientFragment fragment = new WebChromeClientFragment();

        Bundle args = new Bundle();
        args.putString("content_url", contentUrl);
        fragment.setArguments(args);
        fragment.setAdId(adId);
        return fragment;
    }

    private void doRemoveBanner() {
        if (mAdContainer != null) {
            Logger.info("doRemoveBanner, size:" + mAdContainer.getChildCount());
            mAdContainer.removeAllViews();
        }
    }

    /**
     * Returns true at once if the package's file is already downloaded; otherwise it starts a
     * background download, logs APK_PRE_Download and returns false, so false means "started", not
     * "failed".
     */
    @JavascriptInterface
    public boolean preDownload(String packageName, String url, boolean wifiOnly) {
        Logger.warn("preDownload, saveName:" + url + ", url:" + packageName);
        DownloadHelper downloadHelper = App.getInstance().getDownloadHelper();

        boolean isDownload = downloadHelper.isDownloaded(packageName, url);
        if (isDownload) {
            return true;
        }
        downloadHelper.downloadBackground(packageName, url, wifiOnly);
        traceEvent("APK_PRE_Download", url);
        return false;
    }

    @JavascriptInterface
    public boolean isDownload(String packageName, String url) {
        Logger.warn("isDownload, saveName:" + url + ", url:" + packageName);
        DownloadHelper downloadHelper = App.getInstance().getDownloadHelper();

        boolean isDownload = downloadHelper.isDownloaded(packageName, url);
        if (isDownload) {
            return true;
        }
        return false;
    }

    /**
     * Tries the url first, parsed into an Intent; if the url is empty, cannot be parsed or fails
     * to launch, it falls back to the package's launch intent. An empty url therefore goes
     * straight to the package launch.
     */
    @Override
    @JavascriptInterface
    public boolean launchOffer(String packageName, String url) {
        boolean launchResult = false;
        if (!TextUtils.isEmpty(url)) {
            Intent intent = IntentUtils.parseIntent(url);
            // VIEW intents get NEW_TASK and BROUGHT_TO_FRONT so they open in their own task, or
            // bring an existing one forward.
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            Logger.warn("launchOffer intent: " + intent);
            if (intent != null) {
                launchResult = IntentUtils.launchIntent(this, intent);
            }
        }

        if (!launchResult) {
            // url为空，或者无法打开
            Intent intent = LanguageUtil.getLaunchIntent(getContext(), packageName);
            Logger.warn("launchOffer pkgName, get intent: " + intent);
            if (intent != null) {
                launchResult = IntentUtils.launchIntent(this, intent);
            }
        }

        Logger.debug("launchOffer, launchResult:" + launchResult);
        return launchResult;
    }

    /**
     * Returns true only when an already downloaded APK was handed to the installer. A missing
     * download starts a system download and returns false, and a failed install also returns
     * false.
     */
    @JavascriptInterface
    public boolean installOffer(String packageName, String url, boolean wifiOnly) {
        Logger.warn("installOffer, saveName:" + url + ", isWifiRequired:" + wifiOnly + ", url:" + packageName);
        DownloadHelper downloadHelper = App.getInstance().getDownloadHelper();

        boolean isDownload = downloadHelper.isDownloaded(packageName, url);
        if (isDownload) {
            // The save path is resolved from the url alone, while the download check uses both
            // package and url.
            String savePath = downloadHelper.resolveSavePath(url);
            boolean result = IntentUtils.installApk(getContext(), savePath);
            if (result) {
                traceEvent("APK_Install", url);
                return true;
            }
        } else {
            //直接启动系统自己的下载
            downloadHelper.downloadBySystem(packageName, url, wifiOnly);
            Toast.makeText(getContext(), getString(R.string.downloading), Toast.LENGTH_SHORT).show();
            traceEvent("APK_SYS_Download", url);
            return false;
        }
        return false;
    }

    @JavascriptInterface
    public void removeDownload(String packageName, String url) {
        Logger.warn("removeDownload, saveName:" + url);
        DownloadHelper downloadHelper = App.getInstance().getDownloadHelper();
        downloadHelper.removeDownload(packageName);
    }

    /**
     * An empty data string logs the event with a null bundle; otherwise the data goes under
     * "event_data".
     */
    @JavascriptInterface
    public void traceEvent(String eventName, String data) {
        Logger.debug("traceEvent " + eventName + " " + data);
        if (!TextUtils.isEmpty(data)) {
            Bundle bundle = new Bundle();
            bundle.putString("event_data", data);
            FirebaseTracker.logEvent(getContext(), eventName, bundle);
        } else {
            FirebaseTracker.logEvent(getContext(), eventName, null);
        }
    }

    @JavascriptInterface
    public String getGaid() {
        String gaid = App.getInstance().getGaid();
        if (!TextUtils.isEmpty(gaid)) {
            Logger.debug("getGaid " + gaid);
            return gaid;
        }
        Logger.debug("getGaid ");
        return "";
    }

    @JavascriptInterface
    public void canBack(boolean isCan) {
        Logger.debug("canBack " + isCan);
        this.canBack = isCan;
    }

    @JavascriptInterface
    public void openUrlByBroswer(String url) {
        Logger.debug("openUrlByBroswer :" + url);
        if (!TextUtils.isEmpty(url)) {
            // Opens the url with any app that handles ACTION_VIEW, outside the WebView; an empty
            // url is ignored.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Android runs JavascriptInterface methods on a bridge thread, not the UI thread, so view work
     * is posted to mHandler; removing pending 2005 messages first collapses repeated calls into
     * one removal.
     */
    @JavascriptInterface
    public void removeBanner() {
        Logger.info("removeBanner");
        mHandler.removeMessages(2005);
        mHandler.sendEmptyMessage(2005);
    }

    @JavascriptInterface
    public void setUserCoinUpdate(){
        Logger.info("setUserCoinUpdate");
        if(getActivity()!=null)
        getActivity().setResult(-100);
    }

    @JavascriptInterface
    public String loginSuccessful() {
        Logger.info("loginSuccessful");
        if (getActivity() != null && getActivity() instanceof SelfieFortuneWebViewActivity) {
            ((SelfieFortuneWebViewActivity) getActivity()).doUserLoginSuccessful();
        }
        return "login";
    }

    /**
     * Returns true only when a local APK path is set and the file exists, in which case the update
     * dialog is shown. With exit true, closing the dialog finishes the activity.
     */
    @JavascriptInterface
    public boolean updateApp(String version, boolean exit) {
        String apkPath = App.getInstance().getLocalApkPath();
        if (!TextUtils.isEmpty(apkPath)) {
            File apkFile = new File(apkPath);
            if (apkFile.exists()) {
                Dialog dialog = new UpdateDialog(getContext(), version, apkPath);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (exit)
                            getActivity().finish();
                    }
                });
                dialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a new lucky task round: it clears every per-round flag and posts message 2006 to show
     * the loading dialog. The helper then loads ads and passes the loaded list to checkLuckyTask,
     * while load errors open the error dialog. luckyTaskFailCount is not reset here, so retries
     * keep counting across rounds.
     */
    @JavascriptInterface
    public void applyLuckyTaskByAdIds(String adIds, int adCount) {
        Logger.info("showLuckyTask, adIds:" + adIds);
        clickLuckTask = false;
        stopLuckTask = false;
        luckyTaskAdEventId = null;
        luckyTaskErrorDialog = null;
        isLuckyTaskClick = false;
        mHandler.removeMessages(2006);
        mHandler.sendEmptyMessage(2006);

        luckTaskHelper = new LuckyTaskHelper();
        luckTaskHelper.start(adIds, 5, new AdEventListener() {
            @Override
            public void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntities) {
                Logger.info("onFineAdLoadSuccess");
                checkLuckyTask(adIds, adCount, fineAdEntities);
            }

            @Override
            public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {

            }

            @Override
            public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError error) {
                Logger.info("onFineAdLoadError, showLuckyTask error!");
                showLuckyTaskError();
            }

            @Override
            public void onFineAdClick(FineAdEntity fineAdEntity) {
                Logger.info("onFineAdClick showLuckyTask");
                // Tags the clicked ad with the lucky offer's id before onAdClick runs. A non-null
                // id keeps onAdClick from treating this click as a click task.
                fineAdEntity.adName = luckyTaskAdEventId;
                onAdClick(fineAdEntity);

                clickLuckTask = true;
            }
        });
    }

    /**
     * Created from message 2006 through doHandleMessage. Dismissing this dialog, either by the
     * user or by code, sets stopLuckTask through the listener.
     */
    void showLuckyTaskLoading() {
        Logger.info("showLuckyTaskLoading");
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_loading);
        ImageView iconView = dialog.findViewById(R.id.dialog_loading);
        ImageLoader.loadLocalGif(getContext(), iconView, R.drawable.sf__lucky_load);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                luckyTaskDialog = null;
                stopLuckTask = true;
            }
        });
        luckyTaskDialog = dialog;
    }

    /**
     * Gives each loaded ad a fresh UUID as adName, builds its info object, and sends the list to
     * the server to pick a task. Ads whose info cannot be built are skipped, and an empty result
     * opens the error dialog. The server call runs on a new thread, and its result or error is
     * handed to doShowLuckyTask on the main thread.
     */
    void checkLuckyTask(final String adIds, final int adCount, List<FineAdEntity> fineAdEntities) {
        // The ads arrive in an async callback, so the fragment may already be detached or its
        // activity destroyed.
        if (!isAdded() || getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        Logger.info("checkLuckyTask, adId:" + adIds);
        List<LuckyTaskVo.LuckyItemInfo> luckyItemInfos = new ArrayList<>();
        // Keys are the info objects sent to the server, so the server's chosen luckyOffer can be
        // matched back to the ad entity to show.
        final Map<FineADInfoVo, FineAdEntity> luckyFineAdEntities = new HashMap<>();
        FineADInfoVo fineADInfoVo = null;
        for (FineAdEntity fineAdEntity : fineAdEntities) {
            fineAdEntity.adName = UUID.randomUUID().toString();

            fineADInfoVo = App.getInstance().getADHelper().buildAdInfo(fineAdEntity, false);
            if (fineADInfoVo != null) {
                luckyFineAdEntities.put(fineADInfoVo, fineAdEntity);
                LuckyTaskVo.LuckyItemInfo luckyItemInfo = new LuckyTaskVo.LuckyItemInfo(fineADInfoVo.getId(), fineADInfoVo
                        .getPackageName(), fineADInfoVo.getAdvertiserName(), fineADInfoVo.getAdHeadline(), fineADInfoVo
                        .getSource());
                luckyItemInfos.add(luckyItemInfo);
            }
        }
        if (luckyItemInfos.size() == 0) {
            //没有广告了, 报错
            showLuckyTaskError();
            return;
        }

        // The user closed the loading dialog while ads were loading, so the round is dropped and
        // the flag is consumed.
        if (stopLuckTask) {
            Logger.info("doShowLuckyTask, cancel by user");
            stopLuckTask = false;
            return;
        }
        LuckyTaskVo luckyTaskVo = new LuckyTaskVo(luckyItemInfos);
        // A server error is passed on as a null task, which doShowLuckyTask turns into a retry or
        // the error dialog.
        App.getInstance().getDataSelfieFortune().assignLuckyTasks(luckyTaskVo)
           .subscribeOn(Schedulers.newThread())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new Consumer<LuckyTask>() {
               @Override
               public void accept(LuckyTask luckyTask) throws Exception {
                   Logger.info("postLuckyTask onNext, serverResponse:" + luckyTask);
                   doShowLuckyTask(adIds, adCount, luckyTask, luckyFineAdEntities);
               }
           }, new Consumer<Throwable>() {
               @Override
               public void accept(Throwable throwable) throws Exception {
                   Logger.info("postLuckyTask, onError:" + throwable.getLocalizedMessage());
                   doShowLuckyTask(adIds, adCount, null, luckyFineAdEntities);
               }
           });
    }

    /**
     * Acts on the server's answer. With a luckyOffer, it finds the matching ad and shows it in an
     * image or native banner dialog. With only a click task, it arms isLuckyTaskClick. A missing
     * answer, or one with neither an offer nor a click task, leads to a retry prompt or the error
     * dialog.
     */
    void doShowLuckyTask(String adIds, int adCount, LuckyTask luckyTask, Map<FineADInfoVo, FineAdEntity>
            fineAdEntities) {
        if (!isAdded() || getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        if (luckyTask == null || (luckyTask.luckyOffer == null && !luckyTask.getClickTask())) {
            Logger.info("doShowLuckyTask, luckyOffer bad! luckyTaskFailCount:" + luckyTaskFailCount + ", " + luckyTask);
            // With the counter starting at 0, the first two failures show a retry prompt (raising
            // it to 1, then 2), and the third shows the error dialog.
            if (luckyTaskFailCount < 2) {
                showLuckyTaskTryAgain(adIds, adCount);
            } else {
                showLuckyTaskError();
            }
            return;
        }

        if (stopLuckTask) {
            Logger.info("doShowLuckyTask, cancel by user");
            stopLuckTask = false;
            return;
        }

        Logger.info("doShowLuckyTask, luckyOffer:" + luckyTask.luckyOffer
                + " clickCoins:" + luckyTask.clickCoins + ", money:" + luckyTask.money);
        FineAdEntity fineAdEntity = null;
        if (luckyTask.luckyOffer != null) {
            String title = getString(R.string.lucky_task_title, luckyTask.money);
            String action = getString(R.string.lucky_task_tip, luckyTask.money);
            isLuckyTaskClick = false;
            // The entity is cleared after each non-matching entry, so it stays non-null only if
            // the loop broke on a match.
            for (Map.Entry<FineADInfoVo, FineAdEntity> item : fineAdEntities.entrySet()) {
                FineADInfoVo adInfoVo = item.getKey();
                fineAdEntity = item.getValue();
                if (luckyTask.luckyOffer.equals(adInfoVo)) {
                    break;
                }
                fineAdEntity = null;
            }
            if (fineAdEntity == null) {
                Logger.info("doShowLuckyTask, not fineAdEntity");
                showLuckyTaskError();
                return;
            }

            if (luckyTaskDialog != null) {
                luckyTaskDialog.dismiss();
                luckyTaskDialog = null;
            }

            // Remembered so onAdDismiss can tell when this offer's dialog closes.
            luckyTaskAdEventId = fineAdEntity.adName;
            isLuckyTaskClick = false;
            // showType 1 opens the image ad dialog and 10 the native banner dialog; other types
            // show nothing, but the round still finishes below.
            if (fineAdEntity.showType == 1) {
                ImageAdDialogFragment dialogFragment = ImageAdDialogFragment.getLuckTaskInstance(fineAdEntity, title
                        , action, this);
                dialogFragment.show(getFragmentManager(), "ads");
            } else if (fineAdEntity.showType == 10) {
                NativeBannerDialogFragment dialogFragment = NativeBannerDialogFragment.getLuckTaskInstance
                        (fineAdEntity, title, action, this);
                dialogFragment.show(getFragmentManager(), "ads");
            }
        } else {
            // a click task: the next ad click is the one reported
            isLuckyTaskClick = true;
            if (luckyTaskDialog != null) {
                luckyTaskDialog.dismiss();
                luckyTaskDialog = null;
            }
        }
        // The round is finished, so the cancel flag is cleared and the helper's resources are
        // freed.
        stopLuckTask = false;
        if (luckTaskHelper != null) {
            luckTaskHelper.release();
            luckTaskHelper = null;
        }
    }

    /**
     * Ends the round with a failure dialog: it removes a pending 2006 message so the loading
     * dialog cannot appear afterwards, and it closes the loading dialog. It returns early if an
     * error or retry dialog is already shown, and does nothing if the activity is gone or
     * finishing.
     */
    void showLuckyTaskError() {
        Logger.info("showLuckyTaskError");
        if (getContext() == null || getActivity() == null || getActivity().isDestroyed()
            || getActivity().isFinishing()) {
            Logger.info("showLuckyTaskError bad activity!");
            return;
        }
        mHandler.removeMessages(2006);
        if (luckyTaskDialog != null) {
            luckyTaskDialog.dismiss();
            luckyTaskDialog = null;
        }
        if (luckyTaskErrorDialog != null) {
            return;
        }
        String title = getString(R.string.lucky_task_fail);
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_tip);
        TextView contentView = dialog.findViewById(R.id.dialog_content);
        contentView.setText(title);
        dialog.findViewById(R.id.dialog_action).setBackgroundResource(R.drawable.btn_download_action);
        dialog.findViewById(R.id.dialog_action).setOnClickListener(view -> {
            dialog.dismiss();
            luckyTaskErrorDialog = null;
            stopLuckTask = false;
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                luckyTaskErrorDialog = null;
            }
        });
        dialog.show();
        luckyTaskErrorDialog = dialog;
        // Setting stopLuckTask makes any server result still in flight get dropped. The dialog's
        // button clears the flag again, but a plain dismiss leaves it set until the next round
        // resets it.
        stopLuckTask = true;
        luckyTaskAdEventId = null;
        isLuckyTaskClick = false;
        if (luckTaskHelper != null) {
            luckTaskHelper.release();
            luckTaskHelper = null;
        }
    }

    /**
     * Shows a prompt whose button restarts the whole round with the same ad ids and count. The
     * helper is released first because applyLuckyTaskByAdIds creates a new one.
     */
    void showLuckyTaskTryAgain(final String adIds, final int adCount) {
        Logger.info("showLuckyTaskTryAgain, luckyTaskFailCount:" + luckyTaskFailCount);
        if (luckyTaskDialog != null) {
            luckyTaskDialog.dismiss();
            luckyTaskDialog = null;
        }
        if (luckyTaskErrorDialog != null) {
            return;
        }
        if (luckTaskHelper != null) {
            luckTaskHelper.release();
            luckTaskHelper = null;
        }

        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_luck_money);
        TextView titleView = dialog.findViewById(R.id.dialog_title);
        titleView.setText(getString(R.string.lucky_task_title2));
        dialog.findViewById(R.id.dialog_action).setOnClickListener(view -> {
            dialog.dismiss();
            luckyTaskErrorDialog = null;
            stopLuckTask = false;
            applyLuckyTaskByAdIds(adIds, adCount);
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                luckyTaskErrorDialog = null;
            }
        });
        dialog.show();
        luckyTaskErrorDialog = dialog;
        // Blocks stray results from the failed round until the user retries.
        stopLuckTask = true;
        luckyTaskAdEventId = null;
        luckyTaskFailCount++;
    }

    @Override
    public void onAdClick(FineAdEntity fineAdEntity) {
        super.onAdClick(fineAdEntity);
        Logger.warn("onAdClick, adEventId:" + fineAdEntity.adName + ", isLuckyTaskClick:" + isLuckyTaskClick + ", "
                + luckyTaskAdEventId);
        if (isLuckyTaskClick && luckyTaskAdEventId == null) {
            // The click is sent as the same item shape used when assigning tasks; the server
            // response is only logged.
            FineADInfoVo fineADInfoVo = App.getInstance().getADHelper().buildAdInfo(fineAdEntity, false);
            LuckyTaskVo.LuckyItemInfo luckyItemInfo = new LuckyTaskVo.LuckyItemInfo(fineADInfoVo.getId(),
                    fineADInfoVo.getPackageName(), fineADInfoVo.getAdvertiserName(), fineADInfoVo.getAdHeadline(),
                    fineADInfoVo
                            .getSource());
            isLuckyTaskClick = false;
            Logger.warn("onAdClick, postLuckyClickTask: " + luckyItemInfo);
            App.getInstance().getDataSelfieFortune().updateLuckyClickTask(luckyItemInfo)
               .subscribeOn(Schedulers.newThread())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Consumer<ServerResponse>() {
                   @Override
                   public void accept(ServerResponse serverResponse) throws Exception {
                       Logger.info("postLuckyClickTask onNext, serverResponse:" + serverResponse);
                   }
               }, new Consumer<Throwable>() {
                   @Override
                   public void accept(Throwable throwable) throws Exception {
                       Logger.info("postLuckyClickTask, onError:" + throwable.getLocalizedMessage());
                   }
               });
        }
    }


    @Override
    public boolean onBackPressed() {
        Logger.debug("onBackPressed : canBack " + canBack);
        if (!canBack) {
            if (mWebView != null) {
                mWebView.evaluateJavascript("javascript: onBackPressed()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.debug("onReceiveValue  " + value);
                        boolean backPress = false;
                        if (!TextUtils.isEmpty(value)) {
                            backPress = Boolean.parseBoolean(value);
                        }
                        if (backPress) {
                            canBack = true;
                            getActivity().onBackPressed();
                        }
                    }
                });
                return true;
            }
        }
        return super.onBackPressed();
    }

    @JavascriptInterface
    public boolean showRewardVideo(String userId, String adId) {
        Logger.info("showRewardVideo,  adId:" + adId + ", accountId: " + userId);
        return false;
    }

    @JavascriptInterface
    public boolean isRewardVideoPlay() {
        Logger.info("isRewardVideoPlay,  play:" + rewardVideoPlay);
        return rewardVideoPlay;
    }

    @JavascriptInterface
    public void loadRewardVideo(String adId, boolean autoShow) {
        Logger.info("loadRewardVideo,  adId:" + adId);
    }

    @JavascriptInterface
    public void cancelLuckyTask() {
        if (luckyTaskDialog != null) {
            luckyTaskDialog.dismiss();
        }
        stopLuckTask = true;
    }

    /**
     * Returns a JSON array with one object per package: app, versionCode, and status, which is
     * true when the version code is above zero. For example, a package reporting 0 gives status
     * false and versionCode 0. A JSONException stops the loop, and the entries built so far are
     * returned.
     */
    @JavascriptInterface
    public String checkInstall(String[] pkgArray) {
        JSONArray array = new JSONArray();
        int versionCode = 0;
        try {
            for (String appPkgName : pkgArray) {
                versionCode = LanguageUtil.getVersionCode(getContext(), appPkgName);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app", appPkgName);
                jsonObject.put("status", (versionCode > 0));
                jsonObject.put("versionCode", versionCode);

                array.put(jsonObject);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        Logger.info("checkInstall: " + array.toString());
        return array.toString();
    }

    /**
     * Empty types are ignored. Any pending 2002 message is replaced and the new one is delayed 100
     * ms, so within that window only the last requested type reaches updateScreenCapture.
     */
    @JavascriptInterface
    public void setScreenCapture(String type) {
        Logger.debug("setScreenCapture: " + type);
        if (TextUtils.isEmpty(type)) return;
        mHandler.removeMessages(2002);
        Message msg = new Message();
        msg.what = 2002;
        msg.obj = type;
        mHandler.sendMessageDelayed(msg, 100);
    }

    @JavascriptInterface
    public String canScreenCapture() {
        Logger.debug("canScreenCapture: " + canScreenCapture);
        // Reported as the string "1" or "0" instead of a boolean.
        return canScreenCapture ? "1" : "0";
    }

    public void setCanScreenCaptureStatus(boolean capture) {
        canScreenCapture = capture;
        Logger.debug("setCanScreenCaptureStatus: " + capture);
    }

    /**
     * Returns early when the type is empty or the activity or its window is not available.
     */
    private void updateScreenCapture(String type) {
        Logger.debug("updateScreenCapture: " + type);
        if (TextUtils.isEmpty(type) || getActivity() == null || getActivity().getWindow() == null) {
            Logger.debug("updateScreenCapture null");
            return;
        }
        Logger.debug("updateScreenCapture: ");
    }

    @JavascriptInterface
    public boolean isShareToWhatsAppSuccess() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            boolean result = ((BaseActivity) getActivity()).isShareToWhatsAppSuccess();
            Logger.debug("isShareToWhatsAppSuccess, " + result);
            return result;
        }
        Logger.debug("isShareToWhatsAppSuccess 2, " + false);
        return false;
    }

    @Override
    void doHandleMessage(int what, Object obj) {
        if (what == 2002) {
            updateScreenCapture((String) obj);
        } else if (what == 2005) {
            doRemoveBanner();
        } else if (what == 2006) {
            showLuckyTaskLoading();
        } else {
            super.doHandleMessage(what, obj);
        }
    }

    @Override
    public void onAdDismiss(FineAdEntity fineAdEntity) {
        String adEventId = fineAdEntity.adName;
        Logger.warn("onAdDismiss, " + adEventId);
        if (!TextUtils.isEmpty(luckyTaskAdEventId) && !TextUtils.isEmpty(adEventId)) {
            if (clickLuckTask && luckyTaskAdEventId.equals(adEventId)) {
                reloadWebPage();
            }
            clickLuckTask = false;
            luckyTaskAdEventId = null;
        }
    }

    @Override
    public void onDestroy() {
        // Drops this class's pending messages so none of them run after the fragment is destroyed.
        super.onDestroy();
        mHandler.removeMessages(2002);
        mHandler.removeMessages(2005);
        mHandler.removeMessages(2006);
    }

}
