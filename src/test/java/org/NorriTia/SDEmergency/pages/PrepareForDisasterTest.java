/*
 * Walks Prepare for disaster, row 0 of the Ready list. Each of its eight disaster rows opens
 * DisasterViewPager at the same position, and each of four rows under the Responses tab opens
 * ResponseViewPager. For every page the tests check the title and that a first item appears in the
 * page's text. They then try links that replace the pager with WebViewFragment, lay a page over
 * it, or start a browser. page() gives the view of the page the pager is on.
 */
package org.NorriTia.SDEmergency.pages;

import static org.NorriTia.SDEmergency.TestSupport.back;
import static org.NorriTia.SDEmergency.TestSupport.settle;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.tap;
import static org.NorriTia.SDEmergency.TestSupport.tapRow;
import static org.NorriTia.SDEmergency.TestSupport.texts;
import static org.NorriTia.SDEmergency.TestSupport.webPageUrl;
import static org.NorriTia.SDEmergency.pages.Screens.readyTab;
import static org.NorriTia.SDEmergency.pages.Screens.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.DisasterViewPager;
import org.NorriTia.SDEmergency.PrepareForDisasterFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.ResponseViewPager;
import org.NorriTia.SDEmergency.WebViewFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Prepare for disaster, its disaster pager and its response pager. */
@RunWith(RobolectricTestRunner.class)
public class PrepareForDisasterTest {

    /** The page the pager shows. */
    private static View page(ViewPager pager) {
        // The adapter is asked for the item at the current position, and the view of that fragment
        // is returned; callers tap and read text within it.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    @Test
    public void disasterPagesShowTheirTextsAndLinks() throws Exception {
        BottomTabs tabs = readyTab();
        tapRow(tabs, R.id.img_listview, 0);
        // This array and firstItems below are parallel and indexed by row. Row 3 pairs
        // power_outage with during_power_outage_item1.
        int[] titles = {R.string.earthquake, R.string.fire_wildfire, R.string.landslide, R.string.power_outage,
                R.string.public_health_emergency, R.string.suspicious_packag_bomb_threat, R.string.terrorism,
                R.string.tsunami};
        int[] firstItems = {R.string.before_an_earthquake_item1, R.string.prepare_your_home_item1,
                R.string.reduce_your_potential_impacts_item1, R.string.during_power_outage_item1,
                R.string.exposed_to_suspicious_substance_item1, R.string.if_you_receive_a_bomb_threat_item1,
                R.string.during_an_attack_item1, R.string.before_tsunami_warning_item1};
        for (int row = 0; row < titles.length; row++) {
            assertEquals(tabs.getString(titles[row]) + "\n", rowText(tabs, R.id.img_listview, row));
            tapRow(tabs, R.id.img_listview, row);
            ViewPager pager = ((DisasterViewPager) shown(tabs)).pager;
            // The row tapped must be the page the pager opens on.
            assertEquals(row, pager.getCurrentItem());
            assertEquals(tabs.getString(titles[row]), tabs.getTitle().toString());
            if (row == 0) {
                // The earthquake page's sections open and close at a tap on their heading.
                assertFalse(texts(page(pager)).contains(tabs.getString(firstItems[row])));
                tap(page(pager), R.id.before_eq_header);
            }
            // For every other row the first item is visible without any tap.
            assertTrue(texts(page(pager)).contains(tabs.getString(firstItems[row])));
            if (row == 0) {
                tap(page(pager), R.id.before_eq_header);
                assertFalse(texts(page(pager)).contains(tabs.getString(firstItems[row])));
            }
            // Back returns to the list before the next row is tapped.
            back(tabs);
        }

        // A link of each kind: the in-app page in place of the pager, the in-app page over it, the browser.
        tapRow(tabs, R.id.img_listview, 0);
        // The USGS button replaces the pager with the in-app page, so two backs are needed to
        // reach the list again.
        tap(page(((DisasterViewPager) shown(tabs)).pager), R.id.usgs_recent_eq_button);
        assertTrue(shown(tabs) instanceof WebViewFragment);
        assertTrue(webPageUrl(tabs).startsWith("https://earthquake.usgs.gov/earthquakes/map/"));
        back(tabs);
        back(tabs);
        tapRow(tabs, R.id.img_listview, 3);
        tap(page(((DisasterViewPager) shown(tabs)).pager), R.id.powerOutageMapLayout);
        // The outage map page is laid over the pager, so one back returns to the power outage
        // pager and its title.
        assertEquals("http://www.sdge.com/safety/outages/outage-map", webPageUrl(tabs));
        back(tabs);
        assertTrue(shown(tabs) instanceof DisasterViewPager);
        assertEquals(tabs.getString(R.string.power_outage), tabs.getTitle().toString());
        ViewPager pager = ((DisasterViewPager) shown(tabs)).pager;
        pager.setCurrentItem(1);
        // Moving the pager to position 1 must also change the activity title, to the wildfire one.
        assertEquals(tabs.getString(R.string.fire_wildfire), tabs.getTitle().toString());
        tap(page(pager), R.id.wildFirePdfLayout);
        Intent browser = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The PDF opens outside the app, through a VIEW intent that the activity starts.
        assertTrue(browser.getDataString().endsWith("/wildfire_preparedness_guide.pdf"));
    }

    @Test
    public void responsePagesShowTheirTextsAndLinks() throws Exception {
        BottomTabs tabs = readyTab();
        tapRow(tabs, R.id.img_listview, 0);
        TabWidget tabWidget = ((PrepareForDisasterFragment) shown(tabs)).tabHost.getTabWidget();
        // The second tab, at index 1, is the Responses tab; clicking it needs the settle before
        // its list can be tapped.
        assertEquals(tabs.getString(R.string.tab_responses), texts(tabWidget.getChildTabViewAt(1)).trim());
        tabWidget.getChildTabViewAt(1).performClick();
        settle(Duration.ofMillis(300));
        int[] titles = {R.string.resp_emergny_info_title, R.string.evac_title, R.string.sheltering_title,
                R.string.sheltering_in_place_item};
        int[] texts = {R.string.emergncy_211, R.string.prepare_evac_list_item1, R.string.sheltr_list_item1,
                R.string.sheltr_inplace_list_item1};
        for (int row = 0; row < titles.length; row++) {
            // The response list reuses the img_listview id, so the same helpers reach it.
            assertEquals(tabs.getString(titles[row]) + "\n", rowText(tabs, R.id.img_listview, row));
            tapRow(tabs, R.id.img_listview, row);
            ViewPager pager = ((ResponseViewPager) shown(tabs)).pager;
            // As with the disasters, the row tapped must be the pager's opening page.
            assertEquals(row, pager.getCurrentItem());
            assertEquals(tabs.getString(titles[row]), tabs.getTitle().toString());
            assertTrue(texts(page(pager)).contains(tabs.getString(texts[row])));
            back(tabs);
        }

        // The emergency information page's rows open their sites in the in-app page.
        tapRow(tabs, R.id.img_listview, 0);
        // The 211 row on the first response page opens its site in the in-app page.
        tap(page(((ResponseViewPager) shown(tabs)).pager), R.id.layout_211);
        // The in-app page takes the row's label as the activity title.
        assertEquals(tabs.getString(R.string.emergncy_211), tabs.getTitle().toString());
        assertEquals("https://211sandiego.org", webPageUrl(tabs));
    }
}
