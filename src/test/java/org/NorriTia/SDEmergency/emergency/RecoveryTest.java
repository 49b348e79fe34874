package org.NorriTia.SDEmergency.emergency;

import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.tapTab;
import static org.NorriTia.SDEmergency.TestSupport.webPageUrl;
import static org.NorriTia.SDEmergency.emergency.EmergencyHubTest.openRow;
import static org.NorriTia.SDEmergency.emergency.EmergencyHubTest.startAsReturningUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.EmergencyMapFragment;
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
        assertEquals(EmergencyMapFragment.class, centers.getClass());
        assertEquals("LacFragment", centers.getTag());
        assertEquals("https://map.agency.example/index.html",
                shadowOf((WebView) centers.getView().findViewById(R.id.webView)).getLastLoadedUrl());

        assertEquals("Red Guide to Recovery http://www.theredguidetorecovery.com/the-red-guide-to-recovery-condensed-version/",
                page(tabs, openRow(tabs, 3, 2)));
    }
}
