/*
 * Runnable that cancels the progress dialog of SettingsFragment if one has been set, and otherwise
 * does nothing.
 */
package app.core;

import android.app.ProgressDialog;

import org.NorriTia.SDEmergency.SettingsFragment;

public final class SettingsCancelProgress implements Runnable {
    public final SettingsFragment settingsFragment;

    @Override
    public final void run() {
        // The field is read once into a local, so the null check and the cancel use the same
        // dialog.
        final ProgressDialog progressDialog = this.settingsFragment.progressDialog;
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    public SettingsCancelProgress(final SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }
}
