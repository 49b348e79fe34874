/*
 * Drives the Emergency tab as a returning user would and checks where its list leads. Both tests
 * begin with startAsReturningUser, and openRow taps tab 2 again before each row, so the loop can
 * reopen the list after every back press. The second test puts a two-record shelter document on
 * the local servers and reads the rendered rows after a settle.
 */
package org.NorriTia.SDEmergency.emergency;

import static org.NorriTia.SDEmergency.TestSupport.back;
import static org.NorriTia.SDEmergency.TestSupport.returningUser;
import static org.NorriTia.SDEmergency.TestSupport.settle;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.startTabs;
import static org.NorriTia.SDEmergency.TestSupport.tapRow;
import static org.NorriTia.SDEmergency.TestSupport.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.EmergencyFragment;
import org.NorriTia.SDEmergency.EmergencyMapFragment;
import org.NorriTia.SDEmergency.SheltersFragment;
import org.NorriTia.SDEmergency.GetInvolvedFragment;
import org.NorriTia.SDEmergency.LatestNewsFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.SocialMediaFragment;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.NorriTia.SDEmergency.shakeready.ShakeReadySDFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The Emergency tab's six rows, each opening its screen, and the Shelters list. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyHubTest {

    /** A returning user starts the app (the tabs), with the outside servers' local replacement up. */
    static BottomTabs startAsReturningUser() throws Exception {
        // The servers come up first so that whatever the app loads as it starts finds them
        // running.
        LocalServers.start();
        returningUser();
        return startTabs();
    }

    /** Taps the tab, then the row at the given position of its list, and returns the screen shown. */
    static Fragment openRow(BottomTabs tabs, int tab, int position) throws InterruptedException {
        // Tapping the tab each time lets the helper start from any screen, not only from the list.
        // Positions count from 0, so 0 is the first row.
        tapTab(tabs, tab);
        return tapRow(tabs, R.id.emergencyListView, position);
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        BottomTabs tabs = startAsReturningUser();
        assertTrue(tapTab(tabs, 2) instanceof EmergencyFragment);
        // The list must hold exactly six rows. A seventh row would go unseen by the loop below, so
        // the count is checked here.
        assertEquals(6, ((ListView) shown(tabs).getView().findViewById(R.id.emergencyListView)).getCount());

        // screens and tags are parallel arrays indexed by row, so reordering the rows means
        // reordering both.
        Class<?>[] screens = {EmergencyMapFragment.class, SheltersFragment.class, ShakeReadySDFragment.class,
                LatestNewsFragment.class, GetInvolvedFragment.class, SocialMediaFragment.class};
        String[] tags = {"EmergencyMapFragment", "SheltersFragment", "ShakeReadySDFragment",
                "LatestNewsFragment", "GetInvolvedFragment", "SocialMediaFragment"};
        for (int row = 0; row < 6; row++) {
            Fragment screen = openRow(tabs, 2, row);
            assertEquals("row " + row, screens[row], screen.getClass());
            assertEquals("row " + row, tags[row], screen.getTag());
            // Only row 4, the Get Involved screen, is checked for a FromScreen argument naming
            // Emergency. The other screens' arguments are not examined.
            if (row == 4) {
                assertEquals("Emergency", screen.getArguments().getString("FromScreen"));
            }
            // Back returns to the list.
            back(tabs);
            // Checking for the list after each back press keeps a failure on one row from showing
            // up as a wrong screen on the next.
            assertTrue("back from row " + row, shown(tabs) instanceof EmergencyFragment);
        }
    }

    @Test
    public void theSheltersListShowsTheFeedsRecords() throws Exception {
        BottomTabs tabs = startAsReturningUser();
        // The document is keyed by host and path, with no scheme. It holds two records in this
        // order: one OPEN, one FULL.
        LocalServers.start().documents.put("www.shelter-feed.example/handlers/shelterlocations.ashx", "<records>"
                + "<record label=\"Ramona High School\" street=\"1401 Hanson Ln\" city=\"Ramona\" postal_code=\"92065\""
                + " status=\"OPEN\" petfriendly=\"Yes\" _sysmapper_latitude=\"33.04\" _sysmapper_longitude=\"-116.87\"/>"
                + "<record label=\"Alpine Library\" street=\"1752 Alpine Blvd\" city=\"Alpine\" postal_code=\"91901\""
                + " status=\"FULL\" petfriendly=\"No\" _sysmapper_latitude=\"32.83\" _sysmapper_longitude=\"-116.77\"/></records>");
        openRow(tabs, 2, 1);
        // 1500 ms of settling gives the feed fetch and parse time to finish before the list is
        // read.
        settle(Duration.ofMillis(1500));
        ListView shelters = tabs.findViewById(R.id.shelterListView);
        assertEquals(2, shelters.getCount());
        // Ramona High School comes first in the document, yet the first child is expected to be
        // Alpine Library. The test therefore pins an order other than the feed's; Alpine precedes
        // Ramona by label.
        View row = shelters.getChildAt(0);
        // The three fields are joined with single spaces, so "Alpine Library", "Alpine" and "FULL"
        // give the expected string.
        assertEquals("Alpine Library Alpine FULL", ((TextView) row.findViewById(R.id.Itemlabel)).getText() + " "
                + ((TextView) row.findViewById(R.id.Itemcity)).getText() + " " + ((TextView) row.findViewById(R.id.ItemStatus)).getText());
    }
}
