/*
 * Opens news items from Home's list into the detail pager. It checks the page shown first, the
 * page after a left swipe, and that going back refills Home's list without a new download. The
 * page helper reads the title from the fragment the pager's adapter gives for its current
 * position.
 */
package org.NorriTia.SDEmergency.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.NewsDetailFragment;
import org.NorriTia.SDEmergency.NewsDetailViewPager;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tapped news item opens in the detail pager at that item, and a swipe shows the next one. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    private LocalServers servers;

    @Before
    public void setUp() throws Exception {
        TestSupport.returningUser();
        servers = LocalServers.start();
    }

    @Test
    public void tappedItemOpensInThePagerAndASwipeShowsTheNextOne() throws Exception {
        BottomTabs tabs = Home.launch();
        Home.tap(tabs.findViewById(R.id.rssFeedListView), "Shelter opened at Central High School");
        assertTrue(TestSupport.shown(tabs) instanceof NewsDetailViewPager);
        ViewPager pager = tabs.findViewById(R.id.pager);
        // The pager opens at the tapped item, not at the first one.
        assertEquals("Shelter opened at Central High School", page(pager));

        // A left swipe moves to the following item in feed order.
        Home.swipeLeft(pager);
        assertEquals("Red Flag Warning through Friday", page(pager));
    }

    @Test
    public void backFromTheDetailsTheListComesFromTheCacheWithoutDownloading() throws Exception {
        BottomTabs tabs = Home.launch();
        Home.tap(tabs.findViewById(R.id.rssFeedListView), "Evacuation order lifted for Alpine");
        // Cleared after the tap, so the log holds only what going back fetched.
        servers.requests.clear();
        tabs.onBackPressed();
        Home.loaded(tabs);
        ListView list = tabs.findViewById(R.id.rssFeedListView);
        assertEquals("Evacuation order lifted for Alpine", Home.rows(list).get(0));
        // The list is back with Alpine first, and no feed request was made, so the rows came from
        // the cache.
        assertTrue(servers.requests.toString(), servers.requests.stream().noneMatch(r -> r.contains("rss.xml")));
    }

    /** The title on the page the pager shows. */
    private static String page(ViewPager pager) {
        // Takes the fragment from the adapter at the current position, then reads the title from
        // that fragment's view.
        NewsDetailFragment shown = (NewsDetailFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return ((TextView) shown.getView().findViewById(R.id.newsTitle)).getText().toString();
    }
}
