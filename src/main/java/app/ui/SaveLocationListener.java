/*
 * Stores a received location in the SDEmergencyShakeAlertPreference shared preferences after
 * normalising it; a null location leaves the preferences unchanged.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import app.util.AppUtils;

import org.NorriTia.SDEmergency.shakeready.ShakeAlertSettingsFragment;

public class SaveLocationListener implements com.google.android.gms.tasks.OnSuccessListener<Location> {

  public final ShakeAlertSettingsFragment fragment;

  public SaveLocationListener(final ShakeAlertSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(Location location) {
    if (location != null) {
      AppUtils appUtils = new AppUtils();
      Context context = fragment.requireActivity();
      double lat = location.getLatitude();
      double lng = location.getLongitude();

      double latitude = 0;
      double longitude = 0;
      // wrap longitude into [-180, 180) and clamp latitude to [-90, 90]
      if(lng < -180.0 || !(lng < 180.0)) {
        // Java's % keeps the sign of the dividend, hence the extra +360 before the second %. For
        // example, lng 190 gives (370%360+360)%360-180 = -170, lng -190 gives 170, and 180 gives
        // -180.
        longitude = ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
      } else {
        longitude = lng;
      }
      // Example: latitude 95 becomes 90 and -100 becomes -90.
      latitude = Math.max(-90.0, Math.min(90.0, lat));

      SharedPreferences.Editor editor = context.getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).edit();
      appUtils.putDouble(editor, "PREFERENCE_LAST_KNOWN_LOCATION_LAT", latitude);
      appUtils.putDouble(editor, "PREFERENCE_LAST_KNOWN_LOCATION_LONG", longitude);
      // apply commits both keys together and writes them to disk in the background.
      editor.apply();
    }
  }
}
