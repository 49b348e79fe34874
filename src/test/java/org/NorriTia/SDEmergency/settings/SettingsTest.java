/*
 * Tests the Settings switches and buttons through the path a user takes. openMore clicks the
 * action_more menu item, waits, then taps a row of moreListView, and the font and About tests
 * reuse it. Every test starts LocalServers and a returning user. Each one checks a switch's
 * visible state against its saved preference, together with the registrations or requests the
 * local servers record, the intents started for system screens and the account picker, and the
 * toasts shown. Account and location state is set on Robolectric's shadows before Settings opens,
 * because the switches already reflect that state when Settings is first shown.
 */
package org.NorriTia.SDEmergency.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.SettingsFragment;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The Settings switches, reached as a user does: Home's "More" item, then "Settings". */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private LocalServers servers;
    private BottomTabs tabs;

    @Before
    public void start() throws Exception {
        servers = LocalServers.start();
        TestSupport.returningUser();
    }

    /** Opens the row of the More screen (0 Settings, 1 Font size, 2 About). */
    static Fragment openMore(BottomTabs tabs, int row) throws InterruptedException {
        // The short settle gives the More screen time to appear before its list is tapped.
        shadowOf(tabs).clickMenuItem(R.id.action_more);
        TestSupport.settle(Duration.ofMillis(200));
        // Returns the fragment the tap opened; callers cast it to the screen they expect.
        return TestSupport.tapRow(tabs, R.id.moreListView, row);
    }

    private SettingsFragment openSettings() throws InterruptedException {
        // Stores the activity in the field so tests can read its started intents and strings
        // afterwards.
        tabs = TestSupport.startTabs();
        return (SettingsFragment) openMore(tabs, 0);
    }

    @Test
    public void pushNotificationsAskFirstThenRegister() throws Exception {
        SettingsFragment settings = openSettings();
        // Cleared after startup, so only a registration caused by the switch is counted.
        servers.registrations.clear();
        settings.pushNotificationsSwitch.performClick();
        // The tap shows a question carrying the startup message. The answer decides the outcome,
        // which is checked after a 1.2 s settle.
        AlertDialog ask = TestSupport.latestAlert();
        assertEquals(tabs.getString(R.string.push_notification_startup_message), shadowOf(ask).getMessage().toString());
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        TestSupport.settle(Duration.ofMillis(1200));
        assertTrue(settings.pushNotificationsSwitch.isChecked());
        assertTrue(TestSupport.prefs().getBoolean("StatePushNotifications", false));
        // With the language left unchanged, the registration carries language-eng.
        assertEquals("language-eng", servers.registrations.values().iterator().next().getString("language"));
    }

    @Test
    public void pushNotificationsNotAllowedStayOff() throws Exception {
        SettingsFragment settings = openSettings();
        servers.registrations.clear();
        settings.pushNotificationsSwitch.performClick();
        TestSupport.answer(DialogInterface.BUTTON_NEGATIVE);
        TestSupport.settle(Duration.ofMillis(1200));
        assertFalse(settings.pushNotificationsSwitch.isChecked());
        // Reading with a default of true means this passes only if false was actually saved, not
        // merely left unset.
        assertFalse(TestSupport.prefs().getBoolean("StatePushNotifications", true));
        assertTrue(servers.registrations.isEmpty());
    }

    @Test
    public void soundAndLocalNotificationSwitchesSave() throws Exception {
        SettingsFragment settings = openSettings();
        settings.pushNotificationSoundSwitch.performClick();
        settings.getView().findViewById(R.id.local_notifications_switch).performClick();
        // Both reads default to true, so these pass only if false was written for each switch.
        assertFalse(TestSupport.prefs().getBoolean("StatePushNotificationSound", true));
        assertFalse(TestSupport.prefs().getBoolean("StateLocalNotifications", true));
        // Opening Settings again shows what was saved.
        tabs.onBackPressed();
        SettingsFragment again = (SettingsFragment) openMore(tabs, 0);
        assertFalse(again.pushNotificationSoundSwitch.isChecked());
    }

    @Test
    public void locateSheltersOpensTheSystemLocationSettings() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before Settings opens, so the switch starts checked.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SettingsFragment settings = openSettings();
        assertTrue(settings.locateSheltersSwitch.isChecked());
        settings.locateSheltersSwitch.performClick();
        assertTrue("the switch follows the providers, not the tap", settings.locateSheltersSwitch.isChecked());
        // The tap opens the system location settings instead of changing the switch.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(tabs).getNextStartedActivity().getAction());
    }

    @Test
    public void googleDriveSwitchAndAccountPickerSave() throws Exception {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // Two Google accounts are added; the first one is what Settings shows by default.
        shadowOf(accounts).addAccount(new Account("first@example.com", "com.google"));
        shadowOf(accounts).addAccount(new Account("picked@example.com", "com.google"));
        SettingsFragment settings = openSettings();
        assertEquals("first@example.com", settings.driveAccountNameView.getText().toString());
        assertTrue(settings.googleDriveSwitch.isChecked());
        settings.googleDriveSwitch.performClick();
        assertFalse(TestSupport.prefs().getBoolean("StateGoogleDrive", true));
        // Turning Drive off saves false and disables backup. Turning it on again saves true and
        // enables restore.
        assertFalse(settings.backupButton.isEnabled());
        settings.googleDriveSwitch.performClick();
        assertTrue(TestSupport.prefs().getBoolean("StateGoogleDrive", false));
        assertTrue(settings.restoreButton.isEnabled());
        tabs.findViewById(R.id.change_google_drive_account).performClick();
        // The picker is started for a result, and its own intent is used to feed the result back.
        Intent picker = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.getAction());
        Intent chosen = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "picked@example.com");
        // RESULT_OK with KEY_ACCOUNT_NAME saves the picked name and, after a short settle, shows
        // it in the account view.
        shadowOf(tabs).receiveResult(picker, android.app.Activity.RESULT_OK, chosen);
        TestSupport.settle(Duration.ofMillis(200));
        assertEquals("picked@example.com", TestSupport.prefs().getString("GoogleDriveAccountName", null));
        assertEquals("picked@example.com", settings.driveAccountNameView.getText().toString());
    }

    @Test
    public void driveActionsOfflineOrCancelledDoNothing() throws Exception {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("first@example.com", "com.google"));
        SettingsFragment settings = openSettings();
        servers.requests.clear();
        tabs.findViewById(R.id.change_google_drive_account).performClick();
        // A cancelled pick with no data keeps the first account on screen, and no name is saved,
        // as the last check confirms.
        shadowOf(tabs).receiveResult(shadowOf(tabs).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_CANCELED, null);
        assertEquals("first@example.com", settings.driveAccountNameView.getText().toString());
        settings.restoreButton.performClick();
        // While still online, restore asks first, and that question is declined here.
        TestSupport.answer(DialogInterface.BUTTON_NEGATIVE);
        ConnectivityManager network = (ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what puts the app in its offline state for the two taps below.
        shadowOf(network).setActiveNetworkInfo(null);
        // Counting from here, each offline button adds exactly one toast. The latest toast is
        // no_connectivity, no restore question appears and no googleapis request reaches the
        // servers.
        int toasts = ShadowToast.shownToastCount();
        settings.backupButton.performClick();
        settings.restoreButton.performClick();
        TestSupport.settle(Duration.ofMillis(1500));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(tabs.getString(R.string.no_connectivity), ShadowToast.getTextOfLatestToast());
        assertNull("no restore question offline", TestSupport.latestAlert());
        assertTrue(servers.requests.toString(), servers.requests.stream().noneMatch(r -> r.contains("googleapis")));
        assertFalse(TestSupport.prefs().contains("GoogleDriveAccountName"));
    }

    @Test
    public void googleDriveSwitchStaysOffWithoutAnAccount() throws Exception {
        // No account has been added, so the Drive switch starts off.
        SettingsFragment settings = openSettings();
        assertFalse(settings.googleDriveSwitch.isChecked());
        // Tapping it leaves it off, keeps backup disabled and shows the no_account_configured
        // toast.
        settings.googleDriveSwitch.performClick();
        assertFalse(settings.googleDriveSwitch.isChecked());
        assertFalse(settings.backupButton.isEnabled());
        assertEquals(tabs.getString(R.string.no_account_configured), ShadowToast.getTextOfLatestToast());
    }
}
