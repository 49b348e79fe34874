/*
 * Checks the BottomTabs shell: each of the five tabs shows its label and root fragment; tapping
 * the current tab again drops deeper screens; and back pops a screen, then falls back to Home,
 * then finishes. The second test stores Spanish and a font size, then expects BottomTabs to apply
 * them with exactly one self-restart and to keep them through an orientation change.
 */
package org.NorriTia.SDEmergency.start;

import static org.NorriTia.SDEmergency.TestSupport.back;
import static org.NorriTia.SDEmergency.TestSupport.prefs;
import static org.NorriTia.SDEmergency.TestSupport.returningUser;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.startTabs;
import static org.NorriTia.SDEmergency.TestSupport.tapRow;
import static org.NorriTia.SDEmergency.TestSupport.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.CommunityReadinessFragment;
import org.NorriTia.SDEmergency.EmergencyFragment;
import org.NorriTia.SDEmergency.HomeFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.ReadyHomeFragment;
import org.NorriTia.SDEmergency.RecoveryFragment;
import org.NorriTia.SDEmergency.SocialMediaFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** The tab shell. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Every test here runs as a user past the first launch, so BottomTabs can be started
        // directly without the Welcome splash.
        returningUser();
    }

    @Test
    public void fiveTabs_reclickReturnsToRoot_backPopsThenGoesHomeThenCloses() throws Exception {
        BottomTabs tabs = startTabs();
        String[] labels = {"Home", "Ready", "Emergency", "Recovery", "Social"};
        Class<?>[] roots = {HomeFragment.class, ReadyHomeFragment.class, EmergencyFragment.class,
                RecoveryFragment.class, SocialMediaFragment.class};
        // Counting down from 4 means no tap lands on the tab that is already current (Home after
        // startTabs) until every other tab has been visited.
        for (int i = 4; i >= 0; i--) {
            tapTab(tabs, i);
            assertEquals(labels[i], ((TextView) tabs.tabWidget.getChildTabViewAt(i).findViewById(R.id.tab_text)).getText());
            assertEquals(roots[i], shown(tabs).getClass());
        }

        tapTab(tabs, 1);
        openCommunityReadiness(tabs);
        tapTab(tabs, 1);                                   // re-click: back to the tab's root
        assertEquals(ReadyHomeFragment.class, shown(tabs).getClass());

        openCommunityReadiness(tabs);
        back(tabs);                                          // a deeper screen is popped
        assertEquals(ReadyHomeFragment.class, shown(tabs).getClass());
        back(tabs);                                          // another tab's root: Home
        assertEquals(HomeFragment.class, shown(tabs).getClass());
        assertEquals(0, tabs.tabHost.getCurrentTab());
        assertFalse(tabs.isFinishing());
        back(tabs);                                          // Home's root: the app closes
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void savedLanguageAppliedByOneRestart_savedFontSizeApplied() throws Exception {
        // The later assertions expect a stored FONT_SIZE of 9 to come out as a fontScale of 1.3,
        // and StateLocalLanguage false to come out as the language es.
        prefs().edit()
                .putBoolean("StateLocalLanguage", false)          // Spanish
                .putBoolean("SYSTEM_FONT_SETTING", true)          // "use app font size"
                .putInt("FONT_SIZE", 9)
                .commit();
        // A BottomTabs after the first one of the process (Welcome left 0, the first one made it 1)
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("tempInt", 1).commit();
        Intent intent = new Intent(ctx, BottomTabs.class);
        BottomTabs tabs = Robolectric.buildActivity(BottomTabs.class, intent).setup().get();

        // The locale and font scale are already applied on this first instance, which is finishing
        // because it started a new BottomTabs.
        assertEquals("es", tabs.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(1.3f, tabs.getResources().getConfiguration().fontScale, 0.001f);
        assertTrue(tabs.isFinishing());
        Intent restart = shadowOf(tabs).getNextStartedActivity();
        assertEquals(BottomTabs.class.getName(), restart.getComponent().getClassName());

        // The activity is built from the very intent the first instance started, as the system
        // would do on a restart; this one must stay open.
        ActivityController<BottomTabs> restarted = Robolectric.buildActivity(BottomTabs.class, restart).setup();
        assertFalse(restarted.get().isFinishing());          // no second restart

        // A copy of the current configuration with only the orientation changed, so any lost
        // locale or font scale afterwards comes from the activity's handling, not from the new
        // configuration.
        Configuration turned = new Configuration(restarted.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        restarted.configurationChange(turned);               // handled by BottomTabs itself
        assertEquals("es", restarted.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(1.3f, restarted.get().getResources().getConfiguration().fontScale, 0.001f);
    }

    private static void openCommunityReadiness(BottomTabs tabs) throws InterruptedException {
        // Row 5 of the Ready tab's root list must open CommunityReadinessFragment; tapRow returns
        // the fragment that the tap brought up.
        assertEquals(CommunityReadinessFragment.class, tapRow(tabs, R.id.img_listview, 5).getClass());
    }
}
