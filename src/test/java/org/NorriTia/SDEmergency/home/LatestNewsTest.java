/*
 * Opens Latest news from the Emergency tab's list and from Home's list footer. It checks that the
 * screen shows the whole feed, refreshes from a replaced document and opens More. It also checks
 * that a tapped item opens the detail pager at that item's position. Before each test the local
 * servers start again, and their request log confirms that the feed was fetched.
 */
package org.NorriTia.SDEmergency.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.LatestNewsFragment;
import org.NorriTia.SDEmergency.MoreFragment;
import org.NorriTia.SDEmergency.NewsDetailViewPager;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Emergency, then Latest news: the whole feed, its refresh and its "more". */
@RunWith(RobolectricTestRunner.class)
public class LatestNewsTest {
    /**
     * The feed path as the request log records it; openLatestNews matches requests beginning with
     * "GET " and this path.
     */
    private static final String FEED = "feeds.example/bin/oesemergency/en-us/gsvc/feeds/rss.xml";
    private LocalServers servers;

    @Before
    public void setUp() throws Exception {
        TestSupport.returningUser();
        servers = LocalServers.start();
    }

    @Test
    public void latestNewsShowsTheWholeFeedRefreshesAndOpensMore() throws Exception {
        BottomTabs tabs = openLatestNews();
        assertTrue(TestSupport.shown(tabs) instanceof LatestNewsFragment);
        ListView list = tabs.findViewById(R.id.rssFeedListView);
        // The whole feed comes to six rows here, and the row at index 5 is the sign-up row.
        assertEquals(6, Home.rows(list).size());
        assertEquals("Sign up for emergency alerts", Home.rows(list).get(5));

        servers.documents.put(FEED, "<rss><channel><item><title>Beach closure in Imperial Beach</title>"
                + "<pubDate>Wed, 04 Jun 2025 07:00:00 GMT</pubDate><asllink/></item></channel></rss>");
        Home.pull(list);
        // Pulling again downloads the replaced one-item document, and the list shows only that
        // item.
        assertEquals(Arrays.asList("Beach closure in Imperial Beach"), Home.rows(list));

        TestSupport.tap(tabs, R.id.action_more);
        assertTrue(TestSupport.shown(tabs) instanceof MoreFragment);
    }

    @Test
    public void homesFooterOpensLatestNewsWhoseItemsOpenThePagerAtThatItem() throws Exception {
        BottomTabs tabs = Home.launch();
        TestSupport.tap(tabs, R.id.listFooter);
        Home.loaded(tabs);
        assertTrue(TestSupport.shown(tabs) instanceof LatestNewsFragment);
        Home.tap(tabs.findViewById(R.id.rssFeedListView), "Red Flag Warning through Friday");
        assertTrue(TestSupport.shown(tabs) instanceof NewsDetailViewPager);
        // Red Flag Warning is the third feed item, so the pager opens at index 2.
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.pager)).getCurrentItem());
    }

    private BottomTabs openLatestNews() throws Exception {
        BottomTabs tabs = Home.launch();
        // Tab 2 is Emergency, and row 3 of its list opens Latest news.
        TestSupport.tapTab(tabs, 2);
        TestSupport.tapRow(tabs, R.id.emergencyListView, 3);
        Home.loaded(tabs);
        // Proves that at least one GET went to the feed path during this navigation; the log is
        // printed on failure.
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("GET " + FEED)));
        return tabs;
    }
}
