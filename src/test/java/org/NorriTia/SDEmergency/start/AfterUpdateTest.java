/*
 * Checks what Home does after an app update. With a stored version name that differs from the
 * running one, starting the tabs requests the WelcomeSettings activity. The test builds that
 * activity from the same intent, clicks one of its buttons, and hands its result back to the tabs
 * by hand, since the two activities are not linked. The screen the tabs show afterwards tells
 * which answer was acted on. The order matters: prefs are set before the tabs start, and the
 * result is delivered before the shown screen is read.
 */
package org.NorriTia.SDEmergency.start;

import static org.NorriTia.SDEmergency.TestSupport.prefs;
import static org.NorriTia.SDEmergency.TestSupport.returningUser;
import static org.NorriTia.SDEmergency.TestSupport.settle;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.startTabs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.HomeFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.SettingsFragment;
import org.NorriTia.SDEmergency.WelcomeSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** After the app's version changes, Home offers WelcomeSettings. */
@RunWith(RobolectricTestRunner.class)
public class AfterUpdateTest {

    @Test
    public void settingsOpensSettings_goToAppStaysHome() throws Exception {
        // Each answer runs the whole flow again, starting from its own tabs activity.
        assertEquals(SettingsFragment.class, afterUpdateAnswer(R.id.btnSettings).getClass());
        assertEquals(HomeFragment.class, afterUpdateAnswer(R.id.btnGoToApp).getClass());
    }

    /** Starts the tabs as the user of an older version, answers WelcomeSettings, returns the screen shown. */
    private static Fragment afterUpdateAnswer(int button) throws Exception {
        returningUser();
        // This stored version name differs from the running app's, so the start counts as after an
        // update.
        prefs().edit().putString("VersionName", "0.9").commit();
        BottomTabs tabs = startTabs();
        Intent request = shadowOf(tabs).getNextStartedActivity();
        // The tabs do not show WelcomeSettings themselves; they start it as an activity, and the
        // request is inspected and reused.
        assertEquals(WelcomeSettings.class.getName(), request.getComponent().getClassName());
        WelcomeSettings welcome = Robolectric.buildActivity(WelcomeSettings.class, request).setup().get();
        welcome.findViewById(button).performClick();
        // Robolectric does not pass results between activities. The result code and intent are
        // delivered here as onActivityResult would receive them.
        shadowOf(tabs).receiveResult(request, shadowOf(welcome).getResultCode(), shadowOf(welcome).getResultIntent());
        settle(Duration.ofMillis(500));
        return shown(tabs);
    }
}
