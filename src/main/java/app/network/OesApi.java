/*
 * Retrofit service with one call: a POST to the relative path Device that sends a UserOESRequest
 * body and emits the raw Response as an Observable.
 */
package app.network;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import org.NorriTia.SDEmergency.mvvm.OESResponse;
import org.NorriTia.SDEmergency.mvvm.UserOESRequest;

public interface OesApi {

    @POST("Device")
    Observable<Response<OESResponse>> registerDevice(@Body UserOESRequest request);

}
