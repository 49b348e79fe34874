// Stand-in for Urban Airship's UAirship (the push-service SDK singleton), which no registry serves.
// It holds only what the app's CustomAutoPilot uses: the config options it built and the push manager.
package com.urbanairship;

import com.urbanairship.push.PushManager;

public class UAirship {

    static UAirship sharedAirship;

    AirshipConfigOptions airshipConfigOptions;
    private final PushManager pushManager = new PushManager();

    public PushManager getPushManager() {
        return pushManager;
    }
}
