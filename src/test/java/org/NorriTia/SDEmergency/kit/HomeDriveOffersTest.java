/*
 * Checks the Drive prompts that Home shows. Local servers answer the Drive requests, and setUp
 * adds a Google account to the AccountManager shadow. Each test prepares one case: a backup seeded
 * with PlanKitFile.onDrive, a failing Drive, or the PlanKitChanged preference. It then starts the
 * tabs and reads the dialog, the toast, both language databases or the recorded requests.
 * firstVisitToHome gets past the first-run questions and polls for whatever dialog follows them.
 */
package org.NorriTia.SDEmergency.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Home's offers: restoring a backup found on Drive, and backing up a changed plan and kit. */
@RunWith(RobolectricTestRunner.class)
public class HomeDriveOffersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private LocalServers servers;

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start();
        TestSupport.returningUser();
        // The account has type com.google. The last test removes it and checks that Drive is then
        // never contacted.
        shadowOf(AccountManager.get(ctx)).addAccount(new Account("sam@example.com", "com.google"));
    }

    @Test
    public void aBackupOnDriveIsOfferedAndRestoredOnTheFirstVisitToHome() throws Exception {
        // The backup's Food expiry is thirty days ahead in epoch seconds: 30 × 86400 = 2,592,000 s
        // added to the current second.
        long expiry = System.currentTimeMillis() / 1000 + 30 * 86400;
        PlanKitFile.onDrive(servers, "b1", expiry);

        AlertDialog offer = firstVisitToHome();
        assertEquals(ctx.getString(R.string.confirm_plan_kit_download), shadowOf(offer).getMessage().toString());
        // Accepting the offer starts the restore, and untilToast waits for the toast that reports
        // its outcome.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DriveBackupTest.untilToast();

        assertEquals(ctx.getString(R.string.download_plan_kit_success), ShadowToast.getTextOfLatestToast());
        String food = PlanKitFile.FOOD_NOTES + "|1";
        // Food's restored notes and selected flag are expected identically in both language
        // databases, joined as "notes|1".
        assertEquals(List.of(food, food), Databases.both("select itemNotes, isSelected from CoSD_BuildAKit where idKit=2"));
    }

    @Test
    public void withNoBackupOnDriveNothingIsOffered() throws Exception {
        // With nothing seeded on Drive, the polling in firstVisitToHome ends on the no-backup
        // toast and returns null.
        AlertDialog offer = firstVisitToHome();
        DriveBackupTest.untilToast();

        assertEquals(ctx.getString(R.string.no_plan_kit), ShadowToast.getTextOfLatestToast());
        assertNull(offer);
    }

    @Test
    public void whenDriveFailsHomeSaysOnlyThatTheCheckFailed() throws Exception {
        // The Drive endpoint is made to answer 503. Home must then show only the failure toast and
        // offer nothing.
        servers.failing.put("www.googleapis.com/drive", 503);
        AlertDialog offer = firstVisitToHome();
        TestSupport.settle(Duration.ofMillis(500));

        assertEquals(ctx.getString(R.string.download_plan_kit_failed), ShadowToast.getTextOfLatestToast());
        assertNull(offer);
    }

    @Test
    public void aChangedPlanAndKitIsOfferedForBackupAndUploaded() throws Exception {
        // commit() writes the flag synchronously, so it is stored before the tabs start and read
        // it.
        TestSupport.prefs().edit().putBoolean("PlanKitChanged", true).commit();
        TestSupport.startTabs();
        AlertDialog offer = TestSupport.latestAlert();
        assertEquals(ctx.getString(R.string.confirm_plan_kit_upload), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DriveBackupTest.untilToast();

        assertEquals(ctx.getString(R.string.upload_plan_kit_success), ShadowToast.getTextOfLatestToast());
        // The first file Drive received must carry the same name that onDrive uses for the backups
        // Home restores.
        assertEquals("SDEmergency.cosd", servers.driveFiles.values().iterator().next().getString("name"));
        // The default is true, so this passes only if the flag was actually stored as false after
        // the upload.
        assertFalse(TestSupport.prefs().getBoolean("PlanKitChanged", true));
    }

    @Test
    public void withoutAGoogleAccountHomeLeavesDriveAlone() throws Exception {
        shadowOf(AccountManager.get(ctx)).removeAllAccounts();
        TestSupport.prefs().edit().putBoolean("PlanKitChanged", true).commit();
        TestSupport.startTabs();

        assertNull(TestSupport.latestAlert());
        // The whole request log is searched as text: no request may have reached the googleapis
        // host.
        assertFalse(servers.requests.toString().contains("www.googleapis.com"));
    }

    /**
     * Home the first time: the user answers the notification question (and the location one when
     * it comes); Home then looks for a backup on Drive. Returns the dialog showing after that, if any.
     */
    private AlertDialog firstVisitToHome() throws InterruptedException {
        // Setting this flag makes the notification question appear first; the negative answer
        // below dismisses it.
        TestSupport.prefs().edit().putBoolean("ShowFCMPushNotificationMessage", true).commit();
        TestSupport.startTabs();
        TestSupport.answer(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog location = TestSupport.latestAlert();
        // The location question appears only when location is off. Comparing its message tells it
        // apart from a Drive offer that may already be showing.
        if (location != null && shadowOf(location).getMessage().toString().equals(ctx.getString(R.string.turn_on_network_wifi_provider))) {
            location.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            location = null;   // location is on: no question
        }
        AlertDialog next = null;
        // The loop polls up to 100 × 100 ms, which is 10 s. It stops at any toast, which means no
        // offer came, or at a dialog that is new.
        for (int i = 0; i < 100 && next == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            TestSupport.settle(Duration.ofMillis(100));
            AlertDialog shown = TestSupport.latestAlert();
            // latestAlert can still return the dismissed location question, and a progress dialog
            // is not an answer either, so both count as nothing found.
            next = shown == location || shown instanceof ProgressDialog ? null : shown;
        }
        return next;
    }
}
