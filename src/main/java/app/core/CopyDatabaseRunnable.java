/*
 * Makes sure the app's database exists on the device by copying the bundled asset through the
 * shared DatabaseHelper when it is missing. The Welcome activity is passed to both the existence
 * check and the copy.
 */
package app.core;

import android.util.Log;

import java.io.IOException;

import org.NorriTia.SDEmergency.Welcome;

import app.util.DatabaseHelper;

public final class CopyDatabaseRunnable implements Runnable {

    public final Welcome activity;

    public CopyDatabaseRunnable(final Welcome activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            DatabaseHelper database = DatabaseHelper.instance;
            // The bundled database is copied only when none exists yet, so existing data is kept.
            // A copy failure is only logged.
            if (!database.databaseExists(activity)) {
                database.copyDatabaseFromAssets(activity);
            }

        } catch (IOException ex) {
            Log.e("SD Emergency", Log.getStackTraceString(ex));
        }
    }
}
