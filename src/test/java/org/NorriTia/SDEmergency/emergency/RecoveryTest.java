package org.NorriTia.SDEmergency.emergency;

import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.tapTab;
import static org.NorriTia.SDEmergency.TestSupport.webPageUrl;
import static org.NorriTia.SDEmergency.emergency.EmergencyHubTest.openRow;
import static org.NorriTia.SDEmergency.emergency.EmergencyHubTest.startAsReturningUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.LacFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.RecoveryFragment;
import org.NorriTia.SDEmergency.WebViewFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Recovery tab's three rows. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    /** The in-app page a row opened: its title and the URL its WebView was asked to load. */
    static String page(BottomTabs tabs, Fragment shown) {
        assertTrue(shown instanceof WebViewFragment);
        return tabs.getTitle() + " " + webPageUrl(tabs);
    }

    @Test
    public void threeRowsOpenTheSiteTheAssistanceCentersAndTheGuide() throws Exception {
        BottomTabs tabs = startAsReturningUser();
        assertTrue(tapTab(tabs, 3) instanceof RecoveryFragment);
        assertEquals(3, ((ListView) shown(tabs).getView().findViewById(R.id.emergencyListView)).getCount());

        assertEquals("Recovery Resources http://www.sdcountyrecovery.com/", page(tabs, openRow(tabs, 3, 0)));

        Fragment centers = openRow(tabs, 3, 1);
        assertEquals(LacFragment.class, centers.getClass());
        assertEquals("LacFragment", centers.getTag());
        tabs.onBackPressed();

        assertEquals("Red Guide to Recovery http://www.theredguidetorecovery.com/the-red-guide-to-recovery-condensed-version/",
                page(tabs, openRow(tabs, 3, 2)));
    }
}
