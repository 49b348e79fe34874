/*
 * Checks the static ShakeReady SD pages. From the help tile, the about page lists its sections,
 * sends the county button to a web view, and opens the terms page. The map tile loads the USGS map
 * with JavaScript on. Each screen is reached with tap(), which waits for the screen to load and
 * returns the fragment now shown. After the county web view, back() must return to the about page
 * so its terms button can still be tapped.
 */
package org.NorriTia.SDEmergency.shakeready;

import static java.util.Arrays.asList;
import static org.NorriTia.SDEmergency.TestSupport.launch;
import static org.NorriTia.SDEmergency.TestSupport.returningUser;
import static org.NorriTia.SDEmergency.TestSupport.texts;
import static org.NorriTia.SDEmergency.shakeready.ShakeReadyScreens.openHub;
import static org.NorriTia.SDEmergency.shakeready.ShakeReadyScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.EarthquakeFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.WebViewFragment;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About ShakeReady SD and its terms, and the USGS map. */
@RunWith(RobolectricTestRunner.class)
public class ShakeReadyPagesTest {

    @Before
    public void setUp() throws Exception {
        LocalServers.start();
        returningUser();
    }

    @Test
    public void aboutLinksToTheCountyPageAndShowsTheTerms() throws Exception {
        BottomTabs tabs = launch();
        EarthquakeFragment help = tap(tabs, openHub(tabs).shakeHelpLayout);
        ShakeAlertAboutFragment about = tap(tabs, help.getView().findViewById(R.id.about_srsd));
        // The activity title follows the screen shown, so it shows which page opened.
        assertEquals("About ShakeReadySD", tabs.getTitle().toString());
        assertTrue(asList(texts(about.getView()).split("\n")).containsAll(asList(
                "ShakeReadySD", "ShakeAlert.org", "Terms of Service")));

        WebViewFragment county = tap(tabs, about.sanDiegoButton);
        // The web view is checked by the address it loaded last, read through the Robolectric
        // shadow. The back press then returns to the about page so its terms button can be tapped.
        assertEquals("https://www.readysandiego.org/ShakeReadySD/", shadowOf(county.webView).getLastLoadedUrl());
        tabs.onBackPressed();

        DedicatedSRToSFragment terms = tap(tabs, about.tosButton);
        assertEquals("Terms of Service", tabs.getTitle().toString());
        // texts joins the screen's texts with newlines, so a prefix check confirms the terms body
        // comes first.
        assertTrue(texts(terms.getView()).startsWith("ShakeReadySD sends ShakeAlert earthquake early warnings"));
    }

    @Test
    public void theMapTileShowsTheUsgsMap() throws Exception {
        BottomTabs tabs = launch();
        DedicatedEarthquakeMapFragment map = tap(tabs, openHub(tabs).earthquakeMapLayout);
        assertEquals("USGS Earthquake Map", tabs.getTitle().toString());
        // Only the start of the address is compared, so the extent values that follow are not
        // fixed by the test.
        assertTrue(shadowOf(map.webView).getLastLoadedUrl().startsWith("https://earthquake.usgs.gov/earthquakes/map/?extent="));
        assertTrue(map.webView.getSettings().getJavaScriptEnabled());
    }
}
