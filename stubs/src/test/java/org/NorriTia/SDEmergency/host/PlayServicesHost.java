/*
 * Robolectric shadows answer the few Google client-library calls that reach Play services or the
 * Play Store from Robolectric's own LocationManager and AccountManager, and keep one
 * FakeAppUpdateManager per test Application, which app() drops when Robolectric hands out a new
 * Application.
 */
package org.NorriTia.SDEmergency.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/**
 * A plain stand-in for the Google Play services app and the Play Store (the "host" the Google client
 * libraries talk to), as Robolectric shadows of the few library methods that reach it. The real
 * library classes stay on the class path; registered for every test in robolectric.properties.
 */
public final class PlayServicesHost {
    private PlayServicesHost() {}

    // Robolectric keeps static fields for the whole sandbox but makes a new Application per test:
    // state lives as long as that Application.
    private static Application app;
    private static FakeAppUpdateManager appUpdates;

    static synchronized Application app() {
        Application now = RuntimeEnvironment.getApplication();
        if (now != app) {
            app = now;
            appUpdates = null;
        }
        return app;
    }

    /** The Play Store side of in-app updates: a run drives it (setUpdateAvailable, userAcceptsUpdate, ...). */
    public static synchronized FakeAppUpdateManager appUpdates() {
        Application a = app();
        if (appUpdates == null) appUpdates = new FakeAppUpdateManager(a);
        return appUpdates;
    }

    /** The Play services security provider is "installed": nothing to do. */
    @Implements(value = ProviderInstaller.class, isInAndroidSdk = false)
    public static class ProviderInstallerShadow {
        /**
         * The body is empty, so this never throws the repairable or not-available exceptions that
         * the Play services version can.
         */
        @Implementation
        protected static void installIfNeeded(Context context) {}
    }

    /** Play services is present and up to date. */
    @Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
    public static class GoogleApiAvailabilityShadow {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * The fused location provider's last location, from Robolectric's LocationManager: every location
     * a run delivers with shadowOf(locationManager).simulateLocation(..) also reaches the passive
     * provider.
     */
    @Implements(value = FusedLocationProviderClient.class, isInAndroidSdk = false)
    public static class FusedLocationProviderClientShadow {
        static LocationManager locationManager() {
            return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        }

        @Implementation
        protected Task<Location> getLastLocation() {
            return Tasks.forResult(locationManager().getLastKnownLocation(LocationManager.PASSIVE_PROVIDER));
        }
    }

    /**
     * The location settings check of Play services: fine, with GPS and network as Robolectric's
     * LocationManager has them. Unshadowed, checkLocationSettings waits for a Play services binding
     * forever once Play services answers SUCCESS.
     */
    @Implements(value = SettingsClient.class, isInAndroidSdk = false)
    public static class SettingsClientShadow {
        @Implementation
        protected Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
            LocationManager lm = FusedLocationProviderClientShadow.locationManager();
            boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            LocationSettingsResponse response = new LocationSettingsResponse();
            // The result is always RESULT_SUCCESS, even with GPS and network off, where Play
            // services fails the task with a resolvable exception when the request's settings
            // aren't met.
            response.setResult(new LocationSettingsResult(Status.RESULT_SUCCESS,
                    new LocationSettingsStates(gps, network, false, true, true, false)));
            return Tasks.forResult(response);
        }
    }

    /**
     * The Google sign-in service: a token for any account in Robolectric's AccountManager (the one a
     * run put there with AccountManager#setAuthToken(account, scope, token), else a made-up one).
     */
    @Implements(value = GoogleAuthUtil.class, isInAndroidSdk = false)
    public static class GoogleAuthUtilShadow {
        @Implementation
        protected static String getToken(Context context, Account account, String scope) throws GoogleAuthException {
            AccountManager am = AccountManager.get(context);
            if (!Arrays.asList(am.getAccountsByType(account.type)).contains(account)) {
                throw new GoogleAuthException("BadUsername");
            }
            String token = am.peekAuthToken(account, scope);
            // Where Play services would fetch a token from its server, one is built from the
            // account name and scope and stored, so later calls return it until clearToken
            // invalidates it.
            if (token == null) {
                token = "stand-in-token:" + account.name + ":" + scope;
                am.setAuthToken(account, scope, token);
            }
            return token;
        }

        @Implementation
        protected static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
            return getToken(context, new Account(accountName, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE), scope);
        }

        @Implementation
        protected static void clearToken(Context context, String token) {
            AccountManager.get(context).invalidateAuthToken(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE, token);
        }
    }

    /** The Play Store's in-app updates come from Play Core's own FakeAppUpdateManager, one per app (see appUpdates()). */
    @Implements(value = AppUpdateManagerFactory.class, isInAndroidSdk = false)
    public static class AppUpdateManagerFactoryShadow {
        @Implementation
        protected static AppUpdateManager create(Context context) {
            return appUpdates();
        }
    }
}
