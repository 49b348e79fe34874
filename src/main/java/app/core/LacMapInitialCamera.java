package app.core;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.NorriTia.SDEmergency.LacMapFragment;

/**
 * Same centre and zoom as LacMapEmptyFeedCamera. Change both together.
 */
public class LacMapInitialCamera implements GoogleMap.OnMapLoadedCallback
{
    public final LacMapFragment mapFragment;
    
    public LacMapInitialCamera(final LacMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }
    
    // Moves the camera to the default map centre and zoom level
    @Override
    public void onMapLoaded() {
        this.mapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(32.714275, -117.161081)));
        this.mapFragment.googleMap.animateCamera(CameraUpdateFactory.zoomTo(10.0f));
    }
}
