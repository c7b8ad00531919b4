/*
 * Retrofit endpoint definitions, resolved against the base URL; each call returns an Observable of
 * the server's ServerResponse wrapper. Two GETs fetch ad configurations and locale-specific COS
 * offers by comma-separated booth ids, package name and app version, and one POST reports a user
 * action as a JSON body.
 */
package com.alsatec.fineadsdk.h;

import io.reactivex.Observable;

import com.alsatec.fineadsdk.entities.CosEvent;
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.alsatec.fineadsdk.entities.FineCOSInfoEx;
import com.alsatec.fineadsdk.entities.ServerResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AdApi {

    @GET("getearnads")
    @Headers("Accept: application/json")
    Observable<ServerResponse<List<FineAdInfoAdvanced>>>
    getEarnAds(@Query("boothIds") String booths, @Query("packageName") String packageName, @Query("appVersion") int appVersion);

    @GET("cos/locale/offers")
    Observable<ServerResponse<List<FineCOSInfoEx>>>
    getCosOffers(@Query("packageName") String packageName, @Query("boothIds") String booths, @Query("appVersion") Integer appVersion, @Query("locale") String locale);

    /**
     * head_info goes out as a request header, and the response wrapper is left untyped, so its
     * data is not parsed into a specific class.
     */
    @POST("cos/user/action")
    Observable<ServerResponse> reportUserAction(@Header("head_info") String head_info, @Body CosEvent coseventAction);

}
