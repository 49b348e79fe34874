package app.core;

import com.google.android.gms.maps.model.LatLng;

import org.NorriTia.SDEmergency.LacMapFragment;

/**
 * Same centre and zoom as LacMapInitialCamera. Change both together.
 */
public class LacMapInitialCameraAlt implements c.b.a.b.i.b_2.d_2
{
    public final LacMapFragment mapFragment;
    
    public LacMapInitialCameraAlt(final LacMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }
    
    // Moves the camera to the default map centre and zoom level
    @Override
    public void a() {
        this.mapFragment.googleMap.d(c.b.a.b.d.o.e_2.k(new LatLng(32.714275, -117.161081)));
        this.mapFragment.googleMap.b(c.b.a.b.d.o.e_2.n(10.0f));
    }
}
