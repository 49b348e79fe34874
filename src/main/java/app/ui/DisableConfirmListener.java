/*
 * Dialog confirmation handler that cancels the location worker and stores both the registered and
 * alert flags as false for the fragment's activity. It then dismisses the dialog and, last of all,
 * asks the fragment to refresh its user info.
 */
package app.ui;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.mvvm.LocationWorker;
import org.NorriTia.SDEmergency.shakeready.ShakeAlertSettingsFragment;

import app.util.AppUtils;

public class DisableConfirmListener implements DialogInterface.OnClickListener {

  public final ShakeAlertSettingsFragment fragment;

  public DisableConfirmListener(final ShakeAlertSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int id) {
    LocationWorker.cancelWorker();
    new AppUtils().setRegistered(fragment.requireActivity(), false);
    new AppUtils().setEwaAlertOn(fragment.requireActivity(), false);
    dialog.dismiss();
    fragment.updateUserInfo();
  }

}
