package org.NorriTia.SDEmergency;

/**
 * The Application Robolectric creates (see robolectric.properties: application=...).
 * Robolectric does not run manifest ContentProviders (androidx.startup's InitializationProvider)
 * before Application#onCreate, so WorkManager is put in place here, before BaseApplication.onCreate uses it.
 */
public class TestApp extends BaseApplication {
    @Override
    public void onCreate() {
        TestWorkManager.install(this);
        super.onCreate();
    }
}
