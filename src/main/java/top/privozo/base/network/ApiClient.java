package top.privozo.base.network;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import top.privozo.base.R;
import top.privozo.base.api.ApiService;
import top.privozo.base.api.impl.ApiRepository;
import top.privozo.base.session.UserSessionManager;
import top.privozo.base.user.UserInfo;

/**
 * The app's API client: ApiRepository over a Retrofit ApiService on the base URL that the
 * string resource api_base_url sets. Calls run on the io scheduler, and carry the signed-in
 * user's token when there is one.
 */
public class ApiClient extends ApiRepository {

    private static ApiClient instance;
    private static Retrofit retrofit;

    private ApiClient(ApiService service) {
        super(service);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        UserInfo user = UserSessionManager.getInstance().getUserInfo();
                        if (user != null && !TextUtils.isEmpty(user.getAccessToken())) {
                            request = request.newBuilder()
                                    .header("Authorization", "Bearer " + user.getAccessToken()).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.api_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build();
            instance = new ApiClient(retrofit.create(ApiService.class));
        }
    }

    public static ApiClient getInstance(Context context) {
        init(context);
        return instance;
    }

    public static ApiClient requireInstance() {
        if (instance == null) {
            throw new IllegalStateException("ApiClient.init(Context) has not run");
        }
        return instance;
    }

    /** The Retrofit of the app's server, for its other service interfaces. */
    public static Retrofit getRetrofit() {
        requireInstance();
        return retrofit;
    }

    /** The client is built once per process by init(Context); the screens call this to make sure of it. */
    public void init(boolean force) {
    }
}
