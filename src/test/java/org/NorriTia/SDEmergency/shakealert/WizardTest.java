/*
 * Walks the ShakeAlert setup wizard in BottomTabs: terms, location access, push permission, then
 * the settings screen with alerts on. The current step is kept in PREFERENCE_WIZARD_STATE, so a
 * new launch reopens that step; the tests set it directly to start at a given step. Location and
 * notification permissions are changed between steps through Robolectric shadows, as if the user
 * had changed them in the system settings, and each step recomputes its Enabled or Disabled text
 * and its continue button when shown again.
 */
package org.NorriTia.SDEmergency.shakealert;

import static org.NorriTia.SDEmergency.TestSupport.shakeAlertPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Context;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.work.WorkInfo;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.NorriTia.SDEmergency.shakeready.SetupPushPermissionFragment;
import org.NorriTia.SDEmergency.shakeready.ShakeAlertSettingsFragment;
import org.NorriTia.SDEmergency.shakeready.ShakeReadyLocationAccessFragment;
import org.NorriTia.SDEmergency.shakeready.ShakeReadyTOSFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

/** The ShakeAlert setup wizard. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {
    /**
     * Fake servers where the finished wizard's first device report is checked.
     */
    private LocalServers servers;
    /**
     * Used to turn the app's notifications off and on, standing in for the system settings.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void userWhoHasNotSetUpShakeAlert() throws Exception {
        servers = LocalServers.start();
        TestSupport.returningUser();
        notifications = shadowOf((NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE));
        // The settings screen at the end of the wizard expects the alert sound to be registered.
        Phone.alertSound();
    }

    /**
     * Reads a TextView's current text by id from the activity.
     */
    private static String text(BottomTabs tabs, int id) {
        return ((TextView) tabs.findViewById(id)).getText().toString();
    }

    @Test
    public void wizardTakesTheUserFromTheTermsToAlertsOn() throws Exception {
        // Without the skipped flag, Home offers ShakeReadySD at launch, which the next answer
        // accepts.
        shakeAlertPrefs().edit().remove("PREFERENCE_KEY_SRSD_SKIPPED").commit();
        // Notifications start off, so the push step first shows Disabled.
        notifications.setNotificationsEnabled(false);
        BottomTabs tabs = TestSupport.startTabs();
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);   // Home offers ShakeReadySD: Enable Now
        assertTrue(TestSupport.shown(tabs) instanceof ShakeReadyTOSFragment);
        // Continue stays disabled until the agree box is ticked.
        assertFalse(tabs.findViewById(R.id.continue_button).isEnabled());
        TestSupport.tap(tabs, R.id.agree_check_box);
        TestSupport.tap(tabs, R.id.continue_button);

        assertTrue(TestSupport.shown(tabs) instanceof ShakeReadyLocationAccessFragment);
        assertEquals("Disabled", text(tabs, R.id.location_enabled_text));
        assertFalse(tabs.findViewById(R.id.continue_button).isEnabled());
        // The location step sends the user to the app's detail page in system settings.
        TestSupport.tap(tabs, R.id.location_access);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(tabs).getNextStartedActivity().getAction());
        // Permissions are granted while the user is away, before the new launch reads them.
        Phone.allowLocation();

        // Android ends the app while the user is in the settings; the next launch reopens the step.
        ActivityController<BottomTabs> launch = Robolectric.buildActivity(BottomTabs.class).setup();
        // Waits for the launch's start-up work, including Home's offer dialog.
        TestSupport.settle(Duration.ofMillis(1500));
        tabs = launch.get();
        TestSupport.answer(DialogInterface.BUTTON_NEGATIVE);   // Home's offer again: the user is on it already
        assertTrue(TestSupport.shown(tabs) instanceof ShakeReadyLocationAccessFragment);
        assertEquals("Enabled", text(tabs, R.id.location_enabled_text));
        TestSupport.tap(tabs, R.id.continue_button);

        assertTrue(TestSupport.shown(tabs) instanceof SetupPushPermissionFragment);
        assertEquals("Disabled", text(tabs, R.id.push_enabled_text));
        TestSupport.tap(tabs, R.id.change_push_permissions);
        // Tapping change creates admin_channel before opening settings, so the channel exists for
        // the user to change.
        assertNotNull(((NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("admin_channel"));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(tabs).getNextStartedActivity().getAction());
        // Stopping, enabling notifications, then restarting stands for a round trip to settings;
        // the step rechecks on resume.
        launch.pause().stop();
        notifications.setNotificationsEnabled(true);
        launch.restart().resume();
        // Lets the resumed step refresh its status text.
        TestSupport.settle(Duration.ofMillis(300));
        assertEquals("Enabled", text(tabs, R.id.push_enabled_text));
        TestSupport.tap(tabs, R.id.continue_button);

        assertTrue(TestSupport.shown(tabs) instanceof ShakeAlertSettingsFragment);
        assertTrue(((CompoundButton) tabs.findViewById(R.id.ewa_alert_switch)).isChecked());
        assertTrue(shakeAlertPrefs().getBoolean("PREFERENCE_EWA_ALERT_ON", false));
        // Finishing the wizard enqueues LocationWorker and sends a report with stopTrack false.
        assertTrue(Phone.work("LocationWorker").contains(WorkInfo.State.ENQUEUED));
        String device = shakeAlertPrefs().getString("PREFERENCE_UUID", null);
        Phone.until(() -> servers.devices.containsKey(device));
        assertFalse(servers.devices.get(device).getBoolean("stopTrack"));
        // The stored step goes back to 0 once the wizard is finished.
        assertEquals(0, shakeAlertPrefs().getInt("PREFERENCE_WIZARD_STATE", -1));
    }

    @Test
    public void comingBackToTheAppKeepsOneCopyOfTheOpenStep() throws Exception {
        // State 1 reopens the terms step on launch.
        shakeAlertPrefs().edit().putInt("PREFERENCE_WIZARD_STATE", 1).commit();
        ActivityController<BottomTabs> launch = Robolectric.buildActivity(BottomTabs.class).setup();
        TestSupport.settle(Duration.ofMillis(1500));
        // A full stop and restart must not push the open step a second time.
        launch.pause().stop().restart().resume();
        TestSupport.settle(Duration.ofMillis(300));
        assertTrue(TestSupport.shown(launch.get()) instanceof ShakeReadyTOSFragment);
        // One back stack entry means the resume did not add a duplicate of the step.
        assertEquals(1, launch.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void continueStaysOffUntilLocationAllTheTimeAndTheAlertChannelAreAllowed() throws Exception {
        // Fine location without background counts as not enough for the location step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // State 2 opens the location step directly.
        shakeAlertPrefs().edit().putInt("PREFERENCE_WIZARD_STATE", 2).commit();
        BottomTabs tabs = TestSupport.startTabs();
        assertTrue(TestSupport.shown(tabs) instanceof ShakeReadyLocationAccessFragment);
        assertEquals("Disabled", text(tabs, R.id.location_enabled_text));   // only "while using the app"
        assertFalse(tabs.findViewById(R.id.continue_button).isEnabled());

        // A channel created with IMPORTANCE_NONE is off even though the app's notifications are
        // on.
        NotificationChannel alerts = new NotificationChannel("admin_channel", "Alerts", NotificationManager.IMPORTANCE_NONE);
        ((NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(alerts);
        // State 3 opens the push step; a new launch is needed to read it.
        shakeAlertPrefs().edit().putInt("PREFERENCE_WIZARD_STATE", 3).commit();
        tabs = TestSupport.startTabs();
        assertTrue(TestSupport.shown(tabs) instanceof SetupPushPermissionFragment);
        assertEquals("Disabled", text(tabs, R.id.push_enabled_text));        // the alert channel is turned off
        assertFalse(tabs.findViewById(R.id.continue_button).isEnabled());
    }
}
