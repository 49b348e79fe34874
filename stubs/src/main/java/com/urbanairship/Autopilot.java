// Stand-in for Urban Airship's Autopilot (the push-service SDK's start-up hook), which no registry
// serves. automaticTakeOff reads the class named by the `com.urbanairship.autopilot` manifest
// meta-data, asks it for the config options and hands it the UAirship singleton, once per process
// (one Application: under Robolectric every test has its own).
package com.urbanairship;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class Autopilot {

    public static synchronized void automaticTakeOff(Context context) {
        if (UAirship.sharedAirship != null && UAirship.sharedAirship.application == context.getApplicationContext()) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String className = info.metaData == null ? null : info.metaData.getString("com.urbanairship.autopilot");
            if (className == null) {
                return;
            }
            Autopilot autopilot = (Autopilot) Class.forName(className).newInstance();
            UAirship airship = new UAirship();
            airship.application = context.getApplicationContext();
            // The options are used as built, with no check of the keys and secret, whereas the SDK
            // checks them during take-off and does not take off when they are invalid.
            airship.airshipConfigOptions = autopilot.createAirshipConfigOptions(context);
            UAirship.sharedAirship = airship;
            autopilot.onAirshipReady(airship);
        } catch (Exception e) {
            Log.e("Autopilot", "Take-off failed", e);
        }
    }

    public abstract void onAirshipReady(UAirship airship);

    public abstract AirshipConfigOptions createAirshipConfigOptions(Context context);
}
