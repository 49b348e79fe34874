package org.NorriTia.SDEmergency;

import com.google.firebase.FirebaseApp;

/**
 * The Application Robolectric creates (see robolectric.properties: application=...).
 * Robolectric does not run the manifest ContentProviders that a phone runs before
 * Application#onCreate (androidx.startup's InitializationProvider, Firebase's FirebaseInitProvider),
 * so WorkManager and the default FirebaseApp are put in place here, before BaseApplication.onCreate
 * uses them.
 */
public class TestApp extends BaseApplication {
    @Override
    public void onCreate() {
        TestWorkManager.install(this);
        FirebaseApp.initializeApp(this);
        // Each test is a new process with its own data folder: the news cache opens afresh there
        // instead of reusing the connection an earlier test left open in the shared holder.
        app.adapter.FeedDatabase.instance.opened = false;
        super.onCreate();
    }
}
