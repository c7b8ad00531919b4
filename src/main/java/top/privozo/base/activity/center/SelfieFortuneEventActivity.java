/*
 * Reads the reward, the ad count, the ad ids and the display type from the launching intent, then
 * asks the ad helper for that many network ads. It starts at a random id and wraps around the
 * list. Each ad that loads, alone or in a batch, is appended to the grid adapter, renamed with a
 * random UUID, kept in adInfos and handed to the ad helper. Clicks are matched back against
 * adInfos before they are reported. Subclasses supply their own views and the action button's
 * behaviour through initCustomView and doAction. Queued ad events are flushed on destroy once any
 * ad has been stored.
 */
package top.privozo.base.activity.center;

import common.util.log.Logger;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.g.AdEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import top.privozo.base.App;
import top.privozo.base.R;
import top.privozo.base.ads.AdConfig;
import top.privozo.base.base.BaseActivity;
import top.privozo.base.session.UserSessionManager;
import top.privozo.base.utils.DensityUtils;
import top.privozo.base.widget.CustomStaggeredGridLayoutManager;

public abstract class SelfieFortuneEventActivity extends BaseActivity implements AdEventListener, View.OnClickListener {

    RecyclerView recyclerView;
    protected EventItemAdapter adsContentAdapter;
    protected TextView emptyView;
    protected TextView actionView;

    /**
     * Set to true as soon as any ad, single or batch, is added to the adapter.
     */
    protected boolean hasContent = false;
    protected boolean hasDone = false;
    /**
     * Filled from the comma-separated "ad_ids" extra, or replaced by the default list when that
     * extra is empty.
     */
    List<String> adIds = new ArrayList<>();
    /**
     * Every loaded ad with its new name; click reports are only sent for ads found here.
     */
    List<FineAdEntity> adInfos = new ArrayList<>();
    int rewardCoin = 0;//奖励金币

    /**
     * adIds must not be empty, because Random.nextInt throws for a bound of zero. Show type 10
     * gives one column; any other type that reaches here gets two.
     */
    private void initView(List<String> adIds, int maxCount, int adShowType) {
        recyclerView = findViewById(R.id.check_in_recycler_view);
        if (adShowType == 10) {
            recyclerView.setLayoutManager(new CustomStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        } else {
            recyclerView.setLayoutManager(new CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        }
        recyclerView.addItemDecoration(new EmptyDecoration(DensityUtils.dp2px(2f), 0, DensityUtils.dp2px(2f), DensityUtils.dp2px(4f)));
        adsContentAdapter = new EventItemAdapter(SelfieFortuneEventActivity.this);
        recyclerView.setAdapter(adsContentAdapter);

        emptyView = findViewById(R.id.check_in_empty);
        actionView = findViewById(R.id.check_in_action);
        actionView.setOnClickListener(this);
        // Fades the action button in over 3 seconds; setFillAfter keeps it fully opaque once the
        // animation ends.
        AlphaAnimation aniAlpha = new AlphaAnimation(0, 1);
        aniAlpha.setDuration(3 * 1000l);
        aniAlpha.setInterpolator(new AccelerateInterpolator());
        aniAlpha.setFillAfter(true);
        actionView.setVisibility(View.VISIBLE);
        actionView.startAnimation(aniAlpha);
        int realSize = adIds.size();

        // Picks a random first index and walks forward modulo the list size, so ids repeat when
        // maxCount is larger than the list. For example, with 4 ids, start 3 and maxCount 6, the
        // positions are 3, 0, 1, 2, 3, 0.
        int startPosition = new Random().nextInt(realSize);
        for (int i = 0; i < maxCount; i++) {
            int position = startPosition + i;
            if (position >= realSize) {
                position = position % realSize;
            }
            Logger.debug("initView, position:" + position + ", " + realSize);
            App.getInstance().getADHelper().loadNetAd(adIds.get(position), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the session manager, so sign-in flows started from this screen receive
        // their outcome.
        UserSessionManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_in_action:
                doAction();
                break;
        }
    }

    public abstract void initCustomView();

    public abstract void doAction();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        // Defaults are 10 coins, 6 ads and show type 0. Type 0 means the ad helper decides the
        // type from the first ad id.
        rewardCoin = getIntent().getIntExtra("coin", 10);
        int maxAdCount = getIntent().getIntExtra("count", 6);
        String adIdsExtra = getIntent().getStringExtra("ad_ids");
        int adShowType = getIntent().getIntExtra("show_type", 0);

        if (TextUtils.isEmpty(adIdsExtra)) {
            adIds = AdConfig.getDefaultAdIds();
        } else {
            // For example, "a,b,c" becomes three ids in that order; parts are not trimmed.
            String[] adIdParts = adIdsExtra.split(",");
            for (int i = 0; i < adIdParts.length; i++) {
                adIds.add(adIdParts[i]);
            }
        }
        if (adShowType == 0) {
            adShowType = App.getInstance().getADHelper().getShowType(adIds.get(0));
        }

        Logger.debug("onCreate, size:" + adIds.size() + ", showType:" + adShowType);
        // Only types 1 and 10 are supported; any other type closes the screen before views are
        // built or ads are requested.
        if (adShowType != 10 && adShowType != 1) {
            finish();
            return;
        }
        initView(adIds, maxAdCount, adShowType);
        // Runs after initView, so subclasses can already use emptyView, actionView and the
        // adapter.
        initCustomView();
    }

    @Override
    protected void onDestroy() {
        // Flushes only when at least one ad was stored in adInfos.
        if (adInfos.size() > 0) {
            App.getInstance().getADHelper().flushAdEvents();
        }
        super.onDestroy();
    }

    @Override
    public void onFineAdClick(FineAdEntity fineAdEntity) {
        Logger.debug("onFineAdClick, fineAdEntity:" + fineAdEntity);
        sendADInfoItemClick(fineAdEntity);
    }

    @Override
    public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
        Logger.debug("onFineAdLoadSuccess, size:" + fineAdEntity);
        if (fineAdEntity != null) {
            hasContent = true;
            adsContentAdapter.addContent(fineAdEntity);
            sendADInfo(fineAdEntity);
        }
    }

    /**
     * Overwrites adName with a fresh random UUID, so each stored ad gets a distinct name. A load
     * reports the ad with the flag false; a later click reports the stored match with true.
     */
    void sendADInfo(FineAdEntity ad) {
        ad.adName = UUID.randomUUID().toString();
        adInfos.add(ad);
        App.getInstance().getADHelper().recordAdClick(ad, false);
    }


    /**
     * Looks up the stored entity that matches the clicked one. Clicks without a match are logged
     * and dropped.
     */
    void sendADInfoItemClick(FineAdEntity ad) {
        if (adInfos != null && ad != null) {
            FineAdEntity find = App.getInstance().getADHelper().findSameEntity(ad, adInfos);
            if (find == null) {
                Logger.warn("sendADInfoItemClick, not find! " + ad);
                return;
            }
            App.getInstance().getADHelper().recordAdClick(find, true);
        } else {
            Logger.warn("sendADInfoItemClick, adInfos null!");
        }
    }


    /**
     * Unlike the single-ad path, a batch is passed to cacheAdEntities instead of recordAdClick.
     */
    void sendADInfoList(List<FineAdEntity> fineAdEntities) {
        for (FineAdEntity entity : fineAdEntities) {
            entity.adName = UUID.randomUUID().toString();
            adInfos.add(entity);
        }
        App.getInstance().getADHelper().cacheAdEntities(fineAdEntities);
    }

    @Override
    public void onFineAdLoadSuccess(List<FineAdEntity> fineAdEntities) {
        Logger.debug("onFineAdLoadSuccess, ss, size:" + fineAdEntities.size());
        if (fineAdEntities != null && fineAdEntities.size() > 0) {
            hasContent = true;
            adsContentAdapter.addContentList(fineAdEntities);
            sendADInfoList(fineAdEntities);
        }
    }

    /**
     * Failed loads are ignored, so fewer than the requested number of ads may appear.
     */
    @Override
    public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError fineAdError) {
    }


    /**
     * Returns early when the activity is finishing or destroyed, since a dialog cannot be shown on
     * a window that is going away. The action text changes only when needChange is true and action
     * is not null. The dialog's button closes both the dialog and the screen.
     */
    void showResult(boolean needChange, String msg, String action) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (needChange) {
            if (action != null) {
                actionView.setText(action);
            }
        }
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_tip);
        TextView content = dialog.findViewById(R.id.dialog_content);
        content.setText(msg);
        dialog.findViewById(R.id.dialog_action).setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }


}
