/*
 * Drives Home's news feed against local servers that each test can stop, restart or load with a
 * different feed document. Each test launches Home and reads the list back with Home.rows. It
 * checks the rows, the sync label and every refresh path: a pull, the refresh icon and the retry
 * dialog. It also checks the fallbacks when the server or the network is gone. Within one test,
 * the servers' document map and request log, and the app's cached feed and preferences, carry over
 * from one launch to the next.
 */
package org.NorriTia.SDEmergency.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The news feed on Home, its refresh, and what it shows when the feed cannot be had. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest {
    /**
     * The rows the stock feed document produces, in order; each reload from the stock document is
     * compared with this list.
     */
    private static final List<String> FIRST_FIVE = Arrays.asList("Evacuation order lifted for Alpine",
            "Shelter opened at Central High School", "Red Flag Warning through Friday",
            "Cooling centers open this weekend", "Road closures on State Route 94");
    /**
     * Started before each test; its documents map sets what a feed path returns, and its requests
     * list records what the app fetched.
     */
    private LocalServers servers;

    @Before
    public void setUp() throws Exception {
        TestSupport.returningUser();
        servers = LocalServers.start();
    }

    @Test
    public void homeShowsTheFeedRefreshesItAndKeepsTheCachedRowsWhenTheServerIsDown() throws Exception {
        BottomTabs tabs = Home.launch();
        ListView list = tabs.findViewById(R.id.rssFeedListView);
        assertEquals(FIRST_FIVE, Home.rows(list));
        // Only the Alpine item has an ASL video (the header is child 0)
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.rssFeedASL).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.rssFeedASL).getVisibility());
        // The label is built from the stored last-sync preference, so the expected text is read
        // back from preferences rather than fixed.
        String synced = TestSupport.prefs().getString("SDEmergencyLastSyncTime", null);
        assertEquals("News last updated: " + synced, ((TextView) tabs.findViewById(R.id.syncTimeTxt)).getText().toString());

        // Replaces the stock feed with a one-item document; the list shrinks to that one row only
        // if the pull really downloads again instead of reusing what is shown.
        servers.documents.put(Home.FEED, "<rss><channel><item><title>Boil water notice for Ramona</title>"
                + "<pubDate>Wed, 04 Jun 2025 07:00:00 GMT</pubDate><asllink/></item></channel></rss>");
        Home.pull(list);
        assertEquals(Arrays.asList("Boil water notice for Ramona"), Home.rows(list));

        // With the servers stopped, a fresh launch can only show what the last successful pull
        // cached, so the single row from the replaced feed must still appear.
        LocalServers.stop();
        tabs = Home.launch();
        list = tabs.findViewById(R.id.rssFeedListView);
        assertEquals(Arrays.asList("Boil water notice for Ramona"), Home.rows(list));

        // After the restart, the refresh icon reloads the list, and the rows are read only after
        // Home.loaded; the check expects the stock five again.
        LocalServers.start();
        TestSupport.tap(tabs, R.id.imgRefreshIcon);
        Home.loaded(tabs);
        assertEquals(FIRST_FIVE, Home.rows(list));
    }

    /** A phone set to Spanish: the feed's dates, one of them without its zone, show in Pacific time. */
    @Test
    @Config(qualifiers = "es")
    public void newsTimesShowInPacificTime() throws Exception {
        // Fire carries GMT, and 18:30 GMT less the seven hours of Pacific daylight time gives
        // 11:30. Flood has no zone, yet its 19:45 is expected as 12:45, so a time without a zone
        // is read as GMT as well.
        servers.documents.put(Home.FEED, "<rss><channel>"
                + "<item><title>Fire</title><pubDate>Tue, 03 Jun 2025 18:30:00 GMT</pubDate><asllink/></item>"
                + "<item><title>Flood</title><pubDate>Tue, 03 Jun 2025 19:45:00</pubDate><asllink/></item></channel></rss>");
        ListView list = Home.launch().findViewById(R.id.rssFeedListView);
        String fire = ((TextView) list.getChildAt(1).findViewById(R.id.rssFeedTime)).getText().toString();
        String flood = ((TextView) list.getChildAt(2).findViewById(R.id.rssFeedTime)).getText().toString();
        assertTrue(fire, fire.contains("2025 11:30"));
        // The full prefix also pins the format under the es qualifier: English day and month
        // abbreviations, then the year and the time.
        assertTrue(flood, flood.startsWith("Tue Jun 03, 2025 12:45"));
    }

    @Test
    public void withNothingCachedAndTheServerDownHomeOffersToTryAgain() throws Exception {
        // No launch has cached anything in this test and the servers are down, so the list cannot
        // be filled and the app asks whether to retry.
        LocalServers.stop();
        BottomTabs tabs = Home.launch();
        AlertDialog retry = TestSupport.latestAlert();
        assertEquals("Unable to load the news feeds. Do you want to try again?", shadowOf(retry).getMessage().toString());

        LocalServers.start();
        // The positive button retries the download, now against the restarted servers, and the
        // list fills with the stock rows.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Home.loaded(tabs);
        assertEquals(FIRST_FIVE, Home.rows(tabs.findViewById(R.id.rssFeedListView)));
    }

    @Test
    public void offlineHomeShowsTheCachedRowsAndSaysWhyItCannotRefresh() throws Exception {
        Home.launch();
        // The first launch fills the cache; clearing the log after it leaves only the requests
        // made while offline for the final check.
        servers.requests.clear();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow connectivity manager reports that there is no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        BottomTabs tabs = Home.launch();
        ListView list = tabs.findViewById(R.id.rssFeedListView);
        assertEquals(6, Home.rows(list).size());
        assertEquals("No network connection. The latest news cannot be loaded.", ShadowToast.getTextOfLatestToast());
        // Reset so that the next assertion proves the pull raised the toast itself, not that the
        // launch's toast is still the latest.
        ShadowToast.reset();
        Home.pull(list);
        assertEquals("No network connection. The latest news cannot be loaded.", ShadowToast.getTextOfLatestToast());
        // No feed request may go out while offline; the request log is printed if one did.
        assertTrue(servers.requests.toString(), servers.requests.stream().noneMatch(r -> r.contains("rss.xml")));
    }
}
