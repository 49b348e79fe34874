/*
 * Shows the fragment's location-missing text unless the location received is something other than
 * latitude 0 and longitude 0.
 */
package app.ui;

import android.location.Location;
import android.view.View;

import org.NorriTia.SDEmergency.shakeready.ShakeAlertSettingsFragment;

public class LocationVisibilityListener implements com.google.android.gms.tasks.OnSuccessListener<Location> {

  public final ShakeAlertSettingsFragment fragment;

  public LocationVisibilityListener(final ShakeAlertSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(Location location) {
    // A fix at (0, 0) counts as missing, while (0, 5) does not, since only one coordinate must be
    // non-zero.
    if (location != null && (location.getLatitude() != 0 || location.getLongitude() != 0)) {
      fragment.locationMissingText.setVisibility(View.GONE);
    }

    else {
      fragment.locationMissingText.setVisibility(View.VISIBLE);
    }
  }

}
