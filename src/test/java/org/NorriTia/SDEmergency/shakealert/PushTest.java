/*
 * Feeds FCM data messages to CosdMessagingService through Phone.deliver and checks what follows:
 * notifications, rows saved to Room, ReceivedWorker receipts sent to the fake server, and
 * re-registration on a new token. The notifications shadow and the device id are set up in the
 * @Before method, and each test turns on only the opt-ins it needs (alerts, push notifications).
 * The ShakeAlert notification is checked right after delivery, while saving and receipts need a
 * settle or until.
 */
package org.NorriTia.SDEmergency.shakealert;

import static org.NorriTia.SDEmergency.TestSupport.shakeAlertPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.NorriTia.SDEmergency.mvvm.LocationWorker;
import org.NorriTia.SDEmergency.mvvm.ReceivedWorker;
import org.NorriTia.SDEmergency.service.CosdMessagingService;
import org.NorriTia.SDEmergency.shakeready.ShakeAlertEQInfoFragment;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Collections;

/** What Firebase Cloud Messaging delivers to CosdMessagingService. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * WorkManager tags each request with its worker's class name, so this tag finds the queued
     * ReceivedWorker.
     */
    private static final String RECEIVED = ReceivedWorker.class.getName();
    private LocalServers servers;
    private ShadowNotificationManager notifications;
    private String device;

    @Before
    public void returningUser() throws Exception {
        servers = LocalServers.start();
        TestSupport.returningUser();
        // The shadow records posted notifications by id, so the tests can look them up after
        // delivery.
        notifications = shadowOf((NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE));
        device = shakeAlertPrefs().getString("PREFERENCE_UUID", null);
    }

    /**
     * Sends an alert at fixed San Diego coordinates with intensity 5; only the event id, magnitude
     * and time change between tests.
     */
    private static void shakeAlert(String eventId, String magnitude, long time) {
        Phone.deliver("eventId", eventId, "latitude", "32.7157", "longitude", "-117.1611", "magnitude", magnitude,
                "instrumental-intensity", "5", "time-of-incident", Long.toString(time));
    }

    @Test
    public void shakeAlertIsSavedShownConfirmedAndOpensTheDetail() throws Exception {
        // Alerts must be on; messagesTheUserDidNotOptIntoAreDropped leaves them off and expects no
        // notification.
        Phone.alertsOn();
        // The carrier name set here should come back as connectionType in the receipt.
        shadowOf((TelephonyManager) Phone.app().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Local Carrier");
        // The incident is dated 20 s in the past, so a receive time taken on delivery is strictly
        // later.
        long time = System.currentTimeMillis() - 20_000;
        shakeAlert("ci40123456", "4.8", time);

        // Asserted right after delivery, with no settle, so the notification is posted during
        // onMessageReceived.
        Notification alert = notifications.getNotification(6003);
        assertEquals("admin_channel", alert.getChannelId());
        assertEquals(Phone.app().getString(R.string.notification_title), shadowOf(alert).getContentTitle());
        // The Room write lands later than the notification, so the test waits 300 ms before
        // reading it.
        TestSupport.settle(Duration.ofMillis(300));
        assertEquals(4.8f, Phone.savedMagnitude(time), 1e-6f);

        // The alert only enqueues ReceivedWorker; the receipt is sent once the test starts it.
        Phone.runWork(RECEIVED);
        Phone.until(() -> !servers.receipts.isEmpty());
        JSONObject receipt = servers.receipts.get(0);
        assertEquals("ci40123456", receipt.getString("eventId"));
        assertEquals(device, receipt.getString("deviceId"));
        assertEquals("Local Carrier", receipt.getString("connectionType"));
        assertTrue(receipt.getLong("pushReceivedEpochTime") > time);

        // Opens the activity with the notification's own content intent, as a tap on it would.
        BottomTabs tabs = TestSupport.startTabs(shadowOf(alert.contentIntent).getSavedIntent());
        assertTrue(TestSupport.shown(tabs) instanceof ShakeAlertEQInfoFragment);
        assertEquals("4.8", ((TextView) tabs.findViewById(R.id.magnitude_text)).getText().toString());
        // Opening the detail removes the alert notification.
        assertNull(notifications.getNotification(6003));
    }

    @Test
    public void shakeAlertWithZeroMagnitudeOrNoEventIdShowsNoAlert() throws Exception {
        Phone.alertsOn();
        long time = System.currentTimeMillis();
        // Magnitude 0 with a valid id, then a valid magnitude with an empty id; each alone must be
        // dropped.
        shakeAlert("ci40123457", "0", time);
        // time + 1 gives the second alert its own sentTime, so each savedMagnitude lookup checks
        // one alert.
        shakeAlert("", "4.8", time + 1);

        assertNull(notifications.getNotification(6003));
        assertEquals(Collections.emptyList(), Phone.work(RECEIVED));
        // Waits before reading Room, so a save that had been started would have landed.
        TestSupport.settle(Duration.ofMillis(200));
        assertNull(Phone.savedMagnitude(time));
        assertNull(Phone.savedMagnitude(time + 1));
    }

    @Test
    public void emergencyMessageShowsTheTitleInTheUsersLanguage() throws Exception {
        // Emergency messages need push notifications enabled, independent of the ShakeAlert
        // switch.
        new app.util.AppUtils().setPushNotificationsEnabled(Phone.app(), true);
        String[] message = {"category", "OES Emergency", "eng_title", "Evacuation order: Alpine",
                "esp_title", "Orden de evacuación: Alpine"};
        Phone.deliver(message);
        Notification english = notifications.getNotification(6002);
        assertEquals("emergency_channel", english.getChannelId());
        assertEquals("Evacuation order: Alpine", shadowOf(english).getContentTitle());

        // Turning local language off switches the title to the esp_title value; the same id 6002
        // is reused, so the newer notification replaces the first.
        new app.util.AppUtils().setLocalLanguageEnabled(Phone.app(), false);
        Phone.deliver(message);
        assertEquals("Orden de evacuación: Alpine", shadowOf(notifications.getNotification(6002)).getContentTitle());
    }

    @Test
    public void messagesTheUserDidNotOptIntoAreDropped() throws Exception {
        // No opt-in is set in this test, so the alert, the location request and the emergency
        // message are all dropped.
        shakeAlert("ci40123458", "4.8", System.currentTimeMillis());
        Phone.deliver("location-request", "true");
        Phone.deliver("category", "OES Emergency", "eng_title", "Evacuation order", "esp_title", "Orden");

        assertEquals(0, notifications.size());
        assertEquals(Collections.emptyList(), Phone.work(RECEIVED));
        // A location request without alerts on does not enqueue LocationWorker either.
        assertEquals(Collections.emptyList(), Phone.work("LocationWorker"));
    }

    @Test
    public void newTokenRegistersAgainWithBothApis() throws Exception {
        Phone.alertsOn();
        new app.util.AppUtils().setPushNotificationsEnabled(Phone.app(), true);
        // A fresh service instance gets the new token directly, as FCM would hand it over.
        Robolectric.buildService(CosdMessagingService.class).create().get().onNewToken("fresh-token");

        // Waits for all three results together: the device API report, the registration, and the
        // endpoint ARN saved from the registration reply.
        Phone.until(() -> servers.devices.containsKey(device) && servers.registrations.containsKey(device)
                && shakeAlertPrefs().contains("PREFERENCE_ENDPOINT_ARN"));
        assertEquals("fresh-token", servers.devices.get(device).getString("pushToken"));
        assertEquals("fresh-token", servers.registrations.get(device).getString("pushToken"));
        // The fake registration server builds the ARN from the device id, so this shows the app
        // stored what came back.
        assertEquals("arn:local:endpoint/" + device, shakeAlertPrefs().getString("PREFERENCE_ENDPOINT_ARN", null));
    }
}
