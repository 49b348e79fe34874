// Stand-in for Urban Airship's UAirship (the push-service SDK singleton), which no registry serves.
// It holds only what the app's CustomAutoPilot uses: the config options it built and the push manager,
// and shared() to reach them after take-off.
package com.urbanairship;

import android.content.Context;

import com.urbanairship.push.PushManager;

public class UAirship {

    static UAirship sharedAirship;

    Context application;

    AirshipConfigOptions airshipConfigOptions;
    private final PushManager pushManager = new PushManager();

    /** The airship that took off; as in the SDK, asking before take-off is an error. */
    public static UAirship shared() {
        if (sharedAirship == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return sharedAirship;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
