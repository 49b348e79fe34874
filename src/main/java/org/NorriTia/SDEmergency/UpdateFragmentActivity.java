package org.NorriTia.SDEmergency;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.core.DismissDialogListener;
import app.core.UpdateLaterClickListener;
import app.core.UpdateSuccessListener;
import app.main.core.util.AppUtils;

import c.b.a.d.a.a.b_2;
import c.b.a.d.a.a.g_2;
import c.b.a.d.a.a.u;
import c.b.a.d.a.h.c_2;
import c.b.a.d.a.h.m;

import java.util.concurrent.TimeUnit;

/**
 * Base activity that checks for an app update on resume, at most once per day.
 */
@SuppressLint("Registered")
public class UpdateFragmentActivity extends FragmentActivity
{
    public static final int DEFAULT_FLAG = Activity.RESULT_CANCELED;


    @Override
    public void onResume()
    {
        super.onResume();

        Object appUtils = AppUtils.defaultLocation;
        boolean shouldCheckUpdate = false;
        SharedPreferences sp = getSharedPreferences( "SDEmergencyPreference", Context.MODE_PRIVATE );
        // -1 means no stamp is stored yet, which forces a check on first run.
        long lastCheckUpdate = sp.getLong("LAST_APP_UPDATE_CHECK", -1);
        long currentCheckUpdate = System.currentTimeMillis();
        long moreEnoughOneDay = TimeUnit.DAYS.toMillis(1);

        //check update every new-day as long as user open app
        if( lastCheckUpdate < 0 || (currentCheckUpdate - lastCheckUpdate) > moreEnoughOneDay ) {
            shouldCheckUpdate = true;
            //update last check status
            SharedPreferences.Editor e = sp.edit();
            // The stamp is written before the check starts, so a failed check still waits another
            // day.
            e.putLong("LAST_APP_UPDATE_CHECK", currentCheckUpdate);
            e.apply();
        }

        if( shouldCheckUpdate )
        {
            u appUpdateManager;
            // lazily create the shared update component once
            synchronized (c.b.a.c.a_2.class) {
                if (c.b.a.c.a_2.a == null) {
                    Context applicationContext = getApplicationContext();
                    // Falls back to the activity when no application context is returned.
                    Context context = applicationContext == null ? this : applicationContext;
                    g_2 module = new g_2(context);
                    c.b.a.c.a_2.K(module, g_2.class);
                    c.b.a.c.a_2.a = new u(module);
                }
                appUpdateManager = c.b.a.c.a_2.a;
            }
            b_2 appUpdateManagerInstance = appUpdateManager.f.a();

            m<c.b.a.d.a.a.a_2> appUpdateInfoTask = appUpdateManagerInstance.a();

            appUpdateInfoTask.b(c_2.a, new UpdateSuccessListener(this, appUpdateManagerInstance));
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 100 is logged on a non-OK result; every result still reaches super.
        if (requestCode == 100) {
            if( resultCode != RESULT_OK ) {
                Log.i(BottomTabs.class.getSimpleName(),
                        "Update flow failed! Result code: " + resultCode);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }



    public final void showRestartDialog(final b_2 appUpdateManagerInstance) {
        // The dialog is not cancelable, so back or an outside touch cannot close it; only its two
        // buttons can.
        new AlertDialog.Builder(this)
                .setMessage(R.string.install_update_restart)
                .setPositiveButton(R.string.restart,
                        new UpdateLaterClickListener(appUpdateManagerInstance)
                )
                .setNegativeButton(R.string.btn_cancel, DismissDialogListener.INSTANCE )
                .setCancelable(false)
                .create()
                .show();
    }
}
