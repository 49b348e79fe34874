/*
 * Checks the periodic location report that LocationWorker sends to the local device API, keyed by
 * the device id stored in the ShakeAlert preferences. Each test starts from a returning user with
 * alerts on, location allowed and a San Diego fix, then drives the worker through Phone.runWork.
 * Phone.periodLater must come before every later runWork, or the periodic work does not count as
 * due. The tests read results from two places: the map of device reports on the fake server, and
 * the registration and force flags in the preferences.
 */
package org.NorriTia.SDEmergency.shakealert;

import static org.NorriTia.SDEmergency.TestSupport.shakeAlertPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.FcmHost;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.NorriTia.SDEmergency.mvvm.LocationWorker;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The periodic LocationWorker reports the device to the ShakeAlert device API. */
@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {
    /**
     * Fresh fake backend for each test; its devices map holds the latest report per device id.
     */
    private LocalServers servers;
    /**
     * Device id the app wrote to its preferences during setup, used as the key into
     * servers.devices.
     */
    private String device;

    @Before
    public void alertsOnInSanDiego() throws Exception {
        // Started before the user is set up, so any request made during setup reaches the fake
        // servers.
        servers = LocalServers.start();
        TestSupport.returningUser();
        Phone.alertsOn();
        Phone.allowLocation();
        Phone.at(32.7157, -117.1611);
        TestSupport.settle(Duration.ofMillis(100));   // the push token from FCM arrives
        // Read only after the settle above, once the preferences hold the id.
        device = shakeAlertPrefs().getString("PREFERENCE_UUID", null);
        LocationWorker.schedule();                    // as BaseApplication does at start with alerts on
    }

    @Test
    public void workerReportsTheLocationAndSettings() throws Exception {
        // The worker posts its report asynchronously, so the test waits on the registered flag
        // instead of asserting at once.
        Phone.runWork("LocationWorker");
        Phone.until(() -> shakeAlertPrefs().getBoolean("PREFERENCE_IS_REGISTERED", false));

        // The server stores the last JSON body per device id, so this is the report the worker
        // just sent.
        JSONObject report = servers.devices.get(device);
        assertEquals(32.7157, report.getDouble("latitude"), 1e-6);
        assertEquals(-117.1611, report.getDouble("longitude"), 1e-6);
        assertEquals(FcmHost.token(), report.getString("pushToken"));
        assertEquals("android", report.getString("deviceType"));
        // stopTrack is false because alerts are on; SettingsTest shows it turning true when they
        // are switched off.
        assertFalse(report.getBoolean("stopTrack"));
        assertTrue(report.getBoolean("isEnglish"));
        assertTrue(shakeAlertPrefs().getBoolean("PREFERENCE_IS_REGISTERED", false));
    }

    @Test
    public void onlyAMoveOfMoreThanHalfAKilometreIsReported() throws Exception {
        // The first run sets the baseline report at 32.7157 that the later moves are measured
        // from.
        Phone.runWork("LocationWorker");
        Phone.until(() -> servers.devices.containsKey(device));

        Phone.periodLater("LocationWorker");
        // 32.7184 - 32.7157 = 0.0027 degrees of latitude, about 0.0027 × 111 km ≈ 0.3 km, below
        // the half-kilometre threshold.
        Phone.at(32.7184, -117.1611);                  // 0.3 km north
        Phone.runWork("LocationWorker");
        // A fixed wait instead of until, because the expected result is that nothing changes.
        TestSupport.settle(Duration.ofMillis(1000));
        assertEquals(32.7157, servers.devices.get(device).getDouble("latitude"), 1e-6);

        Phone.periodLater("LocationWorker");
        // 32.7247 - 32.7157 = 0.009 degrees, about 1.0 km, so this run must send a new report.
        Phone.at(32.7247, -117.1611);                  // 1 km north of the last report
        Phone.runWork("LocationWorker");
        // Waits for the latitude to leave the old value; optDouble gives NaN while no report
        // exists, and NaN != 32.7157.
        Phone.until(() -> servers.devices.get(device).optDouble("latitude") != 32.7157);
        assertEquals(32.7247, servers.devices.get(device).getDouble("latitude"), 1e-6);
    }

    @Test
    public void withoutLocationPermissionOrGpsNothingIsReported() throws Exception {
        // With fine location denied, the first run must send nothing at all.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Phone.runWork("LocationWorker");
        TestSupport.settle(Duration.ofMillis(1000));

        // Permission comes back but the GPS provider is switched off, which covers the second way
        // of sending nothing.
        Phone.allowLocation();
        LocationManager lm = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Phone.periodLater("LocationWorker");
        Phone.runWork("LocationWorker");
        TestSupport.settle(Duration.ofMillis(1000));

        // An empty map shows that neither run reached the server.
        assertTrue(servers.devices.isEmpty());
    }

    @Test
    public void aForcedReportTheServerRefusesIsKeptForTheNextRun() throws Exception {
        // The fake server answers this path with HTTP 500, so the report is refused.
        servers.failing.put("alerts.example/Prod/api/device", 500);
        // A location-request push forces a report even when the device has not moved.
        Phone.deliver("location-request", "true");
        Phone.runWork("LocationWorker");
        // Waits for the key to exist at all, since a failed report writes false and the default
        // alone cannot show that.
        Phone.until(() -> shakeAlertPrefs().contains("PREFERENCE_IS_REGISTERED"));
        // The default is true here, so this passes only if false was really stored.
        assertFalse(shakeAlertPrefs().getBoolean("PREFERENCE_IS_REGISTERED", true));
        assertTrue(shakeAlertPrefs().getBoolean("PREFERENCE_SHAKEALERT_FORCE_LOCATION", false));
    }

    @Test
    public void aForcedReportTheServerNeverGotIsSentOnTheNextRun() throws Exception {
        // With the servers down, the request never arrives, unlike the refused request in the test
        // above.
        LocalServers.stop();
        Phone.deliver("location-request", "true");
        Phone.runWork("LocationWorker");
        Phone.until(() -> shakeAlertPrefs().contains("PREFERENCE_IS_REGISTERED"));
        assertFalse(shakeAlertPrefs().getBoolean("PREFERENCE_IS_REGISTERED", true));
        assertTrue(shakeAlertPrefs().getBoolean("PREFERENCE_SHAKEALERT_FORCE_LOCATION", false));

        // A new instance is started, so the field is reassigned to read its devices map.
        servers = LocalServers.start();
        Phone.periodLater("LocationWorker");                   // not moved, but still forced
        Phone.runWork("LocationWorker");
        Phone.until(() -> servers.devices.containsKey(device));
        // The force flag is cleared only after a successful report; default true makes the wait
        // depend on a real false.
        Phone.until(() -> !shakeAlertPrefs().getBoolean("PREFERENCE_SHAKEALERT_FORCE_LOCATION", true));
        assertTrue(shakeAlertPrefs().getBoolean("PREFERENCE_IS_REGISTERED", false));
        assertFalse(shakeAlertPrefs().getBoolean("PREFERENCE_SHAKEALERT_FORCE_LOCATION", true));
    }
}
