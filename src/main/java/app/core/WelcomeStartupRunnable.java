/*
 * Decides what Welcome does at startup. On first launch, it clears the first-launch flag and sets
 * up the database. It then copies the stored plan and kit items into both the English and Spanish
 * stores and shows the language dialog. Later launches go straight to BottomTabs and finish
 * Welcome. Any exception during the database work is logged, and the language dialog still
 * appears.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.Welcome;

import app.util.DatabaseHelper;
import app.util.EnglishDatabase;
import app.util.SpanishDatabase;

public final class WelcomeStartupRunnable implements Runnable {

    public final Welcome activity;

    public WelcomeStartupRunnable(final Welcome activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // When the preference is missing it defaults to true, so a fresh install counts as a first
        // launch.
        if (this.activity.getPreferences(Context.MODE_PRIVATE).getBoolean("isFirstLaunch", true)) {

            SharedPreferences.Editor editor = this.activity.getPreferences(Context.MODE_PRIVATE).edit();

            // The flag is cleared before setup runs, so a failure during setup is not retried on
            // the next launch.
            editor.putBoolean("isFirstLaunch", false);
            editor.apply();

            try {
                // initDatabase runs under the DatabaseHelper class lock, so it cannot overlap
                // other code synchronized on that class.
                synchronized (DatabaseHelper.class) {
                    DatabaseHelper.instance.initDatabase(this.activity.activityContext);
                }

                // These getInstance calls come first because the steps below read
                // EnglishDatabase.instance and SpanishDatabase.instance directly.
                EnglishDatabase.getInstance(this.activity.activityContext);

                SpanishDatabase.getInstance(this.activity.activityContext);

                // sync create plans
                EnglishDatabase.instance.savePlanList(
                        SpanishDatabase.instance.toSortedJsonList(
                                DatabaseHelper.instance.getCreatePlanItems()
                        )
                );
                // sync build kits
                EnglishDatabase.instance.saveBuildAKitList(
                        SpanishDatabase.instance.toSortedJsonList(
                                DatabaseHelper.instance.getBuildAKitItems()
                        )
                );

                // sync create plans
                SpanishDatabase.instance.saveCreatePlans(
                        EnglishDatabase.instance.toSortedList(
                                DatabaseHelper.instance.getCreatePlanItems()
                        )
                );
                // sync build kits
                SpanishDatabase.instance.saveBuildAKits(
                        EnglishDatabase.instance.toSortedList(
                                DatabaseHelper.instance.getBuildAKitItems()
                        )
                );
            } catch (Exception e) {
                Log.e(Welcome.class.getSimpleName(), Log.getStackTraceString(e));
            }

            this.activity.showLanguageDialog();
        } else {
            activity.startActivity(new Intent(activity.getApplicationContext(), BottomTabs.class));
            activity.finish();
        }
    }
}
