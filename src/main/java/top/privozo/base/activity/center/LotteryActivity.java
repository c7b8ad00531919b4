/*
 * Lottery screen built on SelfieFortuneEventActivity: it shows the reward coin count on the action
 * button, sends a lottery request on tap and shows the outcome. hasDone is set before the request
 * and cleared only on error, so one request runs at a time and a failure can be retried.
 */
package top.privozo.base.activity.center;

import common.util.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import top.privozo.base.App;
import top.privozo.base.R;
import top.privozo.base.data.network.bean.BaseUserVo;
import com.alsatec.fineadsdk.entities.ServerResponse;

public class LotteryActivity extends SelfieFortuneEventActivity {

    @Override
    public void initCustomView() {
        emptyView.setText(R.string.lottery_empty);
        // rewardCoin comes from the base class and is formatted into the button label.
        actionView.setText(getString(R.string.lottery_reward, rewardCoin));
    }

    @Override
    public void doAction() {
        // Scrolls to the last ad item when there is content.
        if (recyclerView != null && hasContent) {
            recyclerView.smoothScrollToPosition(adsContentAdapter.getItemCount() - 1);
        }
        // This screen reads no intent flag, so hasDone starts with whatever value the base class
        // gives it.
        if (hasDone) {
            Logger.error("doAction status error");
            showResult(true, getString(R.string.lottery_already), getString(R.string.lottery_already));
            return;
        }
        hasDone = true;
        App.getInstance().getDataSelfieFortune().postGameLottery(new BaseUserVo("reward"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse>() {
                               @Override
                               public void accept(ServerResponse serverResponse) throws Exception {
                                   Logger.info("postTakeLottery onNext, serverResponse:" + serverResponse);
                                   hasDone = true;
                                   // Any successful response counts as success; its payload is
                                   // only logged.
                                   showResult(true, getString(R.string.lottery_success), getString(R.string.lottery_already));
                                   if (!isFinishing()) {
                                       // Result code -100 tells the caller the state may have
                                       // changed; it is skipped once the activity is finishing.
                                       setResult(-100);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.info("postTakeLottery, onError:" + throwable.getLocalizedMessage());
                                // Cleared so the user can try again after a failed request.
                                hasDone = false;
                                showResult(false, getString(R.string.lottery_fail), null);
                            }
                        });
    }
}
