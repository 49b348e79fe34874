/*
 * Helper for the ShakeAlert tests that acts on the Robolectric phone: it writes preferences,
 * grants location permissions, feeds GPS fixes and FCM messages, and drives WorkManager by hand.
 * runWork, periodLater and work all find work through WorkManagerImpl by tag, and until and the
 * settle calls let the looper and the network threads move. It keeps no state of its own;
 * everything lives in the Robolectric application, its preferences and the WorkManager database.
 */
package org.NorriTia.SDEmergency.shakealert;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

import com.google.firebase.messaging.RemoteMessage;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.mvvm.EarthquakeDatabase;
import org.NorriTia.SDEmergency.service.CosdMessagingService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** What the ShakeAlert tests do to the phone: its settings, location, push messages and background work. */
final class Phone {
    private Phone() {
    }

    /**
     * The Robolectric application, which every helper here uses as its Context.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user who went through the setup wizard earlier. */
    static void alertsOn() {
        // commit rather than apply, so the flag is on disk before the next step reads it.
        TestSupport.shakeAlertPrefs().edit().putBoolean("PREFERENCE_EWA_ALERT_ON", true).commit();
    }

    /** The user allows location "all the time" in the system settings. */
    static void allowLocation() {
        // Background location is granted too; SettingsTest and WizardTest grant only fine location
        // to get the "while using the app" state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /** The phone's media player can play the app's alert sound (a 0.6 s WAV). */
    static void alertSound() {
        // MediaInfo(600, 0) gives the sound a 600 ms duration and no preparation delay;
        // SettingsTest waits 700 ms for it to end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/"
                + R.raw.shakereadysd_notification), new ShadowMediaPlayer.MediaInfo(600, 0));
    }

    /** The phone gets a GPS fix here. */
    static void at(double latitude, double longitude) {
        // A GPS-provider fix, so code that asks the GPS provider gets it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped with the current time, so the fix is the newest one the location manager holds.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** FCM delivers a data message with these key/value pairs to the app's messaging service. */
    static void deliver(String... keyValues) {
        // Arguments come in key, value pairs; an odd count makes keyValues[i + 1] read past the
        // end and throw.
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        // Each call builds and creates a new service instance, so no state from a service object
        // carries over between deliveries.
        Robolectric.buildService(CosdMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /** The state of each piece of work under this tag. */
    static List<WorkInfo.State> work(String tag) throws Exception {
        // Empty when nothing is queued under the tag, which tests compare with
        // Collections.emptyList().
        List<WorkInfo.State> states = new ArrayList<>();
        for (WorkInfo info : WorkManagerImpl.getInstance().getWorkInfosByTag(tag).get()) {
            states.add(info.getState());
        }
        return states;
    }

    /** What WorkManager's scheduler does when enqueued work is due: starts it (here synchronously). */
    static void runWork(String tag) throws Exception {
        WorkManagerImpl wm = WorkManagerImpl.getInstance();
        for (WorkInfo info : wm.getWorkInfosByTag(tag).get()) {
            // Only ENQUEUED work is started; cancelled, running or finished entries are skipped.
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                wm.startWork(info.getId().toString());
            }
        }
    }

    /** Lets the phone run (main looper, network threads) until this holds, for at most ten seconds. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the ten seconds; on timeout it returns without failing, and the
        // assertion that follows reports the problem.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            TestSupport.settle(Duration.ofMillis(50));
        }
    }

    /**
     * The period of the periodic work under this tag goes by (WorkManager reads the real clock, so
     * its last start is moved back by one period, as work-testing's TestDriver#setPeriodDelayMet does).
     */
    static void periodLater(String tag) throws Exception {
        // Edits the WorkManager database directly through its WorkSpec DAO.
        WorkSpecDao specs = WorkManagerImpl.getInstance().getWorkDatabase().workSpecDao();
        for (WorkInfo info : WorkManagerImpl.getInstance().getWorkInfosByTag(tag).get()) {
            WorkSpec spec = specs.getWorkSpec(info.getId().toString());
            // For example, a spec last started at t with interval i now shows a start of t - i, so
            // a full period seems to have passed.
            specs.setPeriodStartTime(spec.id, spec.periodStartTime - spec.intervalDuration);
        }
    }

    /** The magnitude the app's Room table holds for the earthquake at this time, or null (read off the main thread). */
    static Float savedMagnitude(long time) throws Exception {
        // The query runs on a separate thread, since Room by default rejects queries on the main
        // thread, and get() blocks until it returns.
        return Executors.newSingleThreadExecutor().submit(() -> {
            try (Cursor row = EarthquakeDatabase.getDatabase(app()).query(
                    new SimpleSQLiteQuery("SELECT magnitude FROM eq_table WHERE sentTime = ?", new Object[] {time}))) {
                // Null when no row has this sentTime; otherwise the first row's magnitude.
                return row.moveToFirst() ? row.getFloat(0) : null;
            }
        }).get();
    }
}
