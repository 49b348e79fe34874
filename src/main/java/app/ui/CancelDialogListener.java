/*
 * Dialog button handler that turns the settings fragment's shake alert switch back on and then
 * dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.shakeready.ShakeAlertSettingsFragment;

public class CancelDialogListener implements DialogInterface.OnClickListener {

  public final ShakeAlertSettingsFragment fragment;

  public CancelDialogListener(final ShakeAlertSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    fragment.shakeAlertSwitch.setChecked(true);
    dialog.dismiss();
  }

}
