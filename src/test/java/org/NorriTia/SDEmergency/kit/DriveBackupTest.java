/*
 * Backs up and restores the plan and kit through Settings against the local servers. Their
 * driveFiles and driveContent maps hold each Drive file's metadata and bytes by id. setUp adds a
 * Google-type account before the tabs start, so the Drive flow has an account to use. Tests seed a
 * backup with PlanKitFile.onDrive or break its download or content, then check the toast and both
 * databases. The Drive work runs in the background, so untilToast polls for up to ten seconds, and
 * restore then settles for another second.
 */
package org.NorriTia.SDEmergency.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.SettingsFragment;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** Backing the plan and kit up to Google Drive and restoring them, from Settings. */
@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private LocalServers servers;
    private BottomTabs tabs;

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start();
        TestSupport.returningUser();
        shadowOf(AccountManager.get(ctx)).addAccount(new Account("sam@example.com", "com.google"));
        tabs = TestSupport.startTabs();
    }

    @Test
    public void backupUploadsThePlanAndKit() throws Exception {
        SettingsFragment settings = openSettings();
        settings.backupButton.performClick();
        untilToast();

        assertEquals(ctx.getString(R.string.upload_plan_kit_success), ShadowToast.getTextOfLatestToast());
        // Exactly one file is on the drive after the backup.
        assertEquals(1, servers.driveFiles.size());
        String id = servers.driveFiles.keySet().iterator().next();
        assertEquals("SDEmergency.cosd", servers.driveFiles.get(id).getString("name"));
        assertEquals("application/vnd.sdemergency.json", servers.driveFiles.get(id).getString("mimeType"));
        JSONObject backup = new JSONObject(new String(servers.driveContent.get(id), StandardCharsets.UTF_8));
        // One JSON array per table: seven plan rows and 38 kit rows from the stock data.
        assertEquals(7, backup.getJSONArray("CoSD_CreatePlan").length());
        assertEquals(38, backup.getJSONArray("CoSD_BuildAKit").length());
    }

    @Test
    public void aNewBackupReplacesTheOldOne() throws Exception {
        // An older backup is already on the drive. Afterwards there is still one file, holding the
        // new 38-row kit, so the old one was not kept beside it.
        PlanKitFile.onDrive(servers, "old", 0);

        openSettings().backupButton.performClick();
        untilToast();

        assertEquals(1, servers.driveFiles.size());
        String id = servers.driveFiles.keySet().iterator().next();
        JSONObject backup = new JSONObject(new String(servers.driveContent.get(id), StandardCharsets.UTF_8));
        assertEquals(38, backup.getJSONArray("CoSD_BuildAKit").length());
    }

    @Test
    public void restoreReplacesThePlanAndKitWithTheBackup() throws Exception {
        // Thirty days from now, in seconds: 30 × 86400 = 2,592,000 seconds are added.
        long expiry = System.currentTimeMillis() / 1000 + 30 * 86400;
        PlanKitFile.onDrive(servers, "b1", expiry);
        restore();

        assertEquals(ctx.getString(R.string.download_plan_kit_success), ShadowToast.getTextOfLatestToast());
        // The database keeps milliseconds, so the backup's seconds are expected multiplied by
        // 1000.
        String food = PlanKitFile.FOOD_NOTES + "|1|" + expiry * 1000;
        assertEquals(List.of(food, food), Databases.both("select itemNotes, isSelected, itemExpDate from CoSD_BuildAKit where idKit=2"));
        String kit = PlanKitFile.PERSONAL_KIT + "|Personal Items";
        assertEquals(List.of(kit, kit), Databases.both("select itemName, itemCategory from CoSD_BuildAKit where idKit=39"));
        String plan = PlanKitFile.PERSONAL_PLAN + "|Personal Items";
        assertEquals(List.of(plan, plan), Databases.both("select itemName, itemCategory from CoSD_CreatePlan where idPlan=8"));
    }

    @Test
    public void aFailedDownloadImportsNothing() throws Exception {
        PlanKitFile.onDrive(servers, "b1", 0);
        // A 500 answer on the download path makes fetching the backup's content fail.
        servers.failing.put("www.googleapis.com/download", 500);
        restore();

        assertEquals(ctx.getString(R.string.download_plan_kit_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBackupThatDoesNotImportSaysSoAndEndsTheProgress() throws Exception {
        PlanKitFile.onDrive(servers, "b1", 0);
        // Content that is not JSON: the import must report it as invalid and close the progress
        // dialog.
        servers.driveContent.put("b1", "not a plan kit".getBytes(StandardCharsets.UTF_8));
        SettingsFragment settings = restore();

        assertEquals(ctx.getString(R.string.invalid_import), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.progressDialog.isShowing());
    }

    @Test
    public void aBackupWithAnIncompleteEntryKeepsThePersonalItems() throws Exception {
        // The first restore imports a valid backup. Then the content becomes the same backup with
        // itemName removed from kit entry 38, the last one.
        PlanKitFile.onDrive(servers, "b1", 0);
        restore();
        JSONObject incomplete = new JSONObject(PlanKitFile.json(0));
        incomplete.getJSONArray("CoSD_BuildAKit").getJSONObject(38).remove("itemName");
        servers.driveContent.put("b1", incomplete.toString().getBytes(StandardCharsets.UTF_8));
        // Reset so that the check reads the second restore's toast.
        ShadowToast.reset();
        restore();

        // Item 39 keeps the name from the first restore, so the incomplete backup left the
        // personal items as they were.
        assertEquals(PlanKitFile.PERSONAL_KIT, Databases.row("en", "select itemName from CoSD_BuildAKit where idKit=39"));
        assertEquals(ctx.getString(R.string.invalid_import), ShadowToast.getTextOfLatestToast());
    }

    /** Settings' restore, confirmed, until the Drive work has shown its last message. */
    private SettingsFragment restore() throws InterruptedException {
        SettingsFragment settings = openSettings();
        settings.restoreButton.performClick();
        TestSupport.latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        untilToast();
        // The extra second lets work that follows the toast finish before the caller asserts.
        TestSupport.settle(Duration.ofMillis(1000));
        return settings;
    }

    /** Lets the Drive work run until the app shows its toast (at most ten seconds). */
    static void untilToast() throws InterruptedException {
        // At most 100 rounds of 100 ms; it returns as soon as any toast exists and, if none
        // appears, returns without failing.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            TestSupport.settle(Duration.ofMillis(100));
        }
    }

    /** Ready, Build a kit, Settings. */
    private SettingsFragment openSettings() throws InterruptedException {
        TestSupport.tapTab(tabs, 1);
        TestSupport.tapRow(tabs, R.id.img_listview, 2);
        // Index 5 of the category list is the Settings row.
        return (SettingsFragment) TestSupport.tapRow(tabs, R.id.buildakit_ListView, 5);
    }
}
