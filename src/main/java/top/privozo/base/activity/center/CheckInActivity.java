/*
 * Check-in screen built on SelfieFortuneEventActivity: it sets its texts from an intent flag that
 * says whether today's check-in is done, and its action sends a check-in request and shows the
 * result. hasDone keeps one request at a time: it is set before the request and cleared only on
 * error, so the user can retry.
 */
package top.privozo.base.activity.center;

import common.util.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import top.privozo.base.App;
import top.privozo.base.R;
import com.alsatec.fineadsdk.entities.ServerResponse;

public class CheckInActivity extends SelfieFortuneEventActivity {

    @Override
    public void initCustomView() {
        // A missing extra defaults to 0, which means not yet checked in; any positive value means
        // done.
        int status = getIntent().getIntExtra("check_in", 0);
        if (status > 0) {
            hasDone = true;
        } else {
            hasDone = false;
        }
        emptyView.setText(R.string.check_in_empty);
        if (hasDone) {
            actionView.setText(R.string.check_in_already);
        } else {
            actionView.setText(getString(R.string.check_in_reward));
        }
    }


    @Override
    public void doAction() {
        // Scrolls to the last ad item when there is content.
        if (recyclerView != null && hasContent) {
            recyclerView.smoothScrollToPosition(adsContentAdapter.getItemCount() - 1);
        }
        if (hasDone) {
            Logger.error("doAction status error");
            showResult(true, getString(R.string.check_in_already), getString(R.string.check_in_already));
            return;
        }
        // Set before the request, so a second tap while it is pending takes the branch above
        // instead of sending again.
        hasDone = true;
        App.getInstance().getDataSelfieFortune().checkin()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse>() {
                               @Override
                               public void accept(ServerResponse serverResponse) throws Exception {
                                   Logger.info("postCheckIn onNext, serverResponse:" + serverResponse);
                                   hasDone = true;
                                   // A positive numeric payload is a coin count: 25.0 shows the
                                   // coin message with 25. The string "already" shows the
                                   // already-done message, and any other payload shows plain
                                   // success.
                                   if (serverResponse.getData() instanceof Double&&(Double)serverResponse.getData() > 0) {
                                       int data = (int) ((Double) serverResponse.getData()).doubleValue();
                                       showResult(true, getString(R.string.check_in_success_coin, data),
                                               getString(R.string.check_in_already));
                                   } else {
                                       showResult(true, getString("already".equals(serverResponse.getData()) ? R.string.check_in_already : R.string.check_in_success),
                                               getString(R.string.check_in_already));
                                   }
                                   if (!isFinishing()) {
                                       // Result code -100 tells the caller the check-in state may
                                       // have changed; it is skipped once the activity is
                                       // finishing.
                                       setResult(-100);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.info("postCheckIn, onError:" + throwable.getLocalizedMessage());
                                // Cleared so the action can be tried again after a failed request.
                                hasDone = false;
                                showResult(false, getString(R.string.check_in_fail), null);
                            }
                        });
    }
}
