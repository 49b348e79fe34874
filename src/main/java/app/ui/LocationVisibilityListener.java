package app.ui;

import android.location.Location;
import android.view.View;

import org.NorriTia.SDEmergency.shakeready.ShakeAlertSettingsFragment;

public class LocationVisibilityListener implements c.b.a.b.n.e_2 {

  public final ShakeAlertSettingsFragment fragment;

  public LocationVisibilityListener(final ShakeAlertSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void c(Object location) {
    // A fix at exactly 0,0 counts as no location, so the missing-location text stays visible.
    if (location != null && (((Location)location).getLatitude() != 0 || ((Location)location).getLongitude() != 0)) {
      fragment.locationMissingText.setVisibility(View.GONE);
    }

    else {
      fragment.locationMissingText.setVisibility(View.VISIBLE);
    }
  }

}
