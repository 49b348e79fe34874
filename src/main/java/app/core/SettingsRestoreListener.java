/*
 * Dialog click handler that starts the SettingsFragment's restoreFromDrive. The DialogInterface
 * itself is never used.
 */
package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.SettingsFragment;

/**
 * Calls restoreFromDrive for whichever button it is attached to. The button index is ignored.
 */
public final class SettingsRestoreListener implements DialogInterface.OnClickListener {
    /**
     * Fragment whose restoreFromDrive runs on every click.
     */
    public final SettingsFragment settingsFragment;

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        this.settingsFragment.restoreFromDrive();
    }

    public SettingsRestoreListener(final SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }
}
