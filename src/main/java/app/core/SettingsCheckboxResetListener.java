/*
 * Dialog click handler that turns push notifications off by unchecking the settings switch and
 * saving the disabled setting.
 */
package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.SettingsFragment;

import app.util.AppUtils;

public final class SettingsCheckboxResetListener implements DialogInterface.OnClickListener {
    public final SettingsFragment settingsFragment;

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // The which argument is ignored, so any button wired to this listener turns the switch
        // off. The switch and the stored setting are both set to false, which keeps them in step.
        settingsFragment.pushNotificationsSwitch.setChecked(false);
        new AppUtils().setPushNotificationsEnabled(settingsFragment.bottomTabs, false);
    }

    public SettingsCheckboxResetListener(final SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }
}
