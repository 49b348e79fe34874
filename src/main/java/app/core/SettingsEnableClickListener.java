/*
 * Confirms turning push notifications on. It checks the switch and saves the setting, creates the
 * emergency channel where the platform supports it, then sends updated user info through
 * EEWRepository.
 */
package app.core;

import android.content.DialogInterface;
import android.os.Build;

import org.NorriTia.SDEmergency.SettingsFragment;
import org.NorriTia.SDEmergency.mvvm.EEWRepository;

import app.util.AppUtils;

public final class SettingsEnableClickListener implements DialogInterface.OnClickListener {
    public final SettingsFragment settings;

    public SettingsEnableClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        settings.pushNotificationsSwitch.setChecked(true);

        new AppUtils().setPushNotificationsEnabled(settings.bottomTabs, true);

        // Notification channels exist only from Android 8.0 (API 26), so older versions skip
        // creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new AppUtils().createEmergencyChannel(settings.bottomTabs);
        }

        new EEWRepository(settings.requireActivity()).updateUserOESInfo(
                settings.requireActivity());
    }
}
