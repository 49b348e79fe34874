/*
 * Sets up the Airship push SDK: when asked, it builds config options with app credentials, the
 * production flag and notification styling, and once Airship is ready it applies the user's saved
 * push choice.
 */
package org.NorriTia.SDEmergency;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;

import app.shared.common.settings.Defaults;

public class CustomAutoPilot extends Autopilot {

    @Override
    public void onAirshipReady(UAirship airship) {

        // Touch Defaults so its static state is initialized before use.
        Object defaults = Defaults.INSTANCE;

        // A missing preference reads as false, so push stays off until the user turns it on.
        boolean pushEnabled = BaseApplication.instance.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE)
                .getBoolean("StatePushNotifications", false);
        // The stored preference is pushed into the SDK's push manager, so the app's own settings
        // decide whether push is on.
        airship.getPushManager().setPushEnabled(pushEnabled);

    }

    @Override
    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        AirshipConfigOptions.Builder builder = new AirshipConfigOptions.Builder();

        // Because setInProduction is true, Airship uses the production key and secret pair and
        // ignores the development pair.
        builder.setDevelopmentAppKey("YOUR_DEVELOPMENT_APP_KEY")
                .setDevelopmentAppSecret("YOUR_DEVELOPMENT_APP_SECRET")
                .setProductionAppKey("YOUR_PRODUCTION_APP_KEY")
                .setProductionAppSecret("YOUR_PRODUCTION_APP_SECRET")
                .setInProduction(true)
                .setNotificationIcon(R.drawable.ic_notify_push)
                .setNotificationAccentColor(ContextCompat.getColor(context, R.color.notification_accent));

        return builder.build();
    }

}
