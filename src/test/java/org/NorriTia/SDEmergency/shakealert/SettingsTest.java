/*
 * Drives the ShakeAlert settings screen of a user with alerts on: the on/off switch with its
 * confirm dialog, the distance unit, the test sound and the device id. openSettings reaches the
 * screen through the same taps a user makes, and the tests check the preferences, the
 * LocationWorker queue and the device reports on the fake server. Turning alerts off cancels the
 * worker and reports stopTrack; turning them on again re-enqueues it, but only with location
 * allowed all the time.
 */
package org.NorriTia.SDEmergency.shakealert;

import static org.NorriTia.SDEmergency.TestSupport.shakeAlertPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.work.WorkInfo;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.NorriTia.SDEmergency.mvvm.LocationWorker;
import org.NorriTia.SDEmergency.shakeready.ShakeAlertSettingsFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The ShakeAlert settings screen of a user who turned alerts on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Fake servers whose devices map shows the stopTrack value of the last report.
     */
    private LocalServers servers;
    private String device;

    @Before
    public void userWithAlertsOn() throws Exception {
        servers = LocalServers.start();
        TestSupport.returningUser();
        Phone.alertsOn();
        // Registers the alert sound's 600 ms length so the test-audio button can play and finish.
        Phone.alertSound();
        device = shakeAlertPrefs().getString("PREFERENCE_UUID", null);
    }

    /** Emergency tab, ShakeReadySD, Settings. */
    private static BottomTabs openSettings() throws InterruptedException {
        // Tab index 2 is the Emergency tab, and row 2 of its list opens ShakeReadySD.
        BottomTabs tabs = TestSupport.startTabs();
        TestSupport.tapTab(tabs, 2);
        TestSupport.tapRow(tabs, R.id.emergencyListView, 2);
        TestSupport.tap(tabs, R.id.shake_settings);
        assertTrue(TestSupport.shown(tabs) instanceof ShakeAlertSettingsFragment);
        return tabs;
    }

    private static CompoundButton alertSwitch(BottomTabs tabs) {
        return tabs.findViewById(R.id.ewa_alert_switch);
    }

    @Test
    public void turningAlertsOffAsksFirstAndTurningThemOnAgainReportsTheDevice() throws Exception {
        // Location is allowed and the worker scheduled first, so there is work to cancel and a
        // device to report.
        Phone.allowLocation();
        LocationWorker.schedule();
        BottomTabs tabs = openSettings();
        assertTrue(alertSwitch(tabs).isChecked());

        // Turning the switch off first shows a dialog; answering negative keeps the switch and the
        // preference on.
        alertSwitch(tabs).performClick();
        TestSupport.answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(alertSwitch(tabs).isChecked());
        assertTrue(shakeAlertPrefs().getBoolean("PREFERENCE_EWA_ALERT_ON", false));

        alertSwitch(tabs).performClick();
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);   // Disable ShakeReadySD
        assertFalse(shakeAlertPrefs().getBoolean("PREFERENCE_EWA_ALERT_ON", true));
        // The single LocationWorker entry moves to CANCELLED instead of vanishing.
        assertEquals(Collections.singletonList(WorkInfo.State.CANCELLED), Phone.work("LocationWorker"));
        // Turning off also sends a report with stopTrack true.
        Phone.until(() -> servers.devices.containsKey(device) && servers.devices.get(device).optBoolean("stopTrack"));
        assertTrue(servers.devices.get(device).getBoolean("stopTrack"));

        // Turning on shows no dialog, so the test only settles before checking.
        alertSwitch(tabs).performClick();
        TestSupport.settle(Duration.ofMillis(300));
        assertTrue(shakeAlertPrefs().getBoolean("PREFERENCE_EWA_ALERT_ON", false));
        assertTrue(Phone.work("LocationWorker").contains(WorkInfo.State.ENQUEUED));
        // A new report clears stopTrack once the worker is queued again.
        Phone.until(() -> !servers.devices.get(device).optBoolean("stopTrack"));
        assertFalse(servers.devices.get(device).getBoolean("stopTrack"));
    }

    @Test
    public void kilometresTestSoundAndDeviceId() throws Exception {
        BottomTabs tabs = openSettings();
        ShakeAlertSettingsFragment settings = (ShakeAlertSettingsFragment) TestSupport.shown(tabs);

        tabs.findViewById(R.id.km_select).performClick();
        assertFalse(shakeAlertPrefs().getBoolean("PREFERENCE_DEFAULT_DISTANCE_IS_MILES", true));
        // The selected unit is shown by the activated switch-thumb drawable on its button.
        assertEquals(R.drawable.switch_thumb_activated_holo_light,
                shadowOf(tabs.findViewById(R.id.km_select).getBackground()).getCreatedFromResId());

        tabs.findViewById(R.id.test_audio_button).performClick();
        // The button stays disabled while the sound plays; 700 ms is past its 600 ms length, after
        // which the button is enabled again.
        assertTrue(settings.alertSoundPlayer.isPlaying());
        assertFalse(tabs.findViewById(R.id.test_audio_button).isEnabled());
        TestSupport.settle(Duration.ofMillis(700));
        assertTrue(tabs.findViewById(R.id.test_audio_button).isEnabled());

        tabs.findViewById(R.id.push_enabled_text).performClick();    // tapping the push status shows the id
        TextView id = tabs.findViewById(R.id.device_id);
        // The id is shown as "RELEASE." followed by the stored uuid.
        assertEquals("RELEASE." + device, id.getText().toString());
        id.performClick();
        // The started activity is a chooser, and the send intent is wrapped in its EXTRA_INTENT
        // extra.
        Intent mail = shadowOf(tabs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Device ID: " + device, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** With location only while the app is in use: alerts cannot come back on, and the screen's GPS use ends with it. */
    @Test
    public void withoutLocationAllTheTimeAlertsDoNotComeBackOn() throws Exception {
        // Only fine location is granted, without background, so the screen shows location as
        // Disabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BottomTabs tabs = openSettings();
        assertEquals("Disabled", ((TextView) tabs.findViewById(R.id.location_enabled_text)).getText().toString());

        // The switch is turned off through the dialog, then tapped again; without background
        // location it stays off.
        alertSwitch(tabs).performClick();
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        alertSwitch(tabs).performClick();
        TestSupport.settle(Duration.ofMillis(300));
        assertFalse(shakeAlertPrefs().getBoolean("PREFERENCE_EWA_ALERT_ON", true));
        assertFalse(Phone.work("LocationWorker").contains(WorkInfo.State.ENQUEUED));
        assertFalse(alertSwitch(tabs).isChecked());
        // The refusal is shown as a toast with the missing-permissions message.
        assertEquals(tabs.getString(R.string.missing_permissions_message), ShadowToast.getTextOfLatestToast());

        LocationManager gps = (LocationManager) tabs.getSystemService(Context.LOCATION_SERVICE);
        // The open screen holds exactly one GPS listener, and leaving it removes that listener.
        assertEquals(1, shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        TestSupport.back(tabs);
        assertTrue(shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
