/*
 * Checks that the action_more menu item opens MoreFragment from the Ready, Recovery and Home tabs.
 * It then checks that the first More row is titled Settings, and that the three rows open
 * Settings, Font size and About in that order, with back() between taps.
 */
package org.NorriTia.SDEmergency.start;

import static org.NorriTia.SDEmergency.TestSupport.back;
import static org.NorriTia.SDEmergency.TestSupport.returningUser;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.startTabs;
import static org.NorriTia.SDEmergency.TestSupport.tap;
import static org.NorriTia.SDEmergency.TestSupport.tapRow;
import static org.NorriTia.SDEmergency.TestSupport.tapTab;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.NorriTia.SDEmergency.AboutFragment;
import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.FontSizeFragment;
import org.NorriTia.SDEmergency.MoreFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.SettingsFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The overflow "more" of the screens opens the More screen, whose rows open Settings, Font size, About. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @Test
    public void moreOfHomeReadyAndRecoveryOpensMore_rowsOpenSettingsFontSizeAbout() throws Exception {
        returningUser();
        BottomTabs tabs = startTabs();
        // Each pass taps the tab before pressing more, so MoreFragment is opened from that tab
        // rather than from the previous pass's More screen.
        for (int tab : new int[] {1, 3, 0}) {                 // Ready, Recovery, Home (its own menu code)
            tapTab(tabs, tab);
            tap(tabs, R.id.action_more);
            assertEquals(MoreFragment.class, shown(tabs).getClass());
        }
        ListView rows = shown(tabs).getView().findViewById(R.id.moreListView);
        // The row view is built straight from the adapter, so its title can be read whether or not
        // the list has laid that row out.
        assertEquals("Settings", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.ItemTitle)).getText());
        Class<?>[] opened = {SettingsFragment.class, FontSizeFragment.class, AboutFragment.class};
        for (int row = 0; row < 3; row++) {
            assertEquals(opened[row], tapRow(tabs, R.id.moreListView, row).getClass());
            // Going back returns to the More list, so the next row index again refers to the same
            // list.
            back(tabs);
        }
    }
}
