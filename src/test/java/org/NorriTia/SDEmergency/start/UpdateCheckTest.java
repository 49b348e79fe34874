/*
 * Sets the stored time of the last update check to a given age, makes FakeAppUpdateManager offer
 * an update, starts the tabs, and then reads the fake's state. After 25 hours the flexible flow
 * starts, and a completed download leads to a Restart dialog that opens the install screen. After
 * one hour no check runs at all.
 */
package org.NorriTia.SDEmergency.start;

import static org.NorriTia.SDEmergency.TestSupport.latestAlert;
import static org.NorriTia.SDEmergency.TestSupport.prefs;
import static org.NorriTia.SDEmergency.TestSupport.returningUser;
import static org.NorriTia.SDEmergency.TestSupport.settle;
import static org.NorriTia.SDEmergency.TestSupport.startTabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.host.PlayServicesHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** The daily in-app update check through Play Core (the Play Store side: FakeAppUpdateManager). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void nextDayCheckFindsUpdate_downloadedUpdateOffersRestart() throws Exception {
        FakeAppUpdateManager store = userWhoCheckedAgo(TimeUnit.HOURS.toMillis(25));
        startTabs();
        assertTrue(store.isConfirmationDialogVisible());       // the flexible update flow started

        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        // Lets the download-complete state reach the app, which answers it with the
        // install_update_restart dialog.
        settle(Duration.ofMillis(200));
        AlertDialog dialog = latestAlert();
        assertEquals(ctx.getString(R.string.install_update_restart), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // Restart
        settle(Duration.ofMillis(100));
        // Pressing Restart must reach the store's install step, which the fake shows as its
        // install splash.
        assertTrue(store.isInstallSplashScreenVisible());
    }

    @Test
    public void secondCheckTheSameDayIsSkipped() throws Exception {
        // One hour is well under a day since the last check, so the store is not asked and no
        // confirmation appears.
        FakeAppUpdateManager store = userWhoCheckedAgo(TimeUnit.HOURS.toMillis(1));
        startTabs();
        assertFalse(store.isConfirmationDialogVisible());
    }

    private FakeAppUpdateManager userWhoCheckedAgo(long millis) throws Exception {
        returningUser();
        // The time is written into the app's own preferences, where the app compares it with the
        // current time at start-up.
        prefs().edit()
                .putLong("LAST_APP_UPDATE_CHECK", System.currentTimeMillis() - millis).commit();
        FakeAppUpdateManager store = PlayServicesHost.appUpdates();
        // The fake reports an update with version code 2 as available; the assertions read this
        // same instance, so the app must be given it.
        store.setUpdateAvailable(2);
        return store;
    }
}
