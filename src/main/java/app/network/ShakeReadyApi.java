/*
 * Retrofit service with two POST calls, device and push. Each sends its argument as the request
 * body and emits, as an Observable, a Response whose body type is Void.
 */
package app.network;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import org.NorriTia.SDEmergency.mvvm.NotificationReceived;
import org.NorriTia.SDEmergency.mvvm.UserUpdateRequest;

public interface ShakeReadyApi {

    @POST("device")
    Observable<Response<Void>> updateDevice(@Body UserUpdateRequest request);

    @POST("push")
    Observable<Response<Void>> pushNotification(@Body NotificationReceived request);

}
