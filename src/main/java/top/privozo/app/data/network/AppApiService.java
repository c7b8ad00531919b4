package top.privozo.app.data.network;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import top.privozo.app.data.network.entity.DailyFortuneResult;
import top.privozo.app.data.network.entity.LuckyNumberResult;

public interface AppApiService {

    @GET("v1/face-fortune/lucky-number/")
    Observable<LuckyNumberResult> getLuckyNumber(@Query("lang") String language, @Query("number") String number);

    @GET("v1/face-fortune/daily/")
    Observable<List<DailyFortuneResult>> getDailyFortune(@Query("number") int number);
}
