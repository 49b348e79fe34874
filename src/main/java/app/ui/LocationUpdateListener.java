package app.ui;

import android.location.Location;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import org.NorriTia.SDEmergency.mvvm.EEWRepository;
import org.NorriTia.SDEmergency.shakeready.ShakeAlertEQInfoFragment;

public class LocationUpdateListener implements c.b.a.b.n.e_2 {

  public final ShakeAlertEQInfoFragment fragment;

  public LocationUpdateListener(final ShakeAlertEQInfoFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * A null location still redraws the map with null and refreshes the distance text.
   */
  @Override
  public void c(Object location) {
    if (location != null) {
      Location loc = (Location)location;
      Log.d("InfoFragment", "newLoc");
      // A new repository is built for every non-null fix before the map is updated.
      EEWRepository eewRepository = new EEWRepository(fragment.t());
      eewRepository.updateIfSignificant(loc, fragment.q());
      Log.d("InfoFragment", new LatLng(loc.getLatitude(), loc.getLongitude()).toString());
      
      c.b.a.b.i.b_2 map = fragment.map;
      // The clear call declares RemoteException, so it is rethrown unchecked as
      // RuntimeRemoteException.
      try {
        map.a.clear();
      }
      catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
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
