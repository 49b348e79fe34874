/*
 * Checks the ShakeReady SD hub: it shows the newest four feed messages plus a "more" footer and
 * its tiles. The "more" footer opens a full list that can refresh from a changed document. Tapping
 * a message opens a pager at that message, and failed or offline loads fall back to stored
 * messages. Every test starts the local servers in setUp and keeps the handle, so a test can swap
 * what a host and path serve before launching or refreshing. openHub waits for the first feed
 * load, so the stored messages later tests rely on come from that first open.
 */
package org.NorriTia.SDEmergency.shakeready;

import static java.util.Arrays.asList;
import static org.NorriTia.SDEmergency.TestSupport.back;
import static org.NorriTia.SDEmergency.TestSupport.launch;
import static org.NorriTia.SDEmergency.TestSupport.returningUser;
import static org.NorriTia.SDEmergency.TestSupport.settle;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.texts;
import static org.NorriTia.SDEmergency.shakeready.ShakeReadyScreens.openHub;
import static org.NorriTia.SDEmergency.shakeready.ShakeReadyScreens.rowTexts;
import static org.NorriTia.SDEmergency.shakeready.ShakeReadyScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The ShakeReady SD hub, all alert messages, and the message pager. */
@RunWith(RobolectricTestRunner.class)
public class ShakeReadyHubTest {
    /**
     * The five messages the local servers serve by default, in feed order. The hub shows the first
     * four and the full list shows all five.
     */
    static final List<String> FEED = asList(
            "ShakeAlert test message sent 06/03 10:00.",
            "M4.6 earthquake near Borrego Springs, no damage reported.",
            "Reminder: Drop, Cover and Hold On.",
            "ShakeReadySD app update available.",
            "Statewide drill on October 16.");

    /**
     * The handle whose documents map is keyed by host and path. Tests put, replace or clear
     * entries to change what the app downloads.
     */
    private LocalServers servers;

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start();
        returningUser();
    }

    @Test
    public void hubShowsTheLatestFourMessagesAndItsTiles() throws Exception {
        ShakeReadySDFragment hub = openHub(launch());

        // rowTexts skips rows without a message view, so the footer is left out. That leaves
        // exactly the four newest messages.
        assertEquals(FEED.subList(0, 4), rowTexts(hub.feedListView, R.id.message));
        assertEquals(1, hub.feedListView.getFooterViewsCount());
        assertTrue(hub.syncTimeText.getText().toString().startsWith("Earthquake updates last refreshed: "));
        // texts joins all visible texts with newlines. Splitting and using containsAll checks that
        // the tile labels are present without fixing their order.
        assertTrue(asList(texts(hub.getView()).split("\n")).containsAll(asList(
                "ShakeReadySD Alerts", "USGS Earthquake Map", "ShakeReadySD Settings", "Earthquake")));
    }

    @Test
    public void withAlertsOffTheSettingsTileStartsTheSetup() throws Exception {
        BottomTabs tabs = launch();
        // For the returning user alerts are not on, so the settings tile opens the terms screen
        // that starts the setup instead of the settings.
        assertTrue(tap(tabs, openHub(tabs).shakeSettingsLayout) instanceof ShakeReadyTOSFragment);
    }

    @Test
    public void moreShowsAllMessagesAndRefreshes() throws Exception {
        BottomTabs tabs = launch();
        ShakeReadySDFragment hub = openHub(tabs);

        // footer() renders the last adapter row, and tapping that rendered view opens the screen
        // with every message.
        EarthquakeLatestNewsFragment all = tap(tabs, footer(hub.feedListView));
        assertEquals(FEED, rowTexts(all.feedListView, R.id.message));

        // The feed document is replaced with a two-item feed. The refresh icon must then swap the
        // list to exactly those two rows.
        servers.documents.put("www.feeds.example/en-us/preparedness/shake-alert-data/shakealert.xml",
                "<rss><channel><item><msg>M5.1 near Ocotillo Wells.</msg></item>"
                        + "<item><msg>Statewide drill on October 16.</msg></item></channel></rss>");
        all.getView().findViewById(R.id.imgRefreshIcon).performClick();
        settle(Duration.ofMillis(2000));
        assertEquals(asList("M5.1 near Ocotillo Wells.", "Statewide drill on October 16."),
                rowTexts(all.feedListView, R.id.message));
    }

    @Test
    public void aMessageOpensTheDetailPagerAtIt() throws Exception {
        BottomTabs tabs = launch();
        ShakeReadySDFragment hub = openHub(tabs);

        // Position 3 counts the header row, so it is the third message, index 2. The pager opens
        // at page 2 with that text.
        shadowOf(hub.feedListView).performItemClick(3);   // row 3 below the pull-to-refresh header
        settle(Duration.ofMillis(1500));
        SRSDDetailViewPager pager = (SRSDDetailViewPager) shown(tabs);
        ViewPager pages = pager.getView().findViewById(R.id.pager);
        assertEquals(2, pages.getCurrentItem());
        assertEquals(FEED.get(2), pageText(pages));

        pages.setCurrentItem(3);   // swipe on
        settle(Duration.ofMillis(500));
        assertEquals(FEED.get(3), pageText(pages));
    }

    @Test
    public void aFailedDownloadKeepsTheStoredMessagesAndSaysWhenThereAreNone() throws Exception {
        // A cut-off document makes the first download fail. A toast is shown, and the list is
        // empty because nothing was stored before this.
        servers.documents.put("www.emergency-feeds.example/en-us/preparedness/shake-alert-data/shakealert.xml", "<rss><chan");
        BottomTabs tabs = launch();
        ShakeReadySDFragment hub = openHub(tabs);
        assertEquals("Unable to load the news feeds.", ShadowToast.getTextOfLatestToast());
        assertTrue(rowTexts(hub.feedListView, R.id.message).isEmpty());

        // With the override removed, the refresh downloads and stores the five-message feed. The
        // broken document then comes back, and that refresh fails, but the list still shows the
        // five stored messages.
        servers.documents.clear();
        hub.refreshIcon.performClick();
        settle(Duration.ofMillis(2000));
        servers.documents.put("www.emergency-feeds.example/en-us/preparedness/shake-alert-data/shakealert.xml", "<rss><chan");
        hub.refreshIcon.performClick();
        settle(Duration.ofMillis(2000));
        assertEquals(FEED, rowTexts(hub.feedListView, R.id.message));
    }

    @Test
    public void offlineTheHubShowsTheStoredMessagesAndSaysSo() throws Exception {
        BottomTabs tabs = launch();
        openHub(tabs);
        ConnectivityManager cm = (ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection. Going back and reopening the hub
        // then takes the offline path: a toast plus the messages stored by the first open.
        shadowOf(cm).setActiveNetworkInfo(null);
        back(tabs);

        ShakeReadySDFragment hub = openHub(tabs);
        assertEquals("No network connection. The latest news cannot be loaded.", ShadowToast.getTextOfLatestToast());
        assertEquals(FEED, rowTexts(hub.feedListView, R.id.message));
    }

    /** The list's "more" row. */
    private static View footer(ListView list) {
        // The adapter's count includes the header and footer rows, so getCount() - 1 is the
        // footer, the "more" row.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static String pageText(ViewPager pages) {
        // instantiateItem returns the page for the current position, and the cast expects a news
        // detail page there.
        SRSDNewsDetailFragment page = (SRSDNewsDetailFragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
        return page.descriptionText.getText().toString();
    }
}
