package org.NorriTia.SDEmergency;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import b.q.a_2;
import b.q.b_2;

import c.b.a.b.n.g_2;
import c.b.d.k.i_2;
import c.b.d.q.l;
import c.c.a.c_2;
import c.c.a.e_2;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import app.core.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.NorriTia.SDEmergency.mvvm.LocationWorker;

public class BaseApplication extends b_2 implements e_2 {
    public static BaseApplication instance;
    public FirebaseAnalytics analytics;
    public c_2 ntpClient;

    public BaseApplication() {
        instance = this;
    }

    public void logEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("event_category",
                category);
        bundle.putString("event_action", action);
        bundle.putString("event_label", null);
        analytics.logEvent("event", bundle);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
       a_2.e(this);
    }


    public void trackScreen(Activity activity, String title, Object caller) {
        analytics.setCurrentScreen(activity, title, caller.getClass().getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseInstanceId.e().f().b(new c.b.a.b.n.c_2<l>() {
            @Override
            public void a(g_2<l> task) {
                if (!task.o()) {
                    Log.w("MAIN", "getInstanceId failed", task.j());
                    return;
                }
                String token = task.k().a();
                Log.d("FCM_INSTANCE", "Push token received");
                SharedPreferences prefs = getApplicationContext().
                        getSharedPreferences("SDEmergencyShakeAlertPreference",
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("PREFERENCE_PUSH_TOKEN", token);
                editor.apply();
            }
        });

        if (new AppUtils().isEwaAlertOn(this)) {
            if (!LocationWorker.isWorkerRunning()) {
                LocationWorker.schedule();
            }
        }

        String uuid = new AppUtils().getUuid(this);
        if (uuid.equals("UNSET_UUID")) {
            uuid = UUID.randomUUID().toString();
            new AppUtils().setUuid(this, uuid);
        } else {
            i_2.a().d(uuid);
        }
        i_2.a().c(Boolean.TRUE);
        analytics = FirebaseAnalytics.getInstance(this);

        final List<String> ntpHosts = new ArrayList<>();
        ntpHosts.add("time.google.com");
        ntpClient = c.c.a.a_2.a(getApplicationContext(), this,
                ntpHosts, 30000L, 14400000L,
                14400000L);
        ((c.c.a.g.b_2) ntpClient).e();
        try {
            String versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            SharedPreferences prefs = getSharedPreferences("SDEmergencyShakeAlertPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("PREFERENCE_BUILD_VERSION", versionName);
            editor.apply();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
