/*
 * Test Application set up before BaseApplication.onCreate. It installs a test WorkManager, starts
 * the default FirebaseApp and the push autopilot, then resets static state left by earlier tests.
 */
package org.NorriTia.SDEmergency;

import com.google.firebase.FirebaseApp;
import com.urbanairship.Autopilot;

import org.NorriTia.SDEmergency.mvvm.EarthquakeDatabase;

import app.rss.storage.FeedCache;

/**
 * The Application Robolectric creates (see robolectric.properties: application=...).
 * Robolectric does not run the manifest ContentProviders that a phone runs before
 * Application#onCreate (androidx.startup's InitializationProvider, Firebase's FirebaseInitProvider,
 * the push SDK's start-up provider), so WorkManager, the default FirebaseApp and the push autopilot
 * are put in place here, before BaseApplication.onCreate runs.
 */
public class TestApp extends BaseApplication {
    @Override
    public void onCreate() {
        TestWorkManager.install(this);
        FirebaseApp.initializeApp(this);
        Autopilot.automaticTakeOff(this);
        // Runs before super.onCreate, so BaseApplication opens fresh databases and uses English.
        newProcess();
        super.onCreate();
    }

    /**
     * A phone runs each launch in a new process, but Robolectric keeps static fields from test to
     * test: the singletons that hold the last test's databases, and the app's language, start
     * again here.
     */
    private static void newProcess() {
        app.util.LocaleSettings.language = "en";
        app.adapter.FeedDatabase.instance.opened = false;
        FeedCache.instance.open = false;
        app.util.DatabaseHelper.instance.ready = false;
        app.util.DatabaseHelper.instance.opened = false;
        app.util.EnglishDatabase.instance.ready = false;
        app.util.SpanishDatabase.instance.opened = false;
        // INSTANCE is private, so reflection clears it. The next getDatabase call then builds a
        // new Room database for this test's application.
        try {
            java.lang.reflect.Field room = EarthquakeDatabase.class.getDeclaredField("INSTANCE");
            room.setAccessible(true);
            room.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field stops the test at once, so an old database is never
            // reused unnoticed.
            throw new IllegalStateException(e);
        }
    }
}
