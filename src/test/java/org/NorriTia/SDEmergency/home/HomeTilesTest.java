/*
 * Taps Home's three tiles in turn and checks that each moves the tab host to its tab and shows its
 * fragment, going back to Home between taps.
 */
package org.NorriTia.SDEmergency.home;

import static org.junit.Assert.assertEquals;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.EmergencyFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.ReadyHomeFragment;
import org.NorriTia.SDEmergency.RecoveryFragment;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home's Ready, Emergency and Recovery tiles switch to those tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.returningUser();
        LocalServers.start();
    }

    @Test
    public void eachTileOpensItsTab() throws Exception {
        BottomTabs tabs = Home.launch();
        // Parallel arrays: tile i must open tab i + 1, because tab 0 is Home, and show screens[i].
        int[] tiles = {R.id.readySanDiegoLayout, R.id.emergencyLayout, R.id.recoveryLayout};
        Class<?>[] screens = {ReadyHomeFragment.class, EmergencyFragment.class, RecoveryFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            TestSupport.tap(tabs, tiles[i]);
            assertEquals(i + 1, tabs.tabHost.getCurrentTab());
            assertEquals(screens[i], TestSupport.shown(tabs).getClass());
            // Returning to tab 0 and calling Home.loaded puts the next iteration back on Home,
            // where the next tile can be tapped.
            TestSupport.tapTab(tabs, 0);
            Home.loaded(tabs);
        }
    }
}
