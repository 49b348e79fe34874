package app.network;

import j.b0;
import j.j0.o;

import k.f_2;

import org.NorriTia.SDEmergency.mvvm.OESResponse;
import org.NorriTia.SDEmergency.mvvm.UserOESRequest;

public interface OesApi {

    /**
     * Unlike the calls in ShakeReadyApi, this one returns an OESResponse body.
     */
    @o("Device")
    f_2<b0<OESResponse>> registerDevice(@j.j0.a_2 UserOESRequest request);

}
