package app.ui;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.NorriTia.SDEmergency.mvvm.EEWRepository;
import org.NorriTia.SDEmergency.shakeready.ShakeAlertEQInfoFragment;

public class LocationUpdateListener implements com.google.android.gms.tasks.OnSuccessListener<Location> {

  public final ShakeAlertEQInfoFragment fragment;

  public LocationUpdateListener(final ShakeAlertEQInfoFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * A null location still redraws the map with null and refreshes the distance text.
   */
  @Override
  public void onSuccess(Location location) {
    if (location != null) {
      Location loc = (Location)location;
      Log.d("InfoFragment", "newLoc");
      // A new repository is built for every non-null fix before the map is updated.
      EEWRepository eewRepository = new EEWRepository(fragment.getContext());
      eewRepository.updateIfSignificant(loc, fragment.getActivity());
      Log.d("InfoFragment", new LatLng(loc.getLatitude(), loc.getLongitude()).toString());
      
      GoogleMap map = fragment.map;
      map.clear();
      // The map is cleared first so redrawing around the new position starts from an empty map.
      fragment.redrawMap(new LatLng(loc.getLatitude(), loc.getLongitude()));
      fragment.updateDistanceText();
    }
    else {
      fragment.redrawMap(null);
      fragment.updateDistanceText();
    }
  }

}
