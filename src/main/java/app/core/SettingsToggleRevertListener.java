/*
 * Undoes a language switch tap that the user declined; SettingsLanguageClickListener is the
 * confirming path, and both handlers re-enable localLanguageSwitch.
 */
package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.SettingsFragment;

public final class SettingsToggleRevertListener implements DialogInterface.OnClickListener {
    public final SettingsFragment settings;

    public SettingsToggleRevertListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Cancel path: the switch goes back to !pendingLanguageChoice and is re-enabled.
        settings.localLanguageSwitch.setChecked(!settings.pendingLanguageChoice);
        settings.localLanguageSwitch.setEnabled(true);
    }
}
