package top.privozo.app.data;

import io.reactivex.Observable;

import java.util.List;

import top.privozo.app.data.network.AppApiService;
import top.privozo.app.data.network.entity.DailyFortuneResult;
import top.privozo.app.data.network.entity.LuckyNumberResult;
import top.privozo.base.network.ApiClient;

/**
 * The face fortune data, from the app's server through ApiClient's Retrofit (calls run on io).
 */
public class AppData {

    private final AppApiService service;

    public AppData() {
        service = ApiClient.getRetrofit().create(AppApiService.class);
    }

    public Observable<LuckyNumberResult> getLuckyNumber(String language, String number) {
        return service.getLuckyNumber(language, number);
    }

    public Observable<List<DailyFortuneResult>> getDailyFortune(int number) {
        return service.getDailyFortune(number);
    }
}
