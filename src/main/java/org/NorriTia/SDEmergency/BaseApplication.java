/*
 * Sets up process-wide services at launch and exposes them through a static instance: Firebase
 * Analytics for screen and event tracking, Crashlytics tagged with a persisted random user id, and
 * a Kronos NTP clock synced in the background. onCreate also requests a push token on a listener,
 * schedules LocationWorker when alerts are on, and records the installed version name. The token
 * and the version name go into the same private preferences file. Fragments reach trackScreen and
 * logEvent through instance, which the constructor sets, but analytics is usable only after
 * onCreate has run.
 */
package org.NorriTia.SDEmergency;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.InstanceIdResult;
import com.lyft.kronos.AndroidClockFactory;
import com.lyft.kronos.KronosClock;
import com.lyft.kronos.SyncListener;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.NorriTia.SDEmergency.mvvm.LocationWorker;

public class BaseApplication extends MultiDexApplication implements SyncListener {
    /**
     * Set in the constructor, so it is non-null as soon as the application object exists, before
     * onCreate.
     */
    public static BaseApplication instance;
    /**
     * Null until onCreate assigns it; logEvent and trackScreen dereference it directly.
     */
    public FirebaseAnalytics analytics;
    public KronosClock ntpClient;

    public BaseApplication() {
        instance = this;
    }

    /**
     * Every call becomes one Analytics event named "event" with the three values as parameters;
     * for example logEvent("Alerts", "tap", "map") logs event with event_category=Alerts,
     * event_action=tap, event_label=map.
     */
    public void logEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("event_category",
                category);
        bundle.putString("event_action", action);
        bundle.putString("event_label", label);
        analytics.logEvent("event", bundle);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
       // MultiDex.install runs after super.attachBaseContext has given the application its
       // context, and before onCreate, so classes in secondary dex files can load.
       MultiDex.install(this);
    }


    public void trackScreen(Activity activity, String title, Object caller) {
        // The caller's simple class name, such as AboutFragment, is sent as the screen class
        // beside the title.
        analytics.setCurrentScreen(activity, title, caller.getClass().getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The token arrives later on this listener; the rest of onCreate does not wait for it.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // On failure it logs and returns without writing, so any previously stored token
                // stays in place.
                if (!task.isSuccessful()) {
                    Log.w("MAIN", "getInstanceId failed", task.getException());
                    return;
                }
                String token = task.getResult().getToken();
                Log.d("FCM_INSTANCE", "Push token received");
                SharedPreferences prefs = getApplicationContext().
                        getSharedPreferences("SDEmergencyShakeAlertPreference",
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("PREFERENCE_PUSH_TOKEN", token);
                editor.apply();
            }
        });

        // Schedules only when alerts are enabled and no worker is already running, so repeated
        // launches do not queue a second one.
        if (new AppUtils().isEwaAlertOn(this)) {
            if (!LocationWorker.isWorkerRunning()) {
                LocationWorker.schedule();
            }
        }

        String uuid = new AppUtils().getUuid(this);
        // UNSET_UUID means no id has been saved yet; a new random UUID is then saved so later
        // launches can read it back instead of generating another.
        if (uuid.equals("UNSET_UUID")) {
            uuid = UUID.randomUUID().toString();
            new AppUtils().saveUuid(this, uuid);
        }
        FirebaseCrashlytics.getInstance().setUserId(uuid);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(Boolean.TRUE);
        analytics = FirebaseAnalytics.getInstance(this);

        final List<String> ntpHosts = new ArrayList<>();
        ntpHosts.add("time.google.com");
        // The application itself is passed as the SyncListener, so sync start, success and failure
        // arrive at the three callbacks below.
        ntpClient = AndroidClockFactory.createKronosClock(getApplicationContext(), this,
                ntpHosts, 30000L, 14400000L,
                14400000L);
        // Sync runs in the background; onCreate does not wait for a result.
        ntpClient.syncInBackground();
        try {
            String versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            SharedPreferences prefs = getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Rewritten on every launch, so the stored value follows the installed build.
            editor.putString("PREFERENCE_BUILD_VERSION", versionName);
            editor.apply();
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, nothing is written and any previously stored version stays.
            e.printStackTrace();
        }
    }

    /**
     * Start and success are ignored; only failures are logged.
     */
    @Override
    public void onStartSync(String host) {
    }

    @Override
    public void onSuccess(long ticksDelta, long responseTimeMs) {
    }

    @Override
    public void onError(String host, Throwable throwable) {
        Log.w("NTP", "Kronos sync failed for " + host, throwable);
    }
}
