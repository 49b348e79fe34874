/*
 * Walks Community readiness, row 5 of the list on the Ready tab, through its 18 city rows. For
 * each row it checks the row text, the page title and the 911 label, and for five rows a
 * description. It returns to the list with back after each page. It then follows Carlsbad's dialer
 * and site links and Encinitas's site link. A second test checks that with no active network such
 * a link stays on the city page and shows a toast.
 */
package org.NorriTia.SDEmergency.pages;

import static org.NorriTia.SDEmergency.TestSupport.back;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.tap;
import static org.NorriTia.SDEmergency.TestSupport.tapRow;
import static org.NorriTia.SDEmergency.TestSupport.texts;
import static org.NorriTia.SDEmergency.TestSupport.webPageUrl;
import static org.NorriTia.SDEmergency.pages.Screens.readyTab;
import static org.NorriTia.SDEmergency.pages.Screens.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.CarlsbadFragment;
import org.NorriTia.SDEmergency.CommunityReadinessFragment;
import org.NorriTia.SDEmergency.EncinitasFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.WebViewFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Community readiness, its 18 city pages, their links and phone numbers. */
@RunWith(RobolectricTestRunner.class)
public class CommunityReadinessTest {

    @Test
    public void cityPagesShowTheirTextsLinksAndNumbers() throws Exception {
        BottomTabs tabs = readyTab();
        tapRow(tabs, R.id.img_listview, 5);
        String[] cities = tabs.getResources().getStringArray(R.array.communityfeedsItems);
        // The count is fixed, so a city added to or removed from the array fails here before the
        // loop.
        assertEquals(18, cities.length);
        // The pages whose description the code writes: Carlsbad, El Cajon, La Mesa, Lemon Grove, San Marcos.
        Map<Integer, Integer> descriptions = Map.of(0, R.string.carlsbad_desc_item1, 4, R.string.elcajon_desc_item1,
                8, R.string.lamesa_item1, 9, R.string.lamesa_item1, 14, R.string.sanmarcos_item1);
        for (int row = 0; row < cities.length; row++) {
            // The row text is the city name followed by a newline.
            assertEquals(cities[row] + "\n", rowText(tabs, R.id.socialmedia_ListView, row));
            tapRow(tabs, R.id.socialmedia_ListView, row);
            assertEquals(cities[row], tabs.getTitle().toString());
            String page = texts(shown(tabs).getView());
            // The city name is the assertion message, so a failure names the page.
            assertTrue(cities[row], page.contains(tabs.getString(R.string.label_call_911)));
            if (descriptions.containsKey(row)) {
                assertTrue(cities[row], page.contains(tabs.getString(descriptions.get(row))));
            }
            back(tabs);
            // Every page must return to the list; otherwise the next tapRow would hit a different
            // screen.
            assertTrue(shown(tabs) instanceof CommunityReadinessFragment);
        }

        // Carlsbad: its site in place of the page, its police number in the dialer.
        tapRow(tabs, R.id.socialmedia_ListView, 0);
        tap(shown(tabs).getView(), R.id.txtPoliceDept);
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        Intent dial = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:7609312197", dial.getDataString());
        tap(shown(tabs).getView(), R.id.cityHomepageAndNewsLayout);
        assertTrue(shown(tabs) instanceof WebViewFragment);
        // Carlsbad's site replaces the city page, so back returns to CarlsbadFragment.
        assertEquals("http://www.carlsbadca.gov", webPageUrl(tabs));
        back(tabs);
        assertTrue(shown(tabs) instanceof CarlsbadFragment);
        back(tabs);
        // Encinitas: its site over the page.
        tapRow(tabs, R.id.socialmedia_ListView, 5);
        tap(shown(tabs).getView(), R.id.cityHomepageAndNewsLayout);
        assertEquals("https://encinitasca.gov", webPageUrl(tabs));
        // Encinitas's site is laid over its page, and the title becomes the website button's
        // label.
        assertEquals(tabs.getString(R.string.city_website_btn), tabs.getTitle().toString());
    }

    /** With no network, a link whose page would cover the city page opens nothing and says so. */
    @Test
    public void aLinkWithNoNetworkOnlySaysSo() throws Exception {
        BottomTabs tabs = readyTab();
        ConnectivityManager cm = (ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapRow(tabs, R.id.img_listview, 5);
        tapRow(tabs, R.id.socialmedia_ListView, 5);
        tap(shown(tabs).getView(), R.id.cityHomepageAndNewsLayout);
        // Encinitas's page is still the one shown, so no web page was opened.
        assertTrue(shown(tabs) instanceof EncinitasFragment);
        assertEquals(tabs.getString(R.string.no_connectivity), ShadowToast.getTextOfLatestToast());
    }
}
