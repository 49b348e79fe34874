/*
 * Adds a daily in-app update check to any activity that extends it. onResume reads the last check
 * time from private preferences. If none is stored or more than a day has passed, it saves the
 * current time and asks the Play Core update manager for update info. The result is handed on the
 * main thread to UpdateSuccessListener, together with this activity and that manager.
 * showRestartDialog offers a restart backed by the same manager, and onActivityResult logs update
 * flows that did not end in RESULT_OK.
 */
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
import app.core.UpdateRestartClickListener;
import app.core.UpdateSuccessListener;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;

import java.util.concurrent.TimeUnit;

@SuppressLint("Registered")
public class UpdateFragmentActivity extends FragmentActivity
{
    public static final int DEFAULT_FLAG = Activity.RESULT_CANCELED;


    @Override
    public void onResume()
    {
        super.onResume();

        boolean shouldCheckUpdate = false;
        SharedPreferences sp = getSharedPreferences( "SDEmergencyPreference", Context.MODE_PRIVATE );
        // The default -1 means no check has been stored yet, which the negative test below treats
        // as due.
        long lastCheckUpdate = sp.getLong("LAST_APP_UPDATE_CHECK", -1);
        long currentCheckUpdate = System.currentTimeMillis();
        long oneDay = TimeUnit.DAYS.toMillis(1);

        //check update every new-day as long as user open app
        if( lastCheckUpdate < 0 || (currentCheckUpdate - lastCheckUpdate) > oneDay ) {
            // A check is due only when the gap is strictly over 86,400,000 ms. With last 1,000 and
            // now 86,401,001, the gap is 86,400,001, so it runs; exactly one day later it does
            // not. A clock set backwards gives a negative gap and no check.
            shouldCheckUpdate = true;
            //update last check status
            SharedPreferences.Editor editor = sp.edit();
            // The time is saved before the query is made, so a query that fails still waits a full
            // day before the next try.
            editor.putLong("LAST_APP_UPDATE_CHECK", currentCheckUpdate);
            editor.apply();
        }

        if( shouldCheckUpdate )
        {
            AppUpdateManager appUpdateManagerInstance = AppUpdateManagerFactory.create(this);

            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManagerInstance.getAppUpdateInfo();

            // Only a success listener is attached, so a failed query triggers nothing here. The
            // main-thread executor lets the listener touch the UI.
            appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new UpdateSuccessListener(this, appUpdateManagerInstance));
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only results for request code 100 are inspected; every result still reaches super below.
        if (requestCode == 100) {
            if( resultCode != RESULT_OK ) {
                Log.i(BottomTabs.class.getSimpleName(),
                        "Update flow failed! Result code: " + resultCode);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * setCancelable(false) stops the back key and outside touches from closing the dialog, so the
     * user must choose restart or cancel. Cancel uses the shared DismissDialogListener instance.
     */
    public final void showRestartDialog(final AppUpdateManager appUpdateManagerInstance) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.install_update_restart)
                .setPositiveButton(R.string.restart,
                        new UpdateRestartClickListener(appUpdateManagerInstance)
                )
                .setNegativeButton(R.string.btn_cancel, DismissDialogListener.INSTANCE )
                .setCancelable(false)
                .create()
                .show();
    }
}
