/*
 * Declares the Retrofit calls to the backend. Each one returns an RxJava Observable and takes the
 * caller's User-Agent as a header. The install and device-info posts return the bare Response with
 * no body, so callers judge success by its status alone. Both device-info posts hit the same path;
 * the second also sends an Authorization header.
 */
package top.privozo.base.phone;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import top.privozo.base.phone.entity.AppEnvCheckItems;
import top.privozo.base.phone.entity.AppEnvVo;
import top.privozo.base.phone.entity.GaidVary;
import top.privozo.base.phone.entity.InstallInfo;
import com.alsatec.fineadsdk.entities.ServerResponse;

public interface ApiService {
    /**
     * A path with a leading slash resolves from the host root and drops any path in the base URL.
     * "v1/device-info" below has no slash, so it is appended to the base URL path.
     */
    @POST("/api/1/check/gaid-vary")
    Observable<ServerResponse> checkGaidVary(@Header("User-Agent") String agent, @Body GaidVary gaidVary);

    @Headers("Accept: application/json")
    @GET("v1/device-info")
    Observable<AppEnvCheckItems> getDeviceInfo(@Header("User-Agent") String agent, @Query("pkg_name") String name, @Query("level") int level, @Query("sepc") boolean specific);

    @POST("/v1/install")
    Observable<Response<Void>> postInstall(@Header("User-Agent") String agent, @Body InstallInfo installInfo);

    @POST("/v1/device-info")
    Observable<Response<Void>> postDeviceInfo(@Header("User-Agent") String agent, @Body AppEnvVo vo);

    @POST("/v1/device-info")
    Observable<Response<Void>> postDeviceInfoAuth(@Header("User-Agent") String agent, @Header("Authorization") String auth, @Body AppEnvVo vo);
}
