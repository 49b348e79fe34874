/*
 * Single access point for earthquake and FAQ data and for the device's calls to the ShakeReady and
 * OES servers. Room writes go through EarthquakeDatabase.databaseWriteExecutor, while reads come
 * back as LiveData from the two DAOs. getLocation hands the last known fix to
 * LocationUpdateCallback. updateIfSignificant stores a fix in the
 * "SDEmergencyShakeAlertPreference" preferences and then calls updateUserInfo. Every server call
 * follows one RxJava pattern: subscribed on the io scheduler, retried, timed out and observed on
 * the main thread, with the subscription added to subscriptions and the outcome written back to
 * preferences or the registered flag.
 */
package org.NorriTia.SDEmergency.mvvm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.lifecycle.LiveData;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.location.LocationUpdateCallback;
import app.network.OesApi;
import app.network.OesApiClient;
import app.network.ShakeReadyApi;
import app.network.ShakeReadyApiClient;
import app.ui.FaqItem;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EEWRepository {

    /**
     * Thirty days in milliseconds, 30 × 24 × 60 × 60 × 1000 = 2,592,000,000, which
     * trimOldEarthquakes subtracts from the current time.
     */
    public static final long THIRTY_DAYS = 2592000000L;
    private EarthquakeDao mEarthquakeDao;
    private FAQDao mFAQDao;
    /**
     * Collects every server-call subscription this repository makes.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private ShakeReadyApi eewService;
    private OesApi oesService;

    public enum SortType {TIME_DESC, TIME_ASC, MAG_DESC, MAG_ASC}

    /**
     * Both DAOs come from the one EarthquakeDatabase that getDatabase returns for this context.
     */
    public EEWRepository(final Context context) {
        EarthquakeDatabase db = EarthquakeDatabase.getDatabase(context);
        mEarthquakeDao = db.earthquakeDao();
        mFAQDao = db.faqDao();
    }

    private Boolean checkLocationPermission(Context context){
        if ((ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED)) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * A missing LocationManager counts as GPS being off.
     */
    private Boolean isGPSEnabled(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        if(locationManager != null)
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(gpsEnabled){
            return true;
        }else {
            return false;
        }
    }


    public void insertEqInfo(final EarthquakeInfo earthquakeInfo) {
        // Runs on the write executor, so the caller's thread never blocks on the insert.
        EarthquakeDatabase.databaseWriteExecutor.execute(() -> mEarthquakeDao.insertEqInfo(earthquakeInfo));
    }

    public void setFAQs(ArrayList<FaqItem> faqItems) {
        // The delete and the inserts run in order in one task on the write executor, so afterwards
        // the table holds the passed list and observers of getFAQs receive it.
        EarthquakeDatabase.databaseWriteExecutor.execute(() -> {
            mFAQDao.deleteFAQItems();
            for (FaqItem faq : faqItems) {
                mFAQDao.insertFAQItem(faq);
            }
        });
    }

    public LiveData<List<FaqItem>> getFAQs() {
        return mFAQDao.getFAQs();
    }

    /**
     * Does nothing unless the GPS provider is enabled and fine location is granted. It asks only
     * for the last known fix, without a new location request, and delivers it on the main thread
     * to a LocationUpdateCallback built from this repository and the context. The attempt is
     * logged to Crashlytics even when the checks fail.
     */
    public void getLocation(Context context) {
        String uuid = new AppUtils().getUuid(context);
        String msg = "Location update attempt on client side from: " + uuid;
        // Record the attempt in the crash report log
        FirebaseCrashlytics.getInstance().log(msg);
        if (isGPSEnabled(context) && checkLocationPermission(context)) {
            FusedLocationProviderClient fusedLocationClient = new FusedLocationProviderClient(context);
            final Task<Location> taskLocation = fusedLocationClient.getLastLocation();
            LocationUpdateCallback locationCallback = new LocationUpdateCallback(this, context);

            taskLocation.addOnSuccessListener(TaskExecutors.MAIN_THREAD, locationCallback);
        }
    }

    /**
     * Ignores a null fix and a fix exactly equal to AppUtils.defaultLocation. Otherwise it
     * compares the fix with the stored last known location and saves it only when
     * calculateDistance returns more than 0.5 or PREFERENCE_SHAKEALERT_FORCE_LOCATION is set. The
     * force flag is cleared only after updateUserInfo gets a successful response, so a failed
     * upload is forced again next time.
     */
    public void updateIfSignificant(Location newLoc, Context context) {
        if (newLoc == null){
            return;
        }else if (newLoc != null && (newLoc.getLatitude() == AppUtils.defaultLocation.latitude && newLoc.getLongitude() == AppUtils.defaultLocation.longitude)){
            return;
        }
        try {
            AppUtils appUtils = new AppUtils();
            LatLng loc = appUtils.getLastKnownLocation(context);
            Float variance = 0.5f;
            Double distance = Double.valueOf(appUtils.calculateDistance(loc.latitude, loc.longitude,
                    newLoc.getLatitude(), newLoc.getLongitude()));
            SharedPreferences settings = context.getSharedPreferences(
                    "SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE);
            boolean forceUpdate = settings.getBoolean("PREFERENCE_SHAKEALERT_FORCE_LOCATION", false);
            if (distance > variance || forceUpdate) {
                double latitude = newLoc.getLatitude();
                double longitude = newLoc.getLongitude();
                // Wrap the longitude into [-180, 180) and clamp the latitude to [-90, 90]
                if (longitude < -180.0 || !(longitude < 180.0)) {
                    // For example, a longitude of 190 gives ((10 % 360) + 360) % 360 − 180 = −170,
                    // and exactly 180 gives −180. A latitude of 95 is clamped to 90.
                    longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
                }
                latitude = Math.max(-90.0, Math.min(90.0, latitude));
                SharedPreferences.Editor editor = context.getSharedPreferences(
                        "SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).edit();
                appUtils.putDouble(editor, "PREFERENCE_LAST_KNOWN_LOCATION_LAT", latitude);
                appUtils.putDouble(editor, "PREFERENCE_LAST_KNOWN_LOCATION_LONG", longitude);
                editor.apply();
                updateUserInfo(context);
            }
        } catch (NullPointerException npe) {
            // If loc is null, reading its fields throws above, and the update is skipped after
            // logging.
            Log.d("EWARepo", "location was null: " + npe.getLocalizedMessage());
            AppUtils.logException(npe);
        }

    }

    /**
     * If creating the client fails, the method returns without sending. A failed call or a non-2xx
     * response marks the device as unregistered; only a successful response marks it as registered
     * and clears the force-location flag.
     */
    public void updateUserInfo(Context context) {
        try {
            eewService = ShakeReadyApiClient.createClient().create(ShakeReadyApi.class);
        } catch (Exception e) {
            return;
        }
        final UserUpdateRequest userUpdateBody = new AppUtils().buildUserUpdateRequest(context);
        Log.d("Repository", userUpdateBody.toString());
        // retry(5) resubscribes up to five times, so there are at most six attempts. The 10-second
        // timeout sits after the retry, so all attempts share one time limit.
        subscriptions.add(eewService.updateDevice(userUpdateBody)
                .subscribeOn(Schedulers.io())
                .retry(5)
                .timeout(10 * 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<retrofit2.Response<Void>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtils.logException(new Exception(userUpdateBody.toString(), e));
                        new AppUtils().setRegistered(context, false);
                    }

                    @Override
                    public void onNext(retrofit2.Response<Void> response) {
                        Log.d("messageService", response.toString());
                        if (!response.isSuccessful()) {
                            AppUtils.logException(new Exception(userUpdateBody.toString(),
                                    new Throwable("Code: " + response.code())));
                            // Not stored: the next run sends the update again.
                            new AppUtils().setRegistered(context, false);
                            return;
                        }
                        new AppUtils().setRegistered(context, true);
                        SharedPreferences.Editor editor = context.getSharedPreferences(
                                "SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("PREFERENCE_SHAKEALERT_FORCE_LOCATION", false);
                        editor.apply();
                    }
                }));
    }

    /**
     * Follows the same call pattern as updateUserInfo, but against the OES API. A non-2xx response
     * is logged without stopping: any non-null body still has its endpoint ARN and subscription
     * ARN stored in the shared preferences. Only errors reset the registered flag; a successful
     * response does not set it.
     */
    public void updateUserOESInfo(Context context) {
        try {
            oesService = OesApiClient.createClient().create(OesApi.class);
        } catch (Exception e) {
            return;
        }
        final UserOESRequest userOESBody = new AppUtils().buildUserOesRequest(context);
        Log.d("Repository", userOESBody.toString());
        subscriptions.add(oesService.registerDevice(userOESBody)
                .subscribeOn(Schedulers.io())
                .retry(5)
                .timeout(10 * 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<retrofit2.Response<OESResponse>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtils.logException(new Exception(userOESBody.toString(), e));
                        new AppUtils().setRegistered(context, false);
                    }

                    @Override
                    public void onNext(retrofit2.Response<OESResponse> response) {
                        Log.d("messageService", response.toString());
                        if (!response.isSuccessful()) {
                            AppUtils.logException(new Exception(userOESBody.toString(),
                                    new Throwable("Code: " + response.code())));
                        }
                        // response.body() is read again for each stored value, and the two values
                        // are written through separate editors.
                        if (response.body() != null) {
                            SharedPreferences.Editor endpointEditor = context.getSharedPreferences(
                                    "SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).edit();
                            endpointEditor.putString("PREFERENCE_ENDPOINT_ARN", response.body().getEndpointARN());
                            endpointEditor.apply();
                            SharedPreferences.Editor subscriptionEditor = context.getSharedPreferences(
                                    "SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE).edit();
                            subscriptionEditor.putString("PREFERENCE_SUBSCRIPTION_ARN",
                                    response.body().getSubscriptionARN());
                            subscriptionEditor.apply();
                        }
                    }
                }));
    }

    public void trimOldEarthquakes() {
        EarthquakeDatabase.databaseWriteExecutor.execute(() -> {
            // Deletes rows whose sentTime is more than 30 days before now; this matches only when
            // sentTime uses the same millisecond clock as System.currentTimeMillis.
            long thirtyDaysAgo = System.currentTimeMillis() - THIRTY_DAYS;
            mEarthquakeDao.deleteOldEarthquakes(thirtyDaysAgo);
        });
    }

    /**
     * TIME_DESC, and any value not listed, falls through to the newest-first query. A null sort
     * throws from the switch.
     */
    public LiveData<List<EarthquakeInfo>> getSavedEarthquakesBySortType(SortType sort) {
        switch (sort) {
            case TIME_ASC:
                return mEarthquakeDao.getOldestEarthquakes();
            case MAG_DESC:
                return mEarthquakeDao.getHighestMagnitude();
            case MAG_ASC:
                return mEarthquakeDao.getLowestMagnitude();
            case TIME_DESC:
            default:
                return mEarthquakeDao.getLatestEarthquakes();
        }
    }

    /**
     * Tells the server that the notification for eventId arrived at timeReceived, sending the
     * device uuid and a connection label.
     */
    public void receivedNotification(String eventId, Long timeReceived, Context context) {
        String uuid = new AppUtils().getUuid(context);
        String connectionType = "";

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The label stays empty when there is no active network and becomes "UNKNOWN" for other
        // network types. Wi-Fi and WiMAX give "WIFI". Mobile gives "CELL", replaced by the SIM
        // operator name when that name is non-empty.
        if (networkInfo != null) {
            connectionType = "UNKNOWN";
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                    networkInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
                connectionType = "WIFI";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                connectionType = "CELL";
                final TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    String provider = telephonyManager.getSimOperatorName();
                    if (!provider.isEmpty()) {
                        connectionType = provider;
                    }
                }
            }
        }

        final NotificationReceived confirmation =
                new NotificationReceived(timeReceived,
                        uuid, connectionType,
                        eventId);
        // If the client cannot be created, the confirmation is dropped. Send failures and non-2xx
        // responses are only logged.
        try {
            eewService = ShakeReadyApiClient.createClient().create(ShakeReadyApi.class);
        } catch (Exception e) {
            return;
        }
        subscriptions.add(eewService.pushNotification(confirmation)
                .subscribeOn(Schedulers.io())
                .retry(5)
                .timeout(10 * 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<retrofit2.Response<Void>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtils.logException(new Exception(confirmation.toString(), e));
                    }

                    @Override
                    public void onNext(retrofit2.Response<Void> response) {
                        if (!response.isSuccessful()) {
                            AppUtils.logException(new Exception(confirmation.toString(),
                                    new Throwable("Code: " + response.code())));
                        }
                    }
                }));
    }
}
