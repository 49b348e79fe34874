/*
 * Location callback for the earthquake info fragment. With a location, it passes it to
 * EEWRepository.updateIfSignificant, clears the map and redraws it at that point. Without one, it
 * redraws with null. Both paths then refresh the distance text.
 */
package app.ui;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.NorriTia.SDEmergency.mvvm.EEWRepository;
import org.NorriTia.SDEmergency.shakeready.ShakeAlertEQInfoFragment;

public class LocationUpdateListener implements com.google.android.gms.tasks.OnSuccessListener<Location> {

  public final ShakeAlertEQInfoFragment fragment;

  public LocationUpdateListener(final ShakeAlertEQInfoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(Location location) {
    if (location != null) {
      Log.d("InfoFragment", "newLoc");
      EEWRepository eewRepository = new EEWRepository(fragment.getContext());
      eewRepository.updateIfSignificant(location, fragment.getActivity());
      Log.d("InfoFragment", new LatLng(location.getLatitude(), location.getLongitude()).toString());
      
      fragment.map.clear();
      fragment.redrawMap(new LatLng(location.getLatitude(), location.getLongitude()));
      fragment.updateDistanceText();
    }
    else {
      // The map is not cleared on this path.
      fragment.redrawMap(null);
      fragment.updateDistanceText();
    }
  }

}
