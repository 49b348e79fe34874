/*
 * Checks the one-time prompts Home shows to a user who has not yet answered them. There are three:
 * the ShakeReady offer, the push opt-in beneath it, and the location prompt after those. setUp
 * starts from a returning user and removes the stored answers to the push and ShakeReady prompts.
 * It also turns both location providers off, so the location prompt is due. The tests then answer
 * the prompts in turn and check the preferences, the push registration seen by the local servers,
 * and the activities started.
 */
package org.NorriTia.SDEmergency.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.widget.TextView;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.NorriTia.SDEmergency.shakeready.ShakeReadyTOSFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

/** The one-time prompts on Home (push opt-in, location, ShakeReady offer) of a user who has not answered them. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunPromptsTest {
    /**
     * The application context gives the same location and notification managers the app sees, for
     * the helpers and assertions below.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private LocalServers servers;

    @Before
    public void setUp() throws Exception {
        TestSupport.returningUser();
        // Removing the key, rather than setting it, leaves the push answer unknown, which is what
        // brings the prompt back.
        TestSupport.prefs().edit().remove("ShowFCMPushNotificationMessage").commit();
        TestSupport.shakeAlertPrefs().edit().remove("PREFERENCE_KEY_SRSD_SKIPPED").commit();
        // With both GPS and network providers off, the location prompt is expected to follow. The
        // third test turns GPS on to suppress it.
        location().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        servers = LocalServers.start();
    }

    @Test
    public void enableOpensTheWizardOkRegistersForPushAndYesOpensLocationSettings() throws Exception {
        BottomTabs tabs = Home.launch();
        // The newest alert at launch is the ShakeReady offer. Accepting it opens the wizard's
        // terms screen.
        AlertDialog offer = TestSupport.latestAlert();
        assertEquals("Enable ShakeReadySD Earthquake Alerts", title(offer));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(Duration.ofMillis(500));
        assertTrue(TestSupport.shown(tabs) instanceof ShakeReadyTOSFragment);

        // The push prompt is still showing beneath the dismissed offer, so it is now the top
        // showing dialog.
        AlertDialog push = showing();
        assertEquals("Emergency Notifications", title(push));
        push.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Registration completes asynchronously, so this waits up to 100 rounds of 100 ms, about
        // 10 seconds, for the endpoint ARN to be stored.
        for (int i = 0; i < 100 && !TestSupport.shakeAlertPrefs().contains("PREFERENCE_ENDPOINT_ARN"); i++) {
            TestSupport.settle(Duration.ofMillis(100));
        }
        assertTrue(TestSupport.prefs().getBoolean("StatePushNotifications", false));
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("emergency_channel"));
        // The local servers record the registration keyed by device. The stored ARN is expected to
        // be arn:local:endpoint/ followed by that key.
        String device = servers.registrations.keySet().iterator().next();
        assertEquals("arn:local:endpoint/" + device, TestSupport.shakeAlertPrefs().getString("PREFERENCE_ENDPOINT_ARN", null));

        AlertDialog location = showing();
        assertEquals("Your location could not be found. Turn on Wi-Fi and mobile network location?",
                shadowOf(location).getMessage().toString());
        location.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(Duration.ofMillis(200));
        // Yes on the location prompt opens the system's location source settings.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(tabs).getNextStartedActivity().getAction());
    }

    @Test
    public void declinedPromptsAreNotShownAgain() throws Exception {
        Home.launch();
        // Each prompt is answered negatively in turn; after the third, no prompt should remain.
        showing().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // ShakeReady offer: Cancel
        TestSupport.settle(Duration.ofMillis(200));
        showing().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // push: Don't Allow
        TestSupport.settle(Duration.ofMillis(200));
        showing().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // location: No
        TestSupport.settle(Duration.ofMillis(200));
        // The default is true, so the assertion fails if the key is missing. Don't Allow must
        // therefore store false explicitly.
        assertFalse(TestSupport.prefs().getBoolean("StatePushNotifications", true));
        assertNull(showing());

        // A second launch with the answers stored must show none of the three prompts.
        Home.launch();
        assertNull(showing());
    }

    @Test
    public void withLocationOnNoLocationPromptFollowsThePushAnswer() throws Exception {
        location().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Home.launch();
        showing().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // ShakeReady offer: Cancel
        TestSupport.settle(Duration.ofMillis(200));
        showing().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // push: Don't Allow
        TestSupport.settle(Duration.ofMillis(200));
        // With GPS on, no location prompt follows the push answer.
        assertNull(showing());
    }

    private ShadowLocationManager location() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /** The prompt on top: the dialog shown last that is still showing. */
    private static AlertDialog showing() {
        // Scans every dialog shown so far and keeps the last one still showing, so dismissed
        // dialogs are skipped. It returns null when none is showing, which the tests read as no
        // prompt.
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                top = d;
            }
        }
        return (AlertDialog) top;
    }

    private static String title(AlertDialog dialog) {
        // Reads the title from the app's own R.id.title view inside the dialog.
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }
}
