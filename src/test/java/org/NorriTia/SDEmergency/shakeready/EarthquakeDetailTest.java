/*
 * Checks the ShakeAlertEQInfoFragment detail, reached from the history list or from an alert
 * intent: magnitude, time, shaking label, distance, and the map markers and camera recorded by
 * MapsHost's map shadow. The user's position comes either from a GPS fix or from preferences that
 * hold doubles as raw long bits; without either, the distance is left empty. Earthquakes are added
 * through EarthquakeHistoryTest.stored, and one test changes the JVM's default time zone, which
 * the @After method restores.
 */
package org.NorriTia.SDEmergency.shakeready;

import static java.util.Arrays.asList;
import static org.NorriTia.SDEmergency.TestSupport.launch;
import static org.NorriTia.SDEmergency.TestSupport.returningUser;
import static org.NorriTia.SDEmergency.TestSupport.shakeAlertPrefs;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.startTabs;
import static org.NorriTia.SDEmergency.shakeready.EarthquakeHistoryTest.HOUR;
import static org.NorriTia.SDEmergency.shakeready.EarthquakeHistoryTest.now;
import static org.NorriTia.SDEmergency.shakeready.EarthquakeHistoryTest.stored;
import static org.NorriTia.SDEmergency.shakeready.ShakeReadyScreens.openHub;
import static org.NorriTia.SDEmergency.shakeready.ShakeReadyScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.NorriTia.SDEmergency.host.MapsHost;
import org.NorriTia.SDEmergency.mvvm.EarthquakeInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The earthquake detail, from the history or from an alert. */
@RunWith(RobolectricTestRunner.class)
public class EarthquakeDetailTest {
    /**
     * The user's San Diego position, shared by the fix, the stored location and the marker checks.
     */
    static final LatLng USER = new LatLng(32.7157, -117.1611);
    static final LatLng EPICENTRE = new LatLng(33.7157, -117.1611);   // one degree north: 111 km
    /**
     * Captured when each test instance is made, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    private LocalServers servers;

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start();
        returningUser();
    }

    @After
    public void restoreZone() {
        // The default zone is global to the JVM, so it is restored after each test.
        TimeZone.setDefault(zone);
    }

    @Test
    public void detailShowsTheQuakeAndMarksTheEpicentreAndTheUser() throws Exception {
        BottomTabs tabs = launch();
        Application app = RuntimeEnvironment.getApplication();
        // Fine location and a GPS fix at USER let the detail compute the distance from a live
        // position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(USER.latitude);
        here.setLongitude(USER.longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Two hours back, so the quake falls inside the history list that the test opens.
        long time = now() - 2 * HOUR;
        // Magnitude 5.84 should show as "5.8", and the shaking value 6 as "Strong".
        stored(new EarthquakeInfo(time, EPICENTRE.latitude, EPICENTRE.longitude, 6, 5.84f));

        EarthquakeHistoryFragment history = tap(tabs, openHub(tabs).shakeEewLayout);
        // The first card in the history list is the only stored quake.
        ShakeAlertEQInfoFragment detail = tap(tabs, history.historyList.getChildAt(0).findViewById(org.NorriTia.SDEmergency.R.id.cardView));

        assertEquals("Earthquake Details", detail.eqInfoTitle.getText().toString());
        assertEquals("5.8", detail.magnitudeText.getText().toString());
        // Built with the same pattern and default zone, so it matches the detail's formatting.
        assertEquals(new SimpleDateFormat("MM-dd-yyyy h:mm:ss a").format(new Date(time)), detail.detectionTimeText.getText().toString());
        assertEquals("Strong", detail.expectedShakingText.getText().toString());
        // The 111 km gap is shown in miles, since miles is the default unit.
        assertEquals("68 miles from your location", detail.distanceText.getText().toString());
        MapsHost.GoogleMapShadow map = Shadow.extract(detail.map);
        // Markers are added in order: epicentre first, then the user.
        assertEquals(asList(EPICENTRE, USER), positions(map.markers));
        // The last camera move is a bounds fit that holds both markers.
        LatLngBounds framed = (LatLngBounds) map.camera.get(map.camera.size() - 1);
        assertTrue(framed.contains(EPICENTRE) && framed.contains(USER));
        // the new location was reported to the device API
        assertEquals(USER.latitude, servers.devices.values().iterator().next().getDouble("latitude"), 1e-6);
    }

    @Test
    public void aStoredLocationGivesTheDistanceInKilometresWhenChosen() throws Exception {
        BottomTabs tabs = launch();
        // Coordinates are stored as the raw long bits of each double, the form the detail reads
        // them in.
        shakeAlertPrefs().edit()
                .putLong("PREFERENCE_LAST_KNOWN_LOCATION_LAT", Double.doubleToRawLongBits(USER.latitude))
                .putLong("PREFERENCE_LAST_KNOWN_LOCATION_LONG", Double.doubleToRawLongBits(USER.longitude))
                .putBoolean("PREFERENCE_DEFAULT_DISTANCE_IS_MILES", false)
                .commit();
        // The shaking value 4 should show as "Light".
        stored(new EarthquakeInfo(now() - HOUR, EPICENTRE.latitude, EPICENTRE.longitude, 4, 4.5f));

        EarthquakeHistoryFragment history = tap(tabs, openHub(tabs).shakeEewLayout);
        ShakeAlertEQInfoFragment detail = tap(tabs, history.historyList.getChildAt(0).findViewById(org.NorriTia.SDEmergency.R.id.cardView));

        // With the miles preference false, the same gap shows as 111 km.
        assertEquals("111 km from your location", detail.distanceText.getText().toString());
        assertEquals("Light", detail.expectedShakingText.getText().toString());
        MapsHost.GoogleMapShadow map = Shadow.extract(detail.map);
        assertEquals(asList(EPICENTRE, USER), positions(map.markers));
    }

    @Test
    public void anAlertWithoutAKnownLocationShowsTheLatestIncidentAroundItsEpicentre() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        // Only the latest-incident preferences are set and no user location, so the detail has
        // nothing to measure a distance from.
        shakeAlertPrefs().edit()
                .putLong("PREFERENCE_LATEST_INCIDENT_TIME", 1_750_000_000_000L)
                .putLong("PREFERENCE_LATEST_INCIDENT_LOCATION_LAT", Double.doubleToRawLongBits(EPICENTRE.latitude))
                .putLong("PREFERENCE_LATEST_INCIDENT_LOCATION_LONG", Double.doubleToRawLongBits(EPICENTRE.longitude))
                .putFloat("PREFERENCE_LATEST_MAGNITUDE", 4.96f)
                .putInt("PREFERENCE_LATEST_SHAKING_INDEX_INT", 5)
                .commit();

        // The isShakeAlert extra opens the detail for the latest incident directly, without the
        // history list.
        BottomTabs tabs = startTabs(new Intent(RuntimeEnvironment.getApplication(), BottomTabs.class)
                .putExtra("isShakeAlert", true));
        ShakeAlertEQInfoFragment detail = (ShakeAlertEQInfoFragment) shown(tabs);

        assertEquals("Incoming Earthquake", detail.eqInfoTitle.getText().toString());
        // The stored 4.96 shows as "5.0" at one decimal.
        assertEquals("5.0", detail.magnitudeText.getText().toString());
        // This text comes from formatting the stored incident time in the Los Angeles zone set
        // above.
        assertEquals("06-15-2025 8:06:40 AM", detail.detectionTimeText.getText().toString());
        assertEquals("Moderate", detail.expectedShakingText.getText().toString());
        // With no known location, the distance text is empty.
        assertEquals("", detail.distanceText.getText().toString());
        MapsHost.GoogleMapShadow map = Shadow.extract(detail.map);
        assertEquals(asList(EPICENTRE), positions(map.markers));
        // Without a user marker, the camera centres on the epicentre at zoom 10 instead of fitting
        // bounds.
        CameraPosition centred = (CameraPosition) map.camera.get(map.camera.size() - 1);
        assertEquals(EPICENTRE, centred.target);
        assertEquals(10f, centred.zoom, 0f);
    }

    /**
     * Reduces marker options to positions, so they can be compared with LatLng lists in order.
     */
    private static List<LatLng> positions(List<MarkerOptions> markers) {
        List<LatLng> out = new ArrayList<>();
        for (MarkerOptions m : markers) out.add(m.getPosition());
        return out;
    }
}
