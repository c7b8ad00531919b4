/*
 * Shows the daily fortune and lucky number for a result number read from the fragment arguments.
 * initView binds the views, wires the back arrow to relaunch FaceFortuneActivity, and reads the
 * number. Unless the number is -1, it starts two independent requests through AppApplication's
 * data layer. Each request delivers on the main thread and fills and reveals its own card only on
 * a usable response. Errors are only logged, so a failed request leaves its card as inflated.
 */
package top.privozo.app.ui.facefortune;

import common.util.log.Logger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import top.privozo.R;
import top.privozo.app.AppApplication;
import top.privozo.base.base.BaseFragment;
import top.privozo.app.data.network.entity.DailyFortuneResult;
import top.privozo.app.data.network.entity.LuckyNumberResult;
import top.privozo.base.ads.AdConfig;
import top.privozo.base.widget.SelfieFortuneNativeBannerAdCardLayout;

public class FaceFortuneResultFragment extends BaseFragment {
    private View rootLayout;
    /**
     * The number sent to both requests. A value of -1 in the arguments means no result; with no
     * arguments at all it keeps the int default 0.
     */
    private int faceResult;

    private ImageView mFaceFortuneResultBack;
    private ConstraintLayout mDailyFortuneCard;
    private AppCompatRatingBar mMoneyRateBar;
    private AppCompatRatingBar mLoveRateBar;
    private AppCompatRatingBar mFriendshipRateBar;
    private AppCompatRatingBar mCareerRateBar;
    private TextView mDailyFortuneDescribe;
    private ConstraintLayout mLuckyNumberCard;
    private TextView mLuckyNumberNum;
    private TextView mLuckyNumberDescribe;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView(View rootView) {
        mFaceFortuneResultBack = rootView.findViewById(R.id.eq);
        mMoneyRateBar = rootView.findViewById(R.id.gj);
        mLoveRateBar = rootView.findViewById(R.id.fy);
        mFriendshipRateBar = rootView.findViewById(R.id.f7);
        mCareerRateBar = rootView.findViewById(R.id.co);
        mDailyFortuneCard = rootView.findViewById(R.id.dd);
        mLuckyNumberNum = rootView.findViewById(R.id.g1);
        mLuckyNumberDescribe = rootView.findViewById(R.id.g0);
        mDailyFortuneDescribe = rootView.findViewById(R.id.de);
        mLuckyNumberCard = rootView.findViewById(R.id.fz);
        // Does the same as pressing back on this screen in FaceFortuneActivity: a fresh activity
        // is started and this one is finished.
        mFaceFortuneResultBack.setOnClickListener((v) -> {
            FaceFortuneActivity.startFaceFortuneActivity(getContext());
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        if (getArguments() != null) {
            faceResult = getArguments().getInt("extra_face_fortune_number", -1);
        }
        // With the arguments missing, faceResult is 0, which passes this check, so both requests
        // still run with 0.
        if (faceResult != -1) {
            initResult();
        }
        // The ad card gets its id from AdConfig whether or not a result number was present.
        SelfieFortuneNativeBannerAdCardLayout cardLayout = rootView.findViewById(R.id.c2);
        cardLayout.setFineAdId(AdConfig.getNativeBannerAdId());
        Logger.debug("FaceFortuneResultFragment  faceResult:" + faceResult);
    }

    private void getLuckyNumberResult() {
        AppApplication.getInstance()
                .getAppData()
                .getLuckyNumber("en", (faceResult + "00000"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LuckyNumberResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LuckyNumberResult result) {
                        // The card becomes visible only when a non-null result arrives; otherwise
                        // it stays as inflated.
                        if (result != null) {
                            mLuckyNumberCard.setVisibility(View.VISIBLE);
                            mLuckyNumberNum.setText(String.valueOf(result.getNumber()));
                            mLuckyNumberDescribe.setText(result.getResult());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Logger.debug("onError getLuckyNumberResult:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }


                });
    }

    private void getDailyFortuneResult() {
        AppApplication.getInstance().getAppData().getDailyFortune(faceResult).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<DailyFortuneResult>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<DailyFortuneResult> result) {
                if (result != null && !result.isEmpty()) {
                    // Only the first list entry is used, and a null or empty list leaves the card
                    // untouched.
                    DailyFortuneResult fortuneResult = result.get(0);
                    mDailyFortuneCard.setVisibility(View.VISIBLE);
                    // The four star values map onto the four rating bars, with the work star
                    // driving the career bar.
                    mMoneyRateBar.setRating(fortuneResult.getMoneyStar());
                    mLoveRateBar.setRating(fortuneResult.getLoveStar());
                    mFriendshipRateBar.setRating(fortuneResult.getFriendshipStar());
                    mCareerRateBar.setRating(fortuneResult.getWorkStar());
                    mDailyFortuneDescribe.setText(fortuneResult.getTodayFortune());
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Logger.debug("getDailyFortuneResult onError " + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void initResult() {
        // The two requests run independently, neither waits for the other, and the cards can fill
        // in either order.
        getDailyFortuneResult();
        getLuckyNumberResult();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.bh, null);
        initView(rootLayout);
        return rootLayout;
    }

}
