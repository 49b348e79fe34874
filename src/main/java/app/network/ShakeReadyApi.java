package app.network;

import j.b0;
import j.j0.o;

import k.f_2;

import org.NorriTia.SDEmergency.mvvm.NotificationReceived;
import org.NorriTia.SDEmergency.mvvm.UserUpdateRequest;

/**
 * Both calls send their request object as the body and expect no response content.
 */
public interface ShakeReadyApi {

    @o("device")
    f_2<b0<Void>> updateDevice(@j.j0.a_2 UserUpdateRequest request);

    @o("push")
    f_2<b0<Void>> pushNotification(@j.j0.a_2 NotificationReceived request);

}
