/*
 * Opens every row of the Social media tab's two lists and checks the in-app page each one reaches.
 * pagesOf walks a list by child index, tapping tab 4 again before each row because the previous
 * row left a web page on screen. It records each row's title beside page's "title url". The tests
 * check the county accounts in English and Spanish, and that the community list has eighteen
 * distinct city accounts.
 */
package org.NorriTia.SDEmergency.emergency;

import static org.NorriTia.SDEmergency.TestSupport.launch;
import static org.NorriTia.SDEmergency.TestSupport.prefs;
import static org.NorriTia.SDEmergency.TestSupport.returningUser;
import static org.NorriTia.SDEmergency.TestSupport.settle;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.tapTab;
import static org.NorriTia.SDEmergency.emergency.EmergencyHubTest.startAsReturningUser;
import static org.NorriTia.SDEmergency.emergency.RecoveryTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;


/** The Social media tab's county accounts and the 18 community feeds, each in the in-app page. */
@RunWith(RobolectricTestRunner.class)
public class SocialMediaTest {

    /** Taps each row shown in a list of the Social media tab, and collects "title url" of the page each opens. */
    static List<String> pagesOf(BottomTabs tabs, int list) throws InterruptedException {
        List<String> pages = new ArrayList<>();
        for (int row = 0; ; row++) {
            // The list is looked up afresh on each pass, since returning to the tab may give it
            // new views.
            ViewGroup rows = tapTab(tabs, 4).getView().findViewById(list);
            // The loop ends when the index reaches the child count, so only rows laid out as
            // children are visited. A list with no children gives an empty result.
            if (row == rows.getChildCount()) {
                return pages;
            }
            View shownRow = rows.getChildAt(row);
            String title = ((TextView) shownRow.findViewById(R.id.ItemTitle)).getText().toString();
            // The click goes to the row view itself, not to the list as an item click, so the row
            // is expected to react on its own.
            shownRow.performClick();
            settle(Duration.ofMillis(200));
            // Each entry reads "row title -> page title url", which is the shape the tests below
            // split apart.
            pages.add(title + " -> " + page(tabs, shown(tabs)));
        }
    }

    @Test
    public void countyAccountsInEnglish() throws Exception {
        assertEquals(List.of(
                "Ready San Diego -> Ready San Diego https://mobile.twitter.com/examplealerts",
                "SD County -> SD County https://mobile.twitter.com/examplecounty",
                "CAL FIRE San Diego -> CAL FIRE San Diego https://mobile.twitter.com/calfiresandiego"),
                pagesOf(startAsReturningUser(), R.id.socialmedia_ListView));
    }

    @Test
    public void countyAccountsInSpanishStartWithSanDiegoListo() throws Exception {
        // A returning user who chose Spanish starts the app: the splash screen applies the language.
        LocalServers.start();
        returningUser();
        // Setting StateLocalLanguage to false marks the Spanish choice. launch then goes through
        // the splash screen rather than straight to the tabs.
        prefs().edit().putBoolean("StateLocalLanguage", false).commit();

        List<String> pages = pagesOf(launch(), R.id.socialmedia_ListView);
        // Spanish is expected to list four accounts against three in English; the entry at index 2
        // is not checked.
        assertEquals(4, pages.size());
        assertTrue(pages.get(0), pages.get(0).endsWith("https://twitter.com/exampleready?lang=es"));
        assertTrue(pages.get(1), pages.get(1).endsWith("https://mobile.twitter.com/examplealerts"));
        assertTrue(pages.get(3), pages.get(3).endsWith("https://mobile.twitter.com/calfiresandiego"));
    }

    @Test
    public void eighteenCommunityFeedsEachOpenTheirCityAccount() throws Exception {
        List<String> pages = pagesOf(startAsReturningUser(), R.id.communityFeedsListView);
        assertEquals(18, pages.size());
        HashSet<String> urls = new HashSet<>();
        for (String p : pages) {
            // "Carlsbad -> City of Carlsbad Twitter https://twitter.com/carlsbadcagov"
            String city = p.substring(0, p.indexOf(" -> "));
            String url = p.substring(p.lastIndexOf(' ') + 1);
            // The part from the arrow on must contain the row's city. In the example, the Carlsbad
            // row passes because its page title contains Carlsbad.
            assertTrue(p, p.substring(p.indexOf(" -> ")).contains(city));
            // Accepts http or https, an optional www, and one path segment of word characters. A
            // URL with a query such as ?lang=es would fail here.
            assertTrue(p, url.matches("https?://(www\\.)?twitter\\.com/\\w+"));
            urls.add(url);
        }
        // Eighteen distinct URLs means no two community rows open the same account.
        assertEquals(18, urls.size());
    }
}
