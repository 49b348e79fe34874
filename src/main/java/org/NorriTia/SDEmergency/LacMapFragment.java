package org.NorriTia.SDEmergency;

import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.core.LacMapInitialCamera;
import app.core.LacMapInitialCameraAlt;
import app.net.feed.ShelterFeed;
import app.shared.core.model.ShelterRecord;
import app.shared.core.util.AppUtils;

import b.l.b.a_2;
import b.l.b.z;

import c.b.a.b.i.m;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;

/**
 * Map of shelters that have coordinates, one marker per shelter; tapping a marker's info opens
 * LacDetailFragment.
 */
public class LacMapFragment extends SupportMapFragment implements c.b.a.b.i.d_2, c.b.a.b.i.b_2.c_2 {

    public c.b.a.b.i.b_2 googleMap = null;

    public ArrayList<ShelterRecord> shelters = null;
    public ArrayList<ShelterRecord> mappedShelters = null;

    public int markerIconRes;
    public boolean markersLoaded = false;

    @Override
    public void s0(Bundle savedInstanceState) {

        // On SDK levels below 11 the base s0 is skipped.
        if (Build.VERSION.SDK_INT >= 11) {
            super.s0(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (q() != null) {
            BaseApplication.instance.trackScreen(q(),
                    M(R.string.recovery_local_assist_centers) + "-" + M(R.string.MAP_TAB),
                    this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = super.onCreateView(inflater, container, savedInstanceState);

            c.b.a.b.d.e_2 apiAvailability = c.b.a.b.d.e_2.d;
            int status = apiAvailability.d(q());
            // Any nonzero status shows a dialog with request code 10 and returns a null view, so
            // T0(this) is never reached.
            if (status != 0) {
                apiAvailability.c(q(), status, 10).show();
                return null;
            }

            T0(this);

            return rootView;
    }

    @Override
    public void m(c.b.a.b.i.b_2 gMap) {

        googleMap = gMap;

        try {
            googleMap.a.t(1);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        googleMap.f(new LacMapInitialCamera(this));

        // markersLoaded turns true only after at least one shelter had coordinates; if none had,
        // the list is rebuilt on the next callback.
        if (!markersLoaded) {

            mappedShelters = new ArrayList<ShelterRecord>();

            try {

                // Replaces any earlier shelters; addMarker indexes into this list, not into
                // mappedShelters.
                shelters = ShelterFeed.getInstance().records;
                int cnt = shelters.size();

                if (cnt > 0) {
                    for (int i = 0; i < cnt; i++) {
                        // Shelters with an empty latitude or longitude are skipped. A null or
                        // unparsable value throws, and the catch below ends the loop with earlier
                        // markers kept.
                        if (!shelters.get(i).latitude.isEmpty() && !shelters.get(i).longitude.isEmpty()) {
                            // Keep all mapped shelters so we can lookup details on click
                            ShelterRecord record = new ShelterRecord();
                            record.latitude = shelters.get(i).latitude;
                            record.longitude = shelters.get(i).longitude;
                            record.street = shelters.get(i).street;
                            record.city = shelters.get(i).city;
                            record.hoursOfOperation = shelters.get(i).hoursOfOperation;
                            record.status = shelters.get(i).status;
                            record.category = shelters.get(i).category;
                            record.name = shelters.get(i).name;
                            record.postalCode = shelters.get(i).postalCode;
                            // mappedShelters grows in the same order markers are added, which h
                            // relies on when it turns a marker id back into an index.
                            mappedShelters.add(record);
                            markerIconRes = R.drawable.blue_point;
                            LatLng location = new LatLng(Double.parseDouble(shelters.get(i).latitude), Double.parseDouble(shelters.get(i).longitude));
                            this.addMarker(location, i, markerIconRes);
                            googleMap.d(c.b.a.b.d.o.e_2.k(new LatLng(Double.parseDouble(shelters.get(i).latitude), Double.parseDouble(shelters.get(i).longitude))));
                            markersLoaded = true;
                        }
                    }
                }
                else {
                    // The alternative camera is used only when the feed has no records.
                    googleMap.f(new LacMapInitialCameraAlt( this));
                }
                googleMap.b(c.b.a.b.d.o.e_2.n(8.0F));
            }
            catch (Exception e) {
                AppUtils.logException(e);
            }
        }

        // Registered on every callback, even when markers were loaded earlier.
        googleMap.e(this);
    }

    /**
     * Adds a marker for the shelter at the given index to the map.
     * @param point marker position
     * @param index index into the shelter list
     * @param iconRes drawable resource of the marker icon
     */
    public final void addMarker(LatLng point, int index, int iconRes) {

        c.b.a.b.i.g.c_2 opts = new c.b.a.b.i.g.c_2();
        String formattedString = "";

        formattedString = shelters.get(index).latitude;

        opts.n = c.b.a.b.d.o.e_2.f(iconRes);
        opts.t(point);
        opts.l = shelters.get(index).name + "  " + "STATUS: " + shelters.get(index).status;
        opts.l = shelters.get(index).name;
        // The snippet joins street, city, "::", the hours label and the hours, e.g. "12 Main St,
        // Town::" followed by the label and "9-5".
        opts.m = shelters.get(index).street + ", " + shelters.get(index).city + "::"
                + M(R.string.open_hours_of_operation) + shelters.get(index).hoursOfOperation;

        googleMap.a(opts);
        c.b.a.b.i.b_2.b_3 listener = new c.b.a.b.i.b_2.b_3() {};
        try {
            googleMap.a.V0(new m(listener));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public void h(c.b.a.b.i.g.b_2 marker) {
        try {
            Bundle extras = new Bundle();

            // marker ids have the form "m<index>"
            String markerId;
            try {
                markerId = marker.a.e();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            // An id of "m3" gives index 3 into mappedShelters. A non-numeric id or an out-of-range
            // index throws and is logged, and then no detail screen opens.
            int index = Integer.parseInt(markerId.substring(1));

            Fragment lacFragment = new LacDetailFragment();
            extras.putString("shelter", mappedShelters.get(index).name);
            extras.putString("street", mappedShelters.get(index).street);
            extras.putString("city", mappedShelters.get(index).city);
            extras.putString("postalcode", mappedShelters.get(index).postalCode);
            extras.putString("hoursofoperation", mappedShelters.get(index).hoursOfOperation);
            // Same keys as the list screen, plus "status".
            extras.putString("status", mappedShelters.get(index).status);
            extras.putString("latitude", mappedShelters.get(index).latitude);
            extras.putString("longtitude", mappedShelters.get(index).longitude);
            extras.putInt("FromScreen", 2);

            lacFragment.J0(extras);

            z fm = q().l();
            a_2 ft = new a_2(fm);
            ft.j(R.anim.slide_in_right, R.anim.slide_out_left);
            ft.g(R.id.realtabcontent, lacFragment, "LacDetailFragment", 1);
            ft.c(null);
            ft.d();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
