// Stand-in for Urban Airship's PushManager (the push-service SDK's push settings), which no
// registry serves. It only keeps the push-enabled flag it is given and tells it.
package com.urbanairship.push;

public class PushManager {

    boolean pushEnabled;

    /**
     * Kept in memory only, unlike the SDK, which stores the setting across launches.
     */
    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }
}
