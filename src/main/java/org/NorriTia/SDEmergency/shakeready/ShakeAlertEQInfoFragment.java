/*
 * Shows one earthquake's magnitude, detection time, expected shaking label and distance from the
 * user, plus a map with epicentre and user markers. onCreateView takes the EarthquakeInfo from the
 * "EQINFO" argument. With no arguments, it rebuilds the latest incident from SharedPreferences,
 * then starts loading the map asynchronously. onMapReady takes the user's position from the
 * location AppUtils has stored. If none is stored and a location permission is granted, it asks
 * the fused location client and hands the result to LocationUpdateListener. redrawMap and
 * updateDistanceText share the map, earthquakeInfo and distanceText fields, so onCreateView must
 * set these before either method runs.
 */
package org.NorriTia.SDEmergency.shakeready;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import app.ui.LocationUpdateListener;

import app.util.AppUtils;

import app.navigation.FragmentNavigator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.mvvm.EarthquakeInfo;
import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * This class is responsible for displaying detailed information about an earthquake event.
 */

public class ShakeAlertEQInfoFragment extends BaseFragment implements OnMapReadyCallback {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Set in onCreateView before the map is requested, and read afterwards by redrawMap and
     * updateDistanceText.
     */
    public EarthquakeInfo earthquakeInfo;
    public TextView eqInfoTitle;
    public TextView magnitudeText;
    public TextView distanceText;
    public TextView detectionTimeText;
    public TextView expectedShakingText;

    public SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs; redrawMap calls it without a check, so the method must not run
     * before then.
     */
    public GoogleMap map;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shake_alert_eq_info, container, false);

        Bundle bundle = getArguments();

        eqInfoTitle = view.findViewById(R.id.eq_info_title);

        if (bundle == null) {
            // No arguments: show the latest incident stored in the preferences
            AppUtils appUtils = new AppUtils();
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE);
            // Missing keys give time 0, coordinates 0,0, magnitude 0.0 and shaking index 4, which
            // shows as "light". Latitude and longitude go through AppUtils.getDouble because
            // SharedPreferences has no double type.
            long timeMillis = sharedPreferences.getLong("PREFERENCE_LATEST_INCIDENT_TIME", 0L);
            double lat = appUtils.getDouble(sharedPreferences, "PREFERENCE_LATEST_INCIDENT_LOCATION_LAT", 0.0);
            double lon = appUtils.getDouble(sharedPreferences, "PREFERENCE_LATEST_INCIDENT_LOCATION_LONG", 0.0);
            float magnitude = sharedPreferences.getFloat("PREFERENCE_LATEST_MAGNITUDE", 0.0F);
            int shakingIndex = sharedPreferences.getInt("PREFERENCE_LATEST_SHAKING_INDEX_INT", 4);

            earthquakeInfo = new EarthquakeInfo(timeMillis, lat, lon,
                    shakingIndex, magnitude);

            eqInfoTitle.setText(R.string.incoming_earthquake);
        } else {
            // The bundle must carry a Serializable EarthquakeInfo under "EQINFO"; the code below
            // reads it with no null check.
            earthquakeInfo = (EarthquakeInfo) bundle.getSerializable("EQINFO");
            eqInfoTitle.setText(R.string.earthquake_details);
        }

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // getMapAsync returns at once; onMapReady is called later on the main thread, once the map
        // is ready.
        mapFragment.getMapAsync(this);

        magnitudeText = view.findViewById(R.id.magnitude_text);
        // Locale.US fixes the decimal separator as a dot, and %.1f rounds to one decimal place, so
        // 4.56 shows as "4.6".
        magnitudeText.setText(String.format(Locale.US, "%.1f", earthquakeInfo.getMagnitude()));

        detectionTimeText = view.findViewById(R.id.detection_time);
        long time = earthquakeInfo.getTimeOfIncident();
        Date date = new Date(time);
        // Month-day-year with a 12-hour clock and an AM/PM marker. The pattern has no explicit
        // locale or time zone, so it uses the device defaults.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy h:mm:ss a");
        String dateText = dateFormat.format(date);
        detectionTimeText.setText(dateText);

        distanceText = view.findViewById(R.id.distance_text);

        expectedShakingText = view.findViewById(R.id.expected_shaking_text);

        String selection;
        int shakingIndex = earthquakeInfo.getShakingIndex();
        Context context = getActivity();
        // Index 1 maps to not felt, 2 and 3 to weak, 4 to light, and 5 to 10 rise from moderate to
        // extreme. Any other value, such as 0 or 11, also shows extreme.
        switch (shakingIndex) {
            case 5:
                selection = context.getString(R.string.moderate);
                break;
            case 6:
                selection = context.getString(R.string.strong);
                break;
            case 7:
                selection = context.getString(R.string.very_strong);
                break;
            case 8:
                selection = context.getString(R.string.severe);
                break;
            case 9:
                selection = context.getString(R.string.violent);
                break;
            case 10:
                selection = context.getString(R.string.extreme);
                break;
            case 3:
            case 2:
                selection = context.getString(R.string.weak);
                break;
            case 4:
                selection = context.getString(R.string.light);
                break;
            case 1:
                selection = context.getString(R.string.not_felt);
                break;
            default:
                selection = context.getString(R.string.extreme);
                break;
        }

        expectedShakingText.setText(selection);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_more) {
            FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);
        bottomTabs.setTitleText(getString(R.string.shake_ready_alert_details));
        bottomTabs.setEmergencyBackground();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        Log.d("InfoFragment", "checking");
        LatLng myLastKnownLocation = new AppUtils().getLastKnownLocation(getActivity());
        // A result equal to AppUtils.defaultLocation means no user location is stored.
        if (myLastKnownLocation.equals(AppUtils.defaultLocation)) {
            // No stored location: ask the location service when a location permission is granted
            Log.d("InfoFragment", "isMtnView");
            FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            // This branch runs only when both fine and coarse location are denied. The stored
            // location is read again; if it is still the default, redrawMap centres on the
            // epicentre alone and updateDistanceText clears the distance.
            if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                LatLng location = new AppUtils().getLastKnownLocation(requireActivity());
                Log.d("InfoFragment", location.toString());
                map.clear();
                redrawMap(location);
                updateDistanceText();
            } else {
                // With either permission granted, the fused client's last location is requested,
                // and the success result goes to a LocationUpdateListener that holds this
                // fragment.
                locationClient.getLastLocation().addOnSuccessListener(getActivity(), new LocationUpdateListener(this));
            }
        } else {
            LatLng latLng = new AppUtils().getLastKnownLocation(getActivity());
            // A stored location exists, so both markers are drawn and the distance is filled in
            // directly.
            redrawMap(latLng);
            updateDistanceText();
        }
    }

    /**
     * Always adds the epicentre marker. If latLng is null or the default location, it only moves
     * the camera to the epicentre at zoom 10. Otherwise it adds an azure user marker and fits both
     * points on screen. Camera moves wait until the map has finished loading.
     */
    public final void redrawMap(LatLng latLng) {
        Log.d("infoFrag", "redraw");


        map.addMarker(new MarkerOptions()
                .position(new LatLng(earthquakeInfo.getLatitude(), earthquakeInfo.getLongitude()))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.epicenter)));

        if (latLng == null || latLng.equals(AppUtils.defaultLocation)) {
            map.setOnMapLoadedCallback(() -> {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(
                        new LatLng(earthquakeInfo.getLatitude(), earthquakeInfo.getLongitude()), 10));

                // Animates over 2000 ms with no completion callback.
                map.animateCamera(cameraUpdate, 2000, null);
            });

            return;
        }

        map.addMarker(new MarkerOptions()
                .position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(new LatLng(earthquakeInfo.getLatitude(), earthquakeInfo.getLongitude()));
        boundsBuilder.include(latLng);

        map.setOnMapLoadedCallback(() -> {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            final int width = metrics.widthPixels;
            final int height = metrics.heightPixels;
            // Padding is 20% of the smaller screen side. For example, on a 1080x2340 screen,
            // (int)(1080 * 0.2) = 216 px.
            final int padding = (int) (Math.min(width, height) * 0.2);

            // The bounds are fitted to the full screen size from the display metrics, not to the
            // size of the map view.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), width, height, padding);

            map.animateCamera(cameraUpdate, 2000, null);
        });
    }

    /**
     * Reads the stored location again. If it is the default, the text is cleared; otherwise the
     * distance to the epicentre is shown in miles or kilometres, depending on the user's default
     * unit.
     */
    public final void updateDistanceText() {
        LatLng location = new AppUtils().getLastKnownLocation(getActivity());
        if (location.equals(AppUtils.defaultLocation)) {
            distanceText.setText("");
            return;
        }
        // The distance is rounded to a whole number of kilometres before any unit conversion.
        int kms = (int) Math.round(new AppUtils().calculateDistance(location.latitude, location.longitude,
                earthquakeInfo.getLatitude(), earthquakeInfo.getLongitude()));
        if (new AppUtils().isDefaultDistanceMiles(getActivity())) {
            // Miles come from the already rounded kilometres and are then truncated. For example,
            // 25 km gives (int)(25 / 1.60934) = 15 miles, and 15 also selects the plural form.
            distanceText.setText(String.format(getResources().getQuantityString(R.plurals.miles_from_location,
                    (int) (kms / 1.60934)), (int) (kms / 1.60934)));
        } else {
            distanceText.setText(String.format(getResources().getQuantityString(R.plurals.kms_from_location,
                    kms), kms));
        }
    }
}
