/*
 * Shows shelters as markers on a Google map and opens the detail screen when a marker's info
 * window is tapped. onCreateView checks that Google Play services is available and only then
 * requests the map asynchronously. onMapReady stores the map and installs camera callbacks. On its
 * first successful pass it adds one marker for each ShelterFeed record that has coordinates.
 * mappedShelters keeps a copy of each mapped record in marker order, and onInfoWindowClick uses
 * the marker's id to pick the record and pass its fields to LacDetailFragment.
 */
package org.NorriTia.SDEmergency;

import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.core.LacMapInitialCamera;
import app.core.LacMapEmptyFeedCamera;
import app.net.feed.ShelterFeed;
import app.model.ShelterRecord;
import app.util.AppUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;

public class LacMapFragment extends SupportMapFragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    /**
     * Null until onMapReady runs. addMarker dereferences it, so markers can only be added after
     * that.
     */
    public GoogleMap googleMap = null;

    /**
     * shelters refers to the feed's own list, not a copy. mappedShelters holds only the records
     * that had both coordinates, in the order their markers were added.
     */
    public ArrayList<ShelterRecord> shelters = null;
    public ArrayList<ShelterRecord> mappedShelters = null;

    public int markerIconRes;
    /**
     * Set only after at least one marker is added. An empty feed, or a failure before the first
     * marker, therefore lets a later onMapReady try again.
     */
    public boolean markersLoaded = false;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // On SDK levels below 11 the base onSaveInstanceState is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.onSaveInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getActivity() != null) {
            BaseApplication.instance.trackScreen(getActivity(),
                    getString(R.string.recovery_local_assist_centers) + "-" + getString(R.string.MAP_TAB),
                    this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = super.onCreateView(inflater, container, savedInstanceState);

            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int status = apiAvailability.isGooglePlayServicesAvailable(getActivity());
            // Any nonzero status shows a dialog with request code 10 and returns a null view, so
            // getMapAsync(this) is never reached.
            if (status != ConnectionResult.SUCCESS) {
                apiAvailability.getErrorDialog(getActivity(), status, 10).show();
                return null;
            }

            getMapAsync(this);

            return rootView;
    }

    @Override
    public void onMapReady(GoogleMap map) {

        googleMap = map;

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // LacMapInitialCamera runs once the map has loaded. For an empty feed it is replaced
        // below, because this setter keeps a single callback.
        googleMap.setOnMapLoadedCallback(new LacMapInitialCamera(this));

        if (!markersLoaded) {

            // A fresh list is created each time markers are built, so entries from an earlier pass
            // are dropped.
            mappedShelters = new ArrayList<ShelterRecord>();

            try {

                shelters = ShelterFeed.getInstance().records;
                int shelterCount = shelters.size();

                if (shelterCount > 0) {
                    for (int i = 0; i < shelterCount; i++) {
                        // Records with an empty latitude or longitude get neither a marker nor a
                        // mappedShelters entry. The shelters index i and the mappedShelters index
                        // can therefore differ: if record 0 lacks a latitude, record 1 becomes
                        // mappedShelters[0] while addMarker still receives i = 1.
                        if (!shelters.get(i).latitude.isEmpty() && !shelters.get(i).longitude.isEmpty()) {
                            // Keep all mapped shelters so we can lookup details on click
                            ShelterRecord record = new ShelterRecord();
                            record.latitude = shelters.get(i).latitude;
                            record.longitude = shelters.get(i).longitude;
                            record.street = shelters.get(i).street;
                            record.city = shelters.get(i).city;
                            // The copy renames two fields: hours goes to hoursOfOperation and
                            // label to name, which is what onInfoWindowClick reads.
                            record.hoursOfOperation = shelters.get(i).hours;
                            record.status = shelters.get(i).status;
                            record.category = shelters.get(i).category;
                            record.name = shelters.get(i).label;
                            record.postalCode = shelters.get(i).postalCode;
                            // mappedShelters grows in the same order markers are added, which
                            // onInfoWindowClick relies on when it turns a marker id back into an index.
                            mappedShelters.add(record);
                            markerIconRes = R.drawable.blue_point;
                            // Double.parseDouble throws on text that is not a number. The catch
                            // below then ends the loop, and markers already added stay on the map.
                            LatLng location = new LatLng(Double.parseDouble(shelters.get(i).latitude), Double.parseDouble(shelters.get(i).longitude));
                            this.addMarker(location, i, markerIconRes);
                            // The camera moves to each marker in turn, so after the loop it is
                            // centered on the last mapped shelter.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(shelters.get(i).latitude), Double.parseDouble(shelters.get(i).longitude))));
                            markersLoaded = true;
                        }
                    }
                }
                else {
                    googleMap.setOnMapLoadedCallback(new LacMapEmptyFeedCamera( this));
                }
                // Zoom level 8 is applied in both branches, animated from wherever the camera
                // ended up.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(8.0F));
            }
            catch (Exception e) {
                AppUtils.logException(e);
            }
        }

        // Set outside the markersLoaded check, so every onMapReady registers the listener again.
        googleMap.setOnInfoWindowClickListener(this);
    }

    /**
     * Adds a marker for the shelter at the given index to the map.
     * @param point marker position
     * @param index index into the shelter list
     * @param iconRes drawable resource of the marker icon
     */
    public final void addMarker(LatLng point, int index, int iconRes) {

        // index selects from shelters, not mappedShelters, so callers pass the raw feed position.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(iconRes));
        markerOptions.position(point);
        markerOptions.title(shelters.get(index).label + "  " + "STATUS: " + shelters.get(index).status);
        markerOptions.title(shelters.get(index).label);
        // The snippet joins street and city, then ::, then the open-hours string and the hours.
        // For example, 1 Main St, Alpine and hours 8-5 give 1 Main St, Alpine:: followed by the
        // open-hours text and 8-5.
        markerOptions.snippet(shelters.get(index).street + ", " + shelters.get(index).city + "::"
                + getString(R.string.open_hours_of_operation) + shelters.get(index).hours);

        googleMap.addMarker(markerOptions);
        GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
            // Both methods return null, which keeps the default info window.
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        };
        // Each call installs a new adapter in place of the previous one.
        googleMap.setInfoWindowAdapter(infoWindowAdapter);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        try {
            Bundle extras = new Bundle();

            // marker ids have the form "m<index>"
            String markerId = marker.getId();
            // For example, id m3 gives index 3. A malformed id, or an index past the end of
            // mappedShelters, throws, and the catch below only logs it.
            int index = Integer.parseInt(markerId.substring(1));

            Fragment lacDetailFragment = new LacDetailFragment();
            extras.putString("shelter", mappedShelters.get(index).name);
            extras.putString("street", mappedShelters.get(index).street);
            extras.putString("city", mappedShelters.get(index).city);
            extras.putString("postalcode", mappedShelters.get(index).postalCode);
            extras.putString("hoursofoperation", mappedShelters.get(index).hoursOfOperation);
            extras.putString("status", mappedShelters.get(index).status);
            extras.putString("latitude", mappedShelters.get(index).latitude);
            extras.putString("longtitude", mappedShelters.get(index).longitude);
            extras.putInt("FromScreen", 2);

            lacDetailFragment.setArguments(extras);

            // getActivity() returns null once the fragment is detached; the resulting exception is
            // caught and logged.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            // Using add rather than replace keeps this map fragment underneath. addToBackStack
            // lets Back remove the detail fragment and return to the map.
            fragmentTransaction.add(R.id.realtabcontent, lacDetailFragment, "LacDetailFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
