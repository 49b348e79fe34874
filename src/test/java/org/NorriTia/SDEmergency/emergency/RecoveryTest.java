/*
 * Checks the Recovery tab's three rows and the Local Assistance Centers screen. Two rows open the
 * in-app web page with a title and address, and one opens the centers list. The test also checks
 * that list's rows and detail view, fed from a document on the local servers. page reduces a shown
 * web page to "title url" so a row's destination is one string to compare; SocialMediaTest reuses
 * it.
 */
package org.NorriTia.SDEmergency.emergency;

import static org.NorriTia.SDEmergency.TestSupport.settle;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.tapTab;
import static org.NorriTia.SDEmergency.TestSupport.webPageUrl;
import static org.NorriTia.SDEmergency.emergency.EmergencyHubTest.openRow;
import static org.NorriTia.SDEmergency.emergency.EmergencyHubTest.startAsReturningUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.LacFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.RecoveryFragment;
import org.NorriTia.SDEmergency.WebViewFragment;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The Recovery tab's three rows, and the Local Assistance Centers list. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    /** The in-app page a row opened: its title and the URL its WebView was asked to load. */
    static String page(BottomTabs tabs, Fragment shown) {
        // Fails early if the row opened anything other than the in-app page, before the title and
        // URL are read.
        assertTrue(shown instanceof WebViewFragment);
        // The title comes from the activity, not the fragment, so opening the row is expected to
        // set the activity title. The two parts are joined by one space.
        return tabs.getTitle() + " " + webPageUrl(tabs);
    }

    @Test
    public void threeRowsOpenTheSiteTheAssistanceCentersAndTheGuide() throws Exception {
        BottomTabs tabs = startAsReturningUser();
        assertTrue(tapTab(tabs, 3) instanceof RecoveryFragment);
        // Recovery's list uses the same emergencyListView id, which is what lets openRow serve tab
        // 3 as well.
        assertEquals(3, ((ListView) shown(tabs).getView().findViewById(R.id.emergencyListView)).getCount());

        assertEquals("Recovery Resources http://www.sdcountyrecovery.com/", page(tabs, openRow(tabs, 3, 0)));

        Fragment centers = openRow(tabs, 3, 1);
        assertEquals(LacFragment.class, centers.getClass());
        assertEquals("LacFragment", centers.getTag());
        // Returns from the centers list. openRow taps tab 3 again anyway before the third row.
        tabs.onBackPressed();

        assertEquals("Red Guide to Recovery http://www.theredguidetorecovery.com/the-red-guide-to-recovery-condensed-version/",
                page(tabs, openRow(tabs, 3, 2)));
    }

    @Test
    public void anAssistanceCenterShowsItsHoursAndPetsEachInItsFieldAndItsHoursInTheDetail() throws Exception {
        BottomTabs tabs = startAsReturningUser();
        // One record with HoursofOperation and petfriendly set; these attribute names are the ones
        // the centers screen is expected to read.
        LocalServers.start().documents.put("www.alertportal.example/handlers/laclocations.ashx", "<records><record label=\"Ramona Library\""
                + " street=\"1275 Main St\" city=\"Ramona\" postal_code=\"92065\" HoursofOperation=\"9am - 5pm\" petfriendly=\"No\""
                + " _sysmapper_latitude=\"33.04\" _sysmapper_longitude=\"-116.87\"/></records>");
        openRow(tabs, 3, 1);
        settle(Duration.ofMillis(1500));
        ListView centers = tabs.findViewById(R.id.lacListView);
        // Hours and pets each land in their own TextView of the first row. The id ItemPetfreindly
        // is used as it stands.
        assertEquals("9am - 5pm", ((TextView) centers.getChildAt(0).findViewById(R.id.txtHoursOfOperation)).getText().toString());
        assertEquals("No", ((TextView) centers.getChildAt(0).findViewById(R.id.ItemPetfreindly)).getText().toString());
        // Clicking the row opens a detail screen. The 300 ms settle lets it appear before the
        // hours field is read from the fragment now shown.
        shadowOf(centers).performItemClick(0);
        settle(Duration.ofMillis(300));
        assertEquals("9am - 5pm", ((TextView) shown(tabs).getView().findViewById(R.id.hoursOfOperation)).getText().toString());
    }
}
